/*
 * Drives VideoCapture with NativeVideoEngine installed as a Robolectric shadow; requests go in by
 * name through NativeVideoEngine.call, and frames, events and errors are recorded. Tests attach a
 * SurfaceView, fire its surface callbacks and start capture on made-up cameras. The capture
 * thread's looper, reached through the _handler field, is then idled so posted work runs. The
 * camera is reached through _cameraWrapper and its _camera field. Teardown stops capture and
 * clears the surface, so each test starts with neither.
 */
package org.webrtc.videoengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeVideoEngine.class)
public class VideoCaptureTest {
    /**
     * One and a half bytes per pixel: 640 × 480 × 3 / 2 is 460800 bytes, the frame size expected
     * at 640x480.
     */
    private static final int FRAME = 640 * 480 * 3 / 2;
    private final Context app = RuntimeEnvironment.getApplication();
    private final SurfaceView view = new SurfaceView(app);
    private final VideoCapture capture = VideoCapture.Create();
    /**
     * The engine records output only for this capture instance.
     */
    private final NativeVideoEngine engine = NativeVideoEngine.of(capture);

    @After
    public void tearDown() throws Exception {
        call("StopCapture");
        VideoCapture.SetSurfaceForCamera(app, false, null);
    }

    // Camera 0 faces back with its sensor at 90 degrees, camera 1 front at 270.
    private static VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice device(int index) {
        VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice device =
                new VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice();
        device.index = index;
        device.frontCamera = index == 1;
        device.cameraOrientation = index == 1 ? 270 : 90;
        return device;
    }

    private int call(String name, Object... args) throws Exception {
        return NativeVideoEngine.call(capture, name, args);
    }

    // Runs the request on the capture thread before the next one: requests of one kind share a field.
    private void run(String name, Object... args) throws Exception {
        call(name, args);
        idleCaptureThread();
    }

    private void surfaceReady() {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The loop runs over a copy, so changes to the callback list made during surfaceCreated
        // cannot disturb it.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Announces the surface at 640x480, the size that StartCapture asks for.
        holder.emitSurfaceChanged(0, 640, 480);
    }

    private void startWithSurface(int index) throws Exception {
        VideoCapture.SetSurfaceForCamera(app, false, view);
        surfaceReady();
        // StartCapture takes the device, width, height and frame rate, and returns 0 when it is
        // accepted.
        assertEquals(0, call("StartCapture", device(index), 640, 480, 30));
        idleCaptureThread();
    }

    private Camera camera() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(capture, "_cameraWrapper"), "_camera");
    }

    private Looper captureLooper() {
        return ReflectionHelpers.<Handler>getField(capture, "_handler").getLooper();
    }

    private void idleCaptureThread() {
        shadowOf(captureLooper()).idle();
    }

    private NativeVideoEngine.Frame frame(int size) {
        int before = engine.frames.size();
        // The preview callback is fed a buffer of the given size, and null is returned when the
        // engine records no frame for it.
        shadowOf(camera()).invokePreviewCallback(new byte[size]);
        return engine.frames.size() > before ? engine.frames.get(before) : null;
    }

    @Test
    public void startCaptureOpensTheCameraAndDeliversFramesOfTheExpectedSize() throws Exception {
        startWithSurface(0);
        Camera.Parameters parameters = camera().getParameters();
        assertEquals("640x480", parameters.get("preview-size"));
        // A request for 30 fps is expected to set a preview range of 10000 to 30000.
        assertEquals("10000,30000", parameters.get("preview-fps-range"));

        NativeVideoEngine.Frame frame = frame(FRAME);
        assertEquals(FRAME, frame.length);
        assertEquals(90, frame.rotation);
        assertFalse(frame.photo);
        // A buffer of half the frame size is not passed to the engine.
        assertNull(frame(FRAME / 2));
    }

    @Test
    public void startBeforeTheSurfaceExistsStartsWhenItIsReady() throws Exception {
        assertEquals(0, call("StartCapture", device(0), 640, 480, 30));
        VideoCapture.SetSurfaceForCamera(app, false, view);
        // StartCapture was accepted, but no camera is opened until the surface is ready.
        assertNull(camera());

        surfaceReady();
        idleCaptureThread();
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(FRAME, frame(FRAME).length);
        // The focus control made for the new preview knows the frame rotation (90).
        run("SetPointOfInterest", 0.25f, 0.25f, false);
        // The point (0.25, 0.25) becomes (-500, -500) on the -1000..1000 camera grid, then (-500,
        // 500) after the 90-degree turn; a 200-wide square around that gives this rect.
        assertEquals(new Rect(-600, 400, -400, 600), camera().getParameters().getFocusAreas().get(0).rect);
    }

    @Test
    public void surfaceLossPausesTheEngineAndANewSurfaceResumesIt() throws Exception {
        startWithSurface(0);
        VideoCapture.SetSurfaceForCamera(app, false, null);
        VideoCapture.SetSurfaceForCamera(app, false, view);
        surfaceReady();
        idleCaptureThread();
        // Losing the surface pauses the engine, and the new surface resumes it and becomes the
        // preview display.
        assertEquals("[pause, resume]", engine.events.toString());
        assertEquals(view.getHolder(), shadowOf(camera()).getPreviewDisplay());
    }

    @Test
    public void stillImageMarksTheNextFrameAsThePhoto() throws Exception {
        startWithSurface(0);
        // The first still request is accepted, and a second one made while it still awaits a frame
        // is refused with -1, even after 50 ms of clock time.
        assertEquals(0, call("StillImageCapture"));
        idleCaptureThread();
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        idleCaptureThread();
        assertEquals(-1, call("StillImageCapture"));

        NativeVideoEngine.Frame photo = frame(FRAME);
        assertTrue(photo.photo);
        assertFalse(photo.photoWithFlash);
        assertFalse(frame(FRAME).photo);
    }

    @Test
    public void zoomFlashAndFocusPointReachTheCamera() throws Exception {
        // The shadow camera 0 keeps these parameters, so the capture started next sees zoom up to
        // 60 and the flash modes off and on.
        Camera.Parameters parameters = Camera.open(0).getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "60");
        parameters.set("flash-mode-values", "off,on");
        startWithSurface(0);

        run("SetZoom", 0.5f);
        // Half of the maximum zoom of 60 gives 30.
        assertEquals(30, camera().getParameters().getZoom());
        // A synchronous request returns once the capture thread has run it, even behind slow work.
        new Handler(captureLooper()).post(() -> LockSupport.parkNanos(200_000_000L));
        call("SetZoom", 1.0f);
        assertEquals(60, camera().getParameters().getZoom());
        run("SetFlashMode", 1);
        run("SetFlashMode", 2);
        run("SetPointOfInterest", 0.25f, 0.25f, false);
        parameters = camera().getParameters();
        assertEquals("on", parameters.getFlashMode());
        assertEquals(new Rect(-600, 400, -400, 600), parameters.getFocusAreas().get(0).rect);
        // The focus request records one poi event with the flag true.
        assertEquals("[poi true 0.25 0.25]", engine.events.toString());

        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        idleCaptureThread();
        // A successful autofocus callback adds a second poi event with the flag false.
        assertEquals("poi false 0.25 0.25", engine.events.get(1));
    }

    @Test
    public void orientationChangeTurnsFramesForFrontAndBackCameras() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        startWithSurface(1);
        // With the device upright, frames from the front camera keep its sensor angle of 270.
        assertEquals(270, frame(FRAME).rotation);
        // Mirrored and turned back by 270 degrees onto the sensor.
        run("SetPointOfInterest", 0.25f, 0.25f, false);
        assertEquals(new Rect(400, 400, 600, 600), camera().getParameters().getFocusAreas().get(0).rect);

        // Upside down.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, -9.81f, 0}).build());
        idleCaptureThread();
        assertEquals(90, frame(FRAME).rotation);

        // After a restart on the back camera, the last sensor reading still applies: 90 + 180 =
        // 270.
        call("StopCapture");
        assertEquals(0, call("StartCapture", device(0), 640, 480, 30));
        idleCaptureThread();
        assertEquals(270, frame(FRAME).rotation);
    }

    @Test
    public void stopCaptureReleasesTheCameraAndItsThread() throws Exception {
        startWithSurface(0);
        Camera camera = camera();
        Thread thread = captureLooper().getThread();
        // StopCapture returns only once the camera is released and the capture thread has ended.
        assertEquals(0, call("StopCapture"));
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(thread.isAlive());
    }

    @Test
    public void cameraErrorStopsCaptureAndReportsToTheEngine() throws Exception {
        startWithSurface(0);
        Camera camera = camera();
        // The error callback is read from the camera's mErrorCallback field and posted on the
        // capture thread, where the camera's own errors are delivered.
        Camera.ErrorCallback callback = ReflectionHelpers.getField(camera, "mErrorCallback");
        new Handler(captureLooper()).post(() -> callback.onError(Camera.CAMERA_ERROR_SERVER_DIED, camera));
        idleCaptureThread();
        assertTrue(shadowOf(camera).isReleased());
        // The engine receives the code of CAMERA_ERROR_SERVER_DIED, which is 100.
        assertEquals("[100]", engine.errors.toString());
        // Once the camera is released, later preview buffers give no frames.
        shadowOf(camera).invokePreviewCallback(new byte[FRAME]);
        assertTrue(engine.frames.isEmpty());
    }
}
