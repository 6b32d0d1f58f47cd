package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;

import e.c.a.Log;

import java.util.Collections;
import java.util.List;

/**
 * Focus of the capture camera. A point of the view (0..1 on each axis, the frame as shown:
 * turned upright by the frame rotation, mirrored for a front camera) is mapped onto the sensor's
 * area coordinates (-1000..1000); the camera focuses there and the point is reported to the
 * listener through the capture thread's handler once focusing ends.
 */
class FocusControl {

    interface FocusListener {
        void onCameraFocus(float x, float y);
    }

    private static final String TAG = "vie@cap:focus";
    private static final int AREA_HALF_SIZE = 100;
    private final FocusListener listener;
    private final Camera camera;
    private final boolean front;
    private final Handler handler;
    private volatile boolean started;
    private boolean pointSet;
    private String defaultFocusMode;
    private int rotation;

    FocusControl(FocusListener listener, Camera camera, Context context, boolean front, Handler handler) {
        this.listener = listener;
        this.camera = camera;
        this.front = front;
        this.handler = handler;
    }

    /**
     * Chooses continuous video focus when the camera has it; that is the mode the camera returns
     * to when a focus point no longer applies.
     */
    void onStart() {
        started = true;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            VideoCapture.setCameraParametersSafe(camera, parameters);
        }
        defaultFocusMode = parameters.getFocusMode();
    }

    void onStop() {
        started = false;
        try {
            camera.cancelAutoFocus();
        } catch (Throwable th) {
            Log.a(TAG, "cancelAutoFocus error=" + th.getMessage());
        }
    }

    /**
     * The shown frame changed, so a chosen point no longer matches it: back to the default focus.
     */
    void containerSizeChanged() {
        if (!started || !pointSet) {
            return;
        }
        pointSet = false;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusAreas(null);
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(null);
        }
        parameters.setFocusMode(defaultFocusMode);
        VideoCapture.setCameraParametersSafe(camera, parameters);
    }

    /**
     * The clockwise rotation that turns the frames upright.
     */
    void onRotated(int angle) {
        rotation = ((angle % 360) + 360) % 360;
    }

    void onMoveFocus(final float x, final float y) {
        if (!started) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() == 0) {
            Log.a(TAG, "onMoveFocus: no focus areas");
            return;
        }
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(areaAt(x, y), 1000));
        parameters.setFocusAreas(areas);
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        pointSet = true;
        try {
            camera.cancelAutoFocus();
            VideoCapture.setCameraParametersSafe(camera, parameters);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.a(TAG, "onAutoFocus success=" + success);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (started) {
                                listener.onCameraFocus(x, y);
                            }
                        }
                    });
                }
            });
        } catch (Throwable th) {
            Log.a(TAG, "autoFocus error=" + th.getMessage());
        }
    }

    /**
     * The focus area around a point of the view: undo the front camera's mirroring, then turn the
     * point back by the frame rotation onto the sensor.
     */
    private Rect areaAt(float x, float y) {
        if (front) {
            x = 1 - x;
        }
        float sx;
        float sy;
        switch (rotation) {
            case 90:
                sx = y;
                sy = 1 - x;
                break;
            case 180:
                sx = 1 - x;
                sy = 1 - y;
                break;
            case 270:
                sx = 1 - y;
                sy = x;
                break;
            default:
                sx = x;
                sy = y;
                break;
        }
        int limit = 1000 - AREA_HALF_SIZE;
        int cx = Math.max(-limit, Math.min(limit, Math.round(sx * 2000 - 1000)));
        int cy = Math.max(-limit, Math.min(limit, Math.round(sy * 2000 - 1000)));
        return new Rect(cx - AREA_HALF_SIZE, cy - AREA_HALF_SIZE, cx + AREA_HALF_SIZE, cy + AREA_HALF_SIZE);
    }
}
