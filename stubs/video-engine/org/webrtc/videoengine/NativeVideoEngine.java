package org.webrtc.videoengine;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for the native video engine behind VideoCapture: under Robolectric (as a shadow of
 * VideoCapture's native methods) it keeps what the capture hands it, and it calls the capture's
 * Java methods the way the engine does through JNI.
 */
@Implements(VideoCapture.class)
public class NativeVideoEngine {

    public static class Frame {
        public int length;
        public int width;
        public int height;
        public int rotation;
        public boolean photo;
        public boolean photoWithFlash;
    }

    public final List<Frame> frames = new CopyOnWriteArrayList<>();
    public final List<String> errors = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();

    public static NativeVideoEngine of(VideoCapture capture) {
        return Shadow.extract(capture);
    }

    /**
     * Calls a method of the capture by name, as the engine does through JNI.
     */
    public static int call(VideoCapture capture, String name, Object... args) throws Exception {
        for (Method method : VideoCapture.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                Object result = method.invoke(capture, args);
                return result instanceof Integer ? (Integer) result : 0;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Implementation
    protected void nativeProvideCameraFrame(byte[] data, int length, long capture, int width, int height,
            int rotation, boolean photo, boolean photoWithFlash, long timestamp) {
        Frame frame = new Frame();
        frame.length = length;
        frame.width = width;
        frame.height = height;
        frame.rotation = rotation;
        frame.photo = photo;
        frame.photoWithFlash = photoWithFlash;
        frames.add(frame);
    }

    @Implementation
    protected void nativeOnError(long capture, boolean duringStart, String error) {
        errors.add(error);
    }

    @Implementation
    protected void nativeOnPhotoError(long capture) {
        errors.add("photo");
    }

    @Implementation
    protected void nativeOnPause(long capture) {
        events.add("pause");
    }

    @Implementation
    protected void nativeOnResume(long capture) {
        events.add("resume");
    }

    @Implementation
    protected void nativeOnVideoCapturePOIStateChanged(boolean moving, float x, float y, long capture) {
        events.add("poi " + moving + " " + x + " " + y);
    }
}
