package org.webrtc.videoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import e.c.a.Log;

/**
 * Turns the camera SurfaceView's holder callbacks and the device's orientation into
 * SurfaceEventsCallback calls. Holder callbacks are passed on where they arrive (the main
 * thread); orientation changes are passed on through the capture thread's handler. The angle is
 * the device's orientation rounded to 90 degrees (0 until the sensor tells otherwise), whether or
 * not the activity turns with the device.
 */
class SurfaceEventsHandler implements SurfaceHolder.Callback {

    interface SurfaceEventsCallback {
        void surfaceReady();

        void surfaceDestroyed();

        void cameraSurfaceChanged();

        /**
         * Returns false when the angle could not be applied yet.
         */
        boolean cameraSurfaceOrientationChanged(int angle);
    }

    private static final String TAG = "vie@cap:surface";
    private final SurfaceEventsCallback callback;
    private final Runnable reportAngle = new Runnable() {
        @Override
        public void run() {
            reportAngle();
        }
    };
    private Handler handler;
    private Context context;
    private SurfaceView surfaceView;
    private volatile boolean surfaceCreated;
    private OrientationEventListener orientationListener;
    private volatile int deviceAngle;
    private int reportedAngle = -1;

    SurfaceEventsHandler(SurfaceEventsCallback callback) {
        this.callback = callback;
    }

    static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The handler of the thread that orientation changes are reported on.
     */
    void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Attaches to the view's holder (null detaches). A surface that already exists is reported
     * ready at once; leaving a created surface reports it destroyed.
     */
    void setCameraSurface(Context context, boolean rotationEnabled, SurfaceView view) {
        Log.a(TAG, "setCameraSurface view=" + view + ", rotationEnabled=" + rotationEnabled);
        this.context = context;
        if (view == surfaceView) {
            return;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            if (surfaceCreated) {
                surfaceDestroyed(surfaceView.getHolder());
            }
        }
        surfaceView = view;
        if (view != null) {
            SurfaceHolder holder = view.getHolder();
            holder.addCallback(this);
            Surface surface = holder.getSurface();
            if (surface != null && surface.isValid()) {
                surfaceCreated(holder);
            }
        }
    }

    boolean cameraSurfaceCreated() {
        return surfaceCreated;
    }

    SurfaceHolder getSurfaceHolder() {
        return surfaceView != null ? surfaceView.getHolder() : null;
    }

    /**
     * Listens to the device's orientation and reports the current angle again once the capture
     * thread's current work (a start, a preview rebuilt with a new focus control) is done.
     */
    void startListenOrientationEvents() {
        if (orientationListener == null && context != null) {
            orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    deviceAngle = VideoCapture.nearestAngle(orientation) % 360;
                    handler.post(reportAngle);
                }
            };
        }
        if (orientationListener != null) {
            orientationListener.enable();
        }
        reset();
        handler.post(reportAngle);
    }

    void stopListenOrientationEvents() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (handler != null) {
            handler.removeCallbacks(reportAngle);
        }
    }

    /**
     * Forgets the reported angle, so the next start reports it again.
     */
    void reset() {
        reportedAngle = -1;
    }

    private void reportAngle() {
        int angle = deviceAngle;
        if (angle != reportedAngle && callback.cameraSurfaceOrientationChanged(angle)) {
            reportedAngle = angle;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        callback.surfaceReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        callback.cameraSurfaceChanged();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceCreated = false;
        callback.surfaceDestroyed();
    }
}
