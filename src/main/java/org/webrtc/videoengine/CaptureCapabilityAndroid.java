package org.webrtc.videoengine;

/**
 * The capture format the engine asked for: frame size and frame rate.
 */
public class CaptureCapabilityAndroid {
    public int width;
    public int height;
    public int maxFPS;
}
