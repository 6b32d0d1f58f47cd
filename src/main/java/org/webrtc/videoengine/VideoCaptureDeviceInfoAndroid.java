package org.webrtc.videoengine;

import android.hardware.Camera;

import java.util.List;

public class VideoCaptureDeviceInfoAndroid {

    /**
     * One camera as the engine knows it: its index for Camera.open, which way it faces, its
     * sensor orientation and the engine's capture object. The supported modes are filled in
     * from the opened camera.
     */
    public static class AndroidVideoCaptureDevice {
        public int index;
        public boolean frontCamera;
        public int cameraOrientation;
        public long nativeCapture;
        public List<String> supportedFlashModes;
        public List<String> supportedFocusModes;
        public boolean zoomSupported;
        public int maxZoom;
    }

    /**
     * The supported preview fps range (in 1/1000 fps) that holds the given rate: the one with the
     * lowest maximum, then the highest minimum. Empty when no range holds it.
     */
    static int[] getIntervalForFps(Camera.Parameters parameters, int fps) {
        int rate = fps * 1000;
        int[] best = null;
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] range : ranges) {
                int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                if (min <= rate && rate <= max
                        && (best == null || max < best[1] || (max == best[1] && min > best[0]))) {
                    best = new int[]{min, max};
                }
            }
        }
        return best != null ? best : new int[0];
    }

    /**
     * Records on the device what its opened camera supports now.
     */
    static void updateSupportedMode(AndroidVideoCaptureDevice device, Camera.Parameters parameters) {
        device.supportedFlashModes = parameters.getSupportedFlashModes();
        device.supportedFocusModes = parameters.getSupportedFocusModes();
        device.zoomSupported = parameters.isZoomSupported();
        device.maxZoom = device.zoomSupported ? parameters.getMaxZoom() : 0;
    }
}
