/*
 * Drives one Android camera for native video code. Static setters record the preview surface and
 * an extra rotation. Instance methods start, stop and tune capture, and every camera operation
 * runs on a dedicated handler thread through the inner wrapper's command queue. Callers enqueue a
 * command code and, for synchronous codes, block on a latch until the camera thread has run it, so
 * the camera is opened, configured and released on that thread. Preview frames reach
 * onPreviewFrame, which checks their size, marks them as photos when a still capture is pending
 * and hands them to native code with the current rotation. Surface events pause, resume or defer
 * the start, and orientation changes recompute the frame rotation.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import e.c.a.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

public class VideoCapture
        implements SurfaceEventsHandler.SurfaceEventsCallback, FocusControl.FocusListener {

    /**
     * Flash modes used by SetFlashMode and doSetFlashMode. Only FLASH_MODE_ON makes photos go
     * through takePicture; any value other than ON or AUTO maps to the off setting.
     */
    static final int FLASH_MODE_AUTO = 2;
    static final int FLASH_MODE_OFF = 0;
    static final int FLASH_MODE_ON = 1;
    public static String LOG_TAG;
    static final int TORCH_ACTIVATION_TIMEOUT_MS = 200;
    static final int TORCH_DISABLE_TIMEOUT_MS = 750;
    static final int TORCH_MODE_OFF = 0;
    static final int TORCH_MODE_ON = 1;
    /**
     * Set by SetSurfaceForCamera and passed to SurfaceEventsHandler.setCameraSurface each time the
     * surface is attached.
     */
    private static boolean _activityRotationEnabled;
    /**
     * Static weak references, so the surface and context are shared by any instance without being
     * kept reachable by this class. Both are cleared together when a null surface is set.
     */
    private static WeakReference<SurfaceView> _cameraSurface;
    /**
     * The most recently constructed instance. SetSurfaceForCamera uses it to attach or detach the
     * surface on a live capture.
     */
    private static WeakReference<VideoCapture> _captureInstance;
    /**
     * Extra rotation in degrees, already snapped to a multiple of 90 by nearestAngle, added to
     * every frame rotation in getFrameRotation.
     */
    private static int _userDefinedFrameRotation;
    private static WeakReference<Context> _workingContext;
    /**
     * Marker value -1 for an unset camera index or orientation.
     */
    private static int kUnitialized;
    /**
     * Set to NV21 in the constructor. Used as the preview format and, through _pixelFormat, to
     * size frame buffers.
     */
    private int PIXEL_FORMAT;
    /**
     * Number of callback buffers queued each time preview is prepared in pre-allocated mode.
     */
    private final int PREVIEW_BUFFERS_COUNT;
    private CameraThreadedWrapper _cameraWrapper;
    /**
     * Guards _videoCaptureDevice where start, stop, focus reports and surface callbacks read or
     * replace it.
     */
    private final Object _captureDeviceLock;
    /**
     * Per-device extra angle from frameRotationForNonStandardDevices, part of getFrameRotation.
     */
    private int _correctionAngle;
    private CaptureCapabilityAndroid _currentCapability;
    /**
     * Byte size of one preview frame, set by preparePreview and reset to -1 by doStop. Frames of
     * any other length are not passed to native code.
     */
    private int _expectedFrameSize;
    private int _flashMode;
    /**
     * Angle from calcFrameAngle for the current surface orientation.
     */
    private int _frameAngle;
    private Handler _handler;
    /**
     * Set when the next delivered frame must be flagged as the photo. Written by _makePhotoProc
     * and the picture callback, read and cleared in onPreviewFrame.
     */
    private volatile boolean _makePhoto;
    /**
     * Used for photos without flash: after a delay it flags the next preview frame as the photo
     * instead of taking a separate picture.
     */
    private final Runnable _makePhotoProc;
    private int _nativePortraitOrientation;
    private int _openedCameraIndex;
    PixelFormat _pixelFormat;
    /**
     * True from a photo request until the flagged frame is consumed. StillImageCapture refuses a
     * new request while it is set.
     */
    private volatile boolean _performingPhoto;
    /**
     * Chosen by SetFlashMode. It decides between takePicture and a flagged preview frame, and
     * doStart reapplies the flash from it. doStop resets it to false.
     */
    private boolean _photoWithFlash;
    /**
     * True only between a successful doStart and the next doStop. Preview frames and focus reports
     * are ignored while it is false.
     */
    private volatile boolean _started;
    /**
     * True while doStart runs, so started() reports the camera as busy during opening.
     */
    private boolean _starting;
    private List<String> _supportedFlashModes;
    private List<String> _supportedFocusModes;
    private SurfaceEventsHandler _surfaceEventsHandler;
    /**
     * Set after the first preview callback tried to raise its thread priority, so that call is
     * made once.
     */
    private boolean _threadPrioritySet;
    private int _torchMode;
    /**
     * Chooses between queued callback buffers and setPreviewCallback. Decided once per instance
     * from the device code.
     */
    private boolean _usePreAllocatedBufferForPreview;
    private VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice _videoCaptureDevice;
    /**
     * Set when StartCapture could not start for lack of a surface. surfaceReady then starts
     * capture asynchronously and clears it.
     */
    private boolean _waitingSurfaceCreation;

    static {
        LOG_TAG = "vie@cap:capture";
        kUnitialized = -1;
        _activityRotationEnabled = false;
        _userDefinedFrameRotation = 0;
    }

    /**
     * Private; instances come from Create. It fixes the buffer mode and format and sets the unset
     * markers, then makes this the current static instance so the static surface setter reaches
     * it.
     */
    private VideoCapture() {
        _pixelFormat = new PixelFormat();
        PREVIEW_BUFFERS_COUNT = 2;
        _usePreAllocatedBufferForPreview = usePreAllocatedBuffersForPreview();
        PIXEL_FORMAT = ImageFormat.NV21;
        _nativePortraitOrientation = kUnitialized;
        _captureDeviceLock = new Object();
        _openedCameraIndex = kUnitialized;
        _cameraWrapper = new CameraThreadedWrapper();
        _torchMode = -1;
        _flashMode = -1;
        _makePhotoProc = new Runnable() {
            @Override
            public void run() {
                Log.a(VideoCapture.LOG_TAG, "_makePhotoProc!");
                VideoCapture.this._performingPhoto = true;
                VideoCapture.this._makePhoto = true;
            }
        };
        // Only one instance is tracked: the previous reference is cleared before it points at this
        // object.
        if (_captureInstance != null) {
            _captureInstance.clear();
        }
        _captureInstance = new WeakReference(this);
    }

    static VideoCapture Create() {
        Log.a(LOG_TAG, "Create");
        return new VideoCapture();
    }

    /**
     * Reads the device under the lock. A null device counts as front-facing.
     */
    private boolean IsFrontCamera() {
        boolean IsFrontCamera;
        synchronized (this._captureDeviceLock) {
            IsFrontCamera = IsFrontCamera(this._videoCaptureDevice);
        }
        return IsFrontCamera;
    }

    /**
     * Returns true for null as well as for a front-facing device, so calcFrameAngle uses the
     * front-camera formula when no device is set.
     */
    private boolean IsFrontCamera(VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice device) {
        return device == null || device.frontCamera;
    }

    /**
     * The choice is recorded even before start so doStart can apply it. While started, it is
     * applied synchronously on the camera thread.
     */
    private void SetFlashMode(int mode) {
        Log.a(LOG_TAG, "SetFlashMode mode=" + mode + ", _started=" + this._started);
        this._photoWithFlash = mode == FLASH_MODE_ON;
        if (this._started) {
            this._cameraWrapper.setFlashMode(mode);
        }
    }

    private void SetFocusAndExposureMode(int mode) {
        Log.a(LOG_TAG, "SetFocusAndExposureMode mode=" + mode);
    }

    private void SetFocusMode(int mode) {
        Log.a(LOG_TAG, "SetFocusMode mode=" + mode + ", skip. Focus control is used instead!");
    }

    /**
     * Ignored unless started. Otherwise the point is queued as a synchronous focus command.
     */
    private void SetPointOfInterest(float x, float y, boolean reset) {
        Log.a(LOG_TAG, "SetPointOfInterest x=" + x + ", y=" + y + ", reset=" + reset);
        if (this._started) {
            this._cameraWrapper.moveFocusAtPoint(x, y);
        }
    }

    /**
     * Stores the context and surface for use by any instance. If an instance exists, it
     * immediately prepares its camera thread and attaches the surface.
     */
    public static void SetSurfaceForCamera(Context context, boolean rotationEnabled, SurfaceView surfaceView) {
        Log.a(LOG_TAG, "SetSurfaceForCamera cameraSurface=" + surfaceView + ", _captureInstance=" + _captureInstance);
        if (surfaceView != null) {
            _activityRotationEnabled = rotationEnabled;
            _workingContext = new WeakReference(context);
            _cameraSurface = new WeakReference(surfaceView);
            if (_captureInstance != null && _captureInstance.get() != null) {
                _captureInstance.get().prepareHandlerThread();
                return;
            }
            return;
        }
        // A null surface first detaches from the live instance, while the stored context is still
        // there for removeSurface, and only then clears both references.
        if (_captureInstance != null && _captureInstance.get() != null) {
            _captureInstance.get().removeSurface();
        }
        _workingContext = null;
        _cameraSurface = null;
    }

    /**
     * The mode is kept in _torchMode so doStart can reapply it after a restart. While started, it
     * is also sent right away.
     */
    private void SetTorchMode(int mode) {
        Log.a(LOG_TAG, "SetTorchMode mode=" + mode + ", _torchMode=" + this._torchMode);
        this._torchMode = mode;
        if (this._started) {
            this._cameraWrapper.setTorchMode(mode);
        }
    }

    /**
     * Example: 100 is stored as 90 and 135 as 180.
     */
    public static void SetUserDefinedPreviewRotation(int rotation) {
        _userDefinedFrameRotation = nearestAngle(rotation);
    }

    /**
     * Not gated by _started. processCommand does nothing without a handler, and doSetZoom returns
     * when no camera is open.
     */
    private void SetZoom(float zoomFactor) {
        Log.a(LOG_TAG, "SetZoom zoomFactor=" + zoomFactor);
        this._cameraWrapper.setZoom(zoomFactor);
    }

    /**
     * Returns 0 both when capture starts and when the start is deferred, and -1 only when the
     * camera thread cannot be prepared. The device is stored before any early return so a deferred
     * start in surfaceReady still finds it.
     */
    private int StartCapture(VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice androidVideoCaptureDevice, int width, int height, int fps) {
        Log.a(LOG_TAG, String.format(Locale.US, "VideoCapture.StartCapture: w=%d, h=%d, fps=%s, front=%b >>>", width, height, fps, androidVideoCaptureDevice.frontCamera) + ", captureDevice=" + androidVideoCaptureDevice);
        synchronized (this._captureDeviceLock) {
            this._videoCaptureDevice = androidVideoCaptureDevice;
        }
        this._currentCapability = new CaptureCapabilityAndroid();
        this._currentCapability.width = width;
        this._currentCapability.height = height;
        this._currentCapability.maxFPS = fps;
        // Fills _pixelFormat with the format's bits per pixel, which preparePreview uses to size
        // frame buffers.
        PixelFormat.getPixelFormatInfo(this.PIXEL_FORMAT, this._pixelFormat);
        // Without a stored context and surface the start is deferred; surfaceReady begins it
        // because _waitingSurfaceCreation is set.
        if (!parentFrameForCameraAdded()) {
            this._waitingSurfaceCreation = true;
            Log.a(LOG_TAG, "VideoCapture.StartCapture: parentFrame || context not set, skip <<<");
            return 0;
        }
        if (!prepareHandlerThread()) {
            Log.a(LOG_TAG, "VideoCapture.StartCapture -- FAILED, prepareHandlerThread -- ERROR <<<");
            return -1;
        }
        if (!this._surfaceEventsHandler.cameraSurfaceCreated()) {
            this._waitingSurfaceCreation = true;
            Log.a(LOG_TAG, "VideoCapture.StartCapture: camera surface not ready, skip <<<");
            return 0;
        }
        // Synchronous start: returns after doStart has run on the camera thread, whether it
        // succeeded or not.
        this._cameraWrapper.startCapture(true);
        Log.a(LOG_TAG, "VideoCapture.StartCapture <<<");
        return 0;
    }

    /**
     * Returns -1 while an earlier photo is pending, when no handler exists or when the wait is
     * interrupted; otherwise 0 after the camera thread acted on the request.
     */
    private int StillImageCapture() {
        Log.a(LOG_TAG, "StillImageCapture _performingPhoto=" + this._performingPhoto + ", _photoWithFlash=" + this._photoWithFlash);
        if (this._performingPhoto) {
            return -1;
        }
        return this._cameraWrapper.captureStillImage() ? 0 : -1;
    }

    /**
     * The order matters: the synchronous stop needs the handler thread still running, so the
     * camera is released before the thread quits and the handler is dropped. Later commands then
     * return false until prepareHandlerThread makes a new handler.
     */
    private int StopCapture() {
        Log.a(LOG_TAG, "VideoCapture.StopCapture _started=" + this._started + " >>>");
        this._waitingSurfaceCreation = false;
        this._cameraWrapper.stopCapture(true);
        this._cameraWrapper.stopHandlerThread();
        this._handler = null;
        // With the device cleared, later preview frames, focus reports and surface callbacks
        // return early.
        synchronized (this._captureDeviceLock) {
            this._videoCaptureDevice = null;
        }
        Log.a(LOG_TAG, "VideoCapture.StopCapture _started=" + this._started + " <<<");
        return 0;
    }

    /**
     * Combines the camera's mounting angle with the surface angle. Front cameras use
     * cameraOrientation - surfaceAngle + 360 and back cameras the sum; the loops then bring the
     * result into 0..360. Example: a back camera at 90 with surface 270 gives 360, kept by the
     * first loop and turned into 0 by getFrameRotation. A front camera at 270 with surface 90
     * gives 540, reduced to 180.
     */
    private int calcFrameAngle(int cameraOrientation, int surfaceAngle) {
        boolean frontCamera = IsFrontCamera();
        // For certain device builds, matched by product name, a front camera is handled with the
        // back-camera formula.
        if (Build.PRODUCT.contains("Motorola Nexus X")) {
            frontCamera = false;
        } else if (Build.PRODUCT.contains("shamu") && IsFrontCamera()) {
            frontCamera = false;
        }
        // The model-matched override applies only below Android O.
        if ("Nexus 6P".equalsIgnoreCase(Build.MODEL) && IsFrontCamera() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            frontCamera = false;
        }
        int angle = frontCamera ? (cameraOrientation - surfaceAngle) + 360 : cameraOrientation + surfaceAngle;
        while (angle > 360) {
            angle -= 360;
        }
        while (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Extra rotation for a few device codes: 90 in portrait and 270 otherwise for one group, the
     * reverse for another, 0 for every other device. The argument is the surface angle passed to
     * isPortrait.
     */
    private int frameRotationForNonStandardDevices(int i) {
        boolean isPortrait = isPortrait(i);
        int i2 = ("GT-S5830".equalsIgnoreCase(Build.DEVICE) || "GT-S5360".equalsIgnoreCase(Build.DEVICE) || "GT-S5660".equalsIgnoreCase(Build.DEVICE)) ? isPortrait ? 90 : 270 : 0;
        return "GT-B5512".equalsIgnoreCase(Build.DEVICE) ? isPortrait ? 270 : 90 : i2;
    }

    /**
     * Sum of the computed angle, the device correction and the user rotation, reduced modulo 360.
     * Example: 270 + 90 + 90 = 450, giving 90.
     */
    private int getFrameRotation() {
        return (this._frameAngle + this._correctionAngle + _userDefinedFrameRotation) % 360;
    }

    /**
     * Example: with a native portrait orientation of 90, the angles 90 and 270 count as portrait.
     */
    private boolean isPortrait(int i) {
        return this._nativePortraitOrientation == i || (this._nativePortraitOrientation + 180) % 360 == i;
    }

    /**
     * Rounds to the nearest multiple of 90, with halves rounding up for positive input. Example:
     * 44 gives 0, 45 gives 90, 300 gives 270. Integer division truncates toward zero, so -50 gives
     * 0.
     */
    static int nearestAngle(int i) {
        return ((i + 45) / 90) * 90;
    }

    /**
     * True only when both weak references exist and neither referent has been collected.
     */
    private boolean parentFrameForCameraAdded() {
        Log.a(LOG_TAG, "parentFrameForCameraAdded _workingContext=" + _workingContext + ", _workingContext.get=" + (_workingContext != null ? _workingContext.get() : null) + ", _cameraSurface=" + _cameraSurface + ", _cameraSurface.get=" + (_cameraSurface != null ? _cameraSurface.get() : null));
        return (_workingContext == null || _workingContext.get() == null || _cameraSurface == null || _cameraSurface.get() == null) ? false : true;
    }

    /**
     * Ensures the camera thread and its handler exist, then attaches the stored surface on the
     * main thread. Returns true only if the surface references are still set once that is done.
     * The handler is created from the camera thread's looper whenever there is none.
     */
    private boolean prepareHandlerThread() {
        // Stays false unless the surface step completed with the references still set.
        boolean z2 = false;
        Log.a(LOG_TAG, "prepareHandlerThread _handler=" + this._handler + ", _started=" + this._started + ", this=" + this);
        // Does nothing if the thread already exists. The handler is built once and reused until
        // StopCapture drops it.
        this._cameraWrapper.startHandlerThread();
        if (this._handler == null) {
            Looper looper = this._cameraWrapper.getLooper();
            // A null looper means there is no thread, so no handler can be made.
            if (looper == null) {
                return false;
            }
            this._handler = new Handler(looper);
        }
        if (this._surfaceEventsHandler == null) {
            this._surfaceEventsHandler = new SurfaceEventsHandler(this);
        }
        try {
            // On the main thread the surface is attached directly. Posting to the main looper and
            // awaiting the latch from this thread would never return.
            if (SurfaceEventsHandler.isUiThread()) {
                this._surfaceEventsHandler.setHandler(this._handler);
                this._surfaceEventsHandler.setCameraSurface(_workingContext.get(), _activityRotationEnabled, _cameraSurface.get());
                z2 = true;
            } else {
                // The surface has to be attached on the main thread; wait until that is done.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.a(VideoCapture.LOG_TAG, "prepareHandlerThread --> latched, setting parentFrame, context!");
                        // The references may have been cleared before this runs, so they are
                        // checked again.
                        if (VideoCapture._workingContext != null && VideoCapture._cameraSurface != null) {
                            VideoCapture.this._surfaceEventsHandler.setHandler(VideoCapture.this._handler);
                            VideoCapture.this._surfaceEventsHandler.setCameraSurface(VideoCapture._workingContext.get(), VideoCapture._activityRotationEnabled, VideoCapture._cameraSurface.get());
                        }
                        // Counted down in every case so the waiting thread resumes even when
                        // nothing was attached.
                        countDownLatch.countDown();
                    }
                });
                try {
                    countDownLatch.await();
                    // Success needs the references to still be set after the main-thread step.
                    if (_workingContext != null && _cameraSurface != null) {
                        z2 = true;
                    }
                } catch (InterruptedException e) {
                    Log.a(LOG_TAG, "prepareHandlerThread error=" + e.getMessage());
                }
            }
        } catch (Throwable th) {
            Log.a(LOG_TAG, "prepareHandlerThread failed, error=" + th.getMessage());
        }
        Log.a(LOG_TAG, "prepareHandlerThread <<<");
        return z2;
    }

    /**
     * Detaches by passing a null surface with the stored context. Does nothing when the handler or
     * either reference is missing.
     */
    private void removeSurface() {
        if (this._surfaceEventsHandler == null || _workingContext == null || _cameraSurface == null) {
            return;
        }
        this._surfaceEventsHandler.setCameraSurface(_workingContext.get(), _activityRotationEnabled, null);
    }

    /**
     * Applies the parameters and swallows any failure. Does nothing if either argument is null.
     */
    static void setCameraParametersSafe(Camera camera, Camera.Parameters parameters) {
        if (camera == null || parameters == null) {
            return;
        }
        try {
            camera.setParameters(parameters);
        } catch (Throwable th) {
            Log.a(LOG_TAG, "setCameraParametersSafe error=" + th.getMessage() + ", params=" + parameters.toString());
        }
    }

    /**
     * Returns false for one device code, which then gets frames through setPreviewCallback instead
     * of queued buffers.
     */
    private static boolean usePreAllocatedBuffersForPreview() {
        if ("MegaFon_SP-AI".equalsIgnoreCase(Build.DEVICE)) {
            return false;
        }
        return true;
    }

    /**
     * Called with duringStart true when opening or configuring the camera fails. It is false for
     * camera error callbacks and failed flash photos.
     */
    native void nativeOnError(long nativeCapture, boolean duringStart, String error);

    native void nativeOnPause(long nativeCapture);

    native void nativeOnPhotoError(long nativeCapture);

    native void nativeOnResume(long nativeCapture);

    /**
     * moving is true when doMoveFocus starts a move and false when onCameraFocus reports the
     * settled point.
     */
    native void nativeOnVideoCapturePOIStateChanged(boolean moving, float x, float y, long nativeCapture);

    /**
     * width and height are -1 except for decoded flash photos. photo marks the frame answering a
     * still request, photoWithFlash marks one that came from takePicture, and the timestamp is
     * passed as 0.
     */
    native void nativeProvideCameraFrame(byte[] data, int length, long nativeCapture, int width, int height, int rotation, boolean photo, boolean photoWithFlash, long timestamp);

    /**
     * Clears the static instance only when the argument is that same object, so closing an older
     * instance leaves a newer one registered.
     */
    void Close(VideoCapture videoCapture) {
        Log.a(LOG_TAG, "Close: videoCapture=" + videoCapture);
        if (_captureInstance != null && videoCapture == _captureInstance.get()) {
            _captureInstance = null;
        }
    }

    @Override
    public void cameraSurfaceChanged() {
        Log.a(LOG_TAG, "cameraSurfaceChanged: _started=" + this._started + ", _currentCapability=" + this._currentCapability + ", activeState=" + this._cameraWrapper.activeState());
        if (this._cameraWrapper.activeState() && this._currentCapability != null && this._started) {
            this._cameraWrapper.containerSizeChanged();
        }
    }

    @Override
    public boolean cameraSurfaceOrientationChanged(int i) {
        // Copied to a local so the checks and calculations all use one device even if StopCapture
        // clears the field meanwhile.
        VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice device = this._videoCaptureDevice;
        if (!parentFrameForCameraAdded() || device == null || !this._cameraWrapper.started()) {
            return false;
        }
        // The device correction is computed from the same surface angle as the frame angle.
        this._correctionAngle = frameRotationForNonStandardDevices(i);
        this._frameAngle = calcFrameAngle(device.cameraOrientation, i);
        Log.a(LOG_TAG, String.format(Locale.US, "cameraSurfaceOrientationChanged: _frameAngle=%d, _correctionAngle=%d, surfaceAngle=%d, cameraOrientation=%d, front camera=%b", Integer.valueOf(this._frameAngle), Integer.valueOf(this._correctionAngle), Integer.valueOf(i), Integer.valueOf(device.cameraOrientation), Boolean.valueOf(device.frontCamera)));
        // The focus control receives the full rotation, including the correction and the user
        // rotation, and then refreshes its container size.
        this._cameraWrapper.onRotated(getFrameRotation());
        this._cameraWrapper.containerSizeChanged();
        return true;
    }

    @Override
    public void onCameraFocus(float f, float f2) {
        Log.a(LOG_TAG, "VideoCapture.onCameraFocus x=" + f + ", y=" + f2);
        synchronized (this._captureDeviceLock) {
            if (this._started && this._videoCaptureDevice != null) {
                nativeOnVideoCapturePOIStateChanged(false, f, f2, this._videoCaptureDevice.nativeCapture);
            }
        }
    }

    @Override
    public void surfaceDestroyed() {
        Log.a(LOG_TAG, "surfaceDestroyed >>>");
        boolean started = this._cameraWrapper.started();
        synchronized (this._captureDeviceLock) {
            if (this._videoCaptureDevice != null && started) {
                Log.a(LOG_TAG, "VideoCapture.nativeOnPause");
                nativeOnPause(this._videoCaptureDevice.nativeCapture);
            }
        }
        Log.a(LOG_TAG, "surfaceDestroyed <<<");
    }

    @Override
    public void surfaceReady() {
        Log.a(LOG_TAG, "VideoCapture.surfaceReady: _started=" + this._started + ", _waitingSurfaceCreation=" + this._waitingSurfaceCreation + ", _currentCapability=" + this._currentCapability + ", _videoCaptureDevice=" + this._videoCaptureDevice + " >>>");
        if (this._waitingSurfaceCreation) {
            this._cameraWrapper.startCapture(false);
            this._waitingSurfaceCreation = false;
        }
        this._cameraWrapper.onCameraSurfaceChanged();
        boolean started = this._cameraWrapper.started();
        synchronized (this._captureDeviceLock) {
            // Resume is sent only when a device is set and capture is starting or started.
            if (this._videoCaptureDevice != null && started) {
                nativeOnResume(this._videoCaptureDevice.nativeCapture);
            }
        }
        this._cameraWrapper.containerSizeChanged();
        Log.a(LOG_TAG, "VideoCapture.surfaceReady <<<");
    }

    /**
     * Owns the camera and its HandlerThread. Entry points store their argument in a _requested
     * field and enqueue a command code, and _threadProc runs one queued command per post on the
     * camera thread. The same object is the preview callback.
     */
    private class CameraThreadedWrapper implements Camera.PreviewCallback {
        private Camera _camera;
        /**
         * FIFO of command codes guarded by _commandsLock; each added code is matched by one post
         * of _threadProc.
         */
        private Queue<Integer> _commands;
        private final Object _commandsLock;
        private FocusControl _focusControl;
        private HandlerThread _handlerThread;
        private final Camera.PictureCallback _jpegPhotoFrameCallback;
        /**
         * Latch for the synchronous command in flight, replaced by processCommand for each one.
         */
        private volatile CountDownLatch _latch;
        private int _maxZoom;
        private Camera.Parameters _parameters;
        /**
         * Requested values are read when the command runs, so two quick requests of the same kind
         * both apply the latest value.
         */
        private int _requestedFlashMode;
        private PointF _requestedFocusPoint;
        private int _requestedTorchMode;
        private float _requestedZoom;
        private final Runnable _threadProc;
        private boolean _threadStarted;
        private boolean _zoomSupported;
        final VideoCapture videoCapture;
        /**
         * Codes 7, 8 and 9 are asynchronous: processCommand returns right after posting them. All
         * other codes make the caller wait for the camera thread.
         */
        private static final int CMD_START = 0;
        private static final int CMD_STOP = 1;
        private static final int CMD_CAPTURE_STILL_IMAGE = 2;
        private static final int CMD_SET_FLASH_MODE = 3;
        private static final int CMD_SET_TORCH_MODE = 4;
        private static final int CMD_SET_ZOOM = 5;
        private static final int CMD_FOCUS_POINT = 6;
        private static final int CMD_START_ASYNC = 7;
        private static final int CMD_STOP_ASYNC = 8;
        private static final int CMD_UPDATE_PREVIEW_DISPLAY_ASYNC = 9;

        private CameraThreadedWrapper() {
            this.videoCapture = VideoCapture.this;
            this._requestedFlashMode = -1;
            this._requestedTorchMode = -1;
            this._commands = new LinkedList();
            this._commandsLock = new Object();
            // Takes one command under the lock and runs it outside, so callers can enqueue while
            // camera work runs. A post that finds the queue empty, as after a stop cleared it,
            // returns without work.
            this._threadProc = new Runnable() {
                @Override
                public void run() {
                    Integer command;
                    synchronized (CameraThreadedWrapper.this._commandsLock) {
                        if (CameraThreadedWrapper.this._commands.isEmpty()) {
                            return;
                        }
                        command = CameraThreadedWrapper.this._commands.poll();
                        if (command == null) {
                            return;
                        }
                    }
                    // Any exception is caught so the synchronous caller's latch below is still
                    // counted down.
                    try {
                        switch (command) {
                            // Sync and async variants share the same work; they differ only in
                            // whether the caller waits.
                            case CMD_START:
                            case CMD_START_ASYNC:
                                CameraThreadedWrapper.this.doStart();
                                break;
                            case CMD_STOP:
                            case CMD_STOP_ASYNC:
                                CameraThreadedWrapper.this.doStop(false);
                                break;
                            case CMD_CAPTURE_STILL_IMAGE:
                                CameraThreadedWrapper.this.doCaptureStillImage();
                                break;
                            case CMD_SET_FLASH_MODE:
                                CameraThreadedWrapper.this.doSetFlashMode(CameraThreadedWrapper.this._requestedFlashMode);
                                break;
                            case CMD_SET_TORCH_MODE:
                                CameraThreadedWrapper.this.doSetTorchMode(CameraThreadedWrapper.this._requestedTorchMode);
                                break;
                            case CMD_SET_ZOOM:
                                CameraThreadedWrapper.this.doSetZoom(CameraThreadedWrapper.this._requestedZoom);
                                break;
                            case CMD_FOCUS_POINT:
                                CameraThreadedWrapper.this.doMoveFocus(CameraThreadedWrapper.this._requestedFocusPoint);
                                break;
                            case CMD_UPDATE_PREVIEW_DISPLAY_ASYNC:
                                CameraThreadedWrapper.this.doUpdatePreview();
                                break;
                        }
                    } catch (Throwable th) {
                        Log.a(VideoCapture.LOG_TAG, "_threadProc.run error during processing, cmd=" + command + ", err=" + th.getMessage());
                    }
                    if (CameraThreadedWrapper.this.isCommandSync(command) && CameraThreadedWrapper.this._latch != null) {
                        CameraThreadedWrapper.this._latch.countDown();
                    }
                }
            };
            // Receives the JPEG from takePicture, flags it as the photo and feeds it through
            // onPreviewFrame, whose flash branch decodes it.
            this._jpegPhotoFrameCallback = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bArr, Camera camera) {
                    Log.a(VideoCapture.LOG_TAG, "onPictureTaken camera=" + camera + ", data=" + bArr);
                    CameraThreadedWrapper.this.videoCapture._performingPhoto = true;
                    CameraThreadedWrapper.this.videoCapture._makePhoto = true;
                    CameraThreadedWrapper.this.onPreviewFrame(bArr, camera);
                }
            };
        }

        /**
         * Needs the stored context, an open camera, a set device and the handler, and starts the
         * control at once. Called after opening the camera and after each preview update.
         */
        private void createFocusControl() {
            this._focusControl = new FocusControl(this.videoCapture, this._camera, VideoCapture._workingContext.get(), this.videoCapture._videoCaptureDevice.frontCamera, this.videoCapture._handler);
            this._focusControl.onStart();
        }

        /**
         * With flash, a real picture is taken and arrives through _jpegPhotoFrameCallback. Without
         * flash, _makePhotoProc is posted to flag an upcoming preview frame; in this branch
         * _photoWithFlash is false, so the delay is 50 ms.
         */
        private void doCaptureStillImage() {
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.doCaptureStillImage");
            if (this.videoCapture._photoWithFlash) {
                this._camera.takePicture(null, null, null, this._jpegPhotoFrameCallback);
            } else {
                this.videoCapture._handler.postDelayed(this.videoCapture._makePhotoProc, this.videoCapture._photoWithFlash ? 200 : 50);
            }
        }

        /**
         * Ignored without a camera or focus control. Native code is told a move started (moving =
         * true) only when a device is set.
         */
        private void doMoveFocus(PointF pointF) {
            if (this._camera == null || this._focusControl == null) {
                return;
            }
            this._focusControl.onMoveFocus(pointF.x, pointF.y);
            if (this.videoCapture._videoCaptureDevice != null) {
                this.videoCapture.nativeOnVideoCapturePOIStateChanged(true, pointF.x, pointF.y, this.videoCapture._videoCaptureDevice.nativeCapture);
            }
        }

        /**
         * Maps the mode to a flash string, treating anything other than ON and AUTO as off. The
         * supported list is fetched lazily and kept until doStop clears it. A null list or an
         * unsupported string leaves the flash unchanged.
         */
        private void doSetFlashMode(int mode) {
            String flashMode;
            Log.a(VideoCapture.LOG_TAG, "doSetFlashMode mode=" + mode);
            switch (mode) {
                case FLASH_MODE_ON:
                    flashMode = Camera.Parameters.FLASH_MODE_ON;
                    break;
                case FLASH_MODE_AUTO:
                    flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                    break;
                default:
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                    break;
            }
            Camera.Parameters parameters = this._camera.getParameters();
            if (this.videoCapture._supportedFlashModes == null) {
                this.videoCapture._supportedFlashModes = parameters.getSupportedFlashModes();
            }
            if (this.videoCapture._supportedFlashModes == null || !this.videoCapture._supportedFlashModes.contains(flashMode)) {
                return;
            }
            parameters.setFlashMode(flashMode);
            // On success the applied parameters become the cached copy and are passed to
            // updateSupportedMode. A failure keeps the previous cache.
            try {
                this._camera.setParameters(parameters);
                this._parameters = parameters;
                VideoCaptureDeviceInfoAndroid.updateSupportedMode(this.videoCapture._videoCaptureDevice, this._parameters);
            } catch (Throwable th) {
                Log.a(VideoCapture.LOG_TAG, "SetTorchMode exception" + th);
            }
        }

        private void doSetTorchMode(int i) {
            Log.a(VideoCapture.LOG_TAG, "doSetTorchMode mode=" + i);
        }

        /**
         * Maps a 0..1 factor onto the camera zoom steps. Example: zoomFactor = 0.5 and _maxZoom = 60
         * give (50 * 60) / 100 = 30. Only results in 0.._maxZoom are applied.
         */
        private void doSetZoom(float zoomFactor) {
            Log.a(VideoCapture.LOG_TAG, "doSetZoom zoom=" + zoomFactor);
            if (this._camera == null || !this._zoomSupported) {
                return;
            }
            Camera.Parameters parameters = this._camera.getParameters();
            // The factor is truncated to whole percent first. Example: 0.333 with _maxZoom 60
            // gives 33 * 60 = 1980, then 19. A factor of 1.5 gives 90, above the maximum, so
            // nothing is set.
            int scaled = ((int) (zoomFactor * 100.0f)) * this._maxZoom;
            int cameraZoom = scaled / 100;
            int zoom = parameters.getZoom();
            if (cameraZoom >= 0 && cameraZoom <= this._maxZoom) {
                parameters.setZoom(cameraZoom);
                this._camera.setParameters(parameters);
                this._parameters = parameters;
                VideoCaptureDeviceInfoAndroid.updateSupportedMode(this.videoCapture._videoCaptureDevice, this._parameters);
            }
            Log.a(VideoCapture.LOG_TAG, "zoomScaled_0to1: zoomScaledTo1=" + zoomFactor + ", cameraZoom=" + cameraZoom + ", currentZoom=" + zoom);
        }

        /**
         * Opens the camera if needed, then configures picture size, preview parameters, flash and
         * torch, attaches the surface and starts preview. _started is set only after every step
         * returned. Any failure releases the camera through handleError with duringStart true.
         */
        private void doStart() {
            this.videoCapture._starting = true;
            // Without a device there is nothing to open; _starting is reset so started() no longer
            // reports a start.
            if (this.videoCapture._videoCaptureDevice == null) {
                this.videoCapture._starting = false;
                Log.a(VideoCapture.LOG_TAG, "CameraWrapper.doStart _videoCaptureDevice==null!");
                return;
            }
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.doStart _videoCaptureDevice=" + this.videoCapture._videoCaptureDevice + ", index=" + this.videoCapture._videoCaptureDevice.index + ", front=" + this.videoCapture._videoCaptureDevice.frontCamera + ", _openedCameraIndex=" + this.videoCapture._openedCameraIndex + " >>>");
            // The camera is reopened only when none is open or a different index is requested.
            if (this._camera == null || this.videoCapture._openedCameraIndex != this.videoCapture._videoCaptureDevice.index) {
                try {
                    openCamera();
                    // Device-specific parameters are applied only to back cameras.
                    if (!this.videoCapture._videoCaptureDevice.frontCamera) {
                        setDeviceSpecificParamsSafe();
                    }
                } catch (Throwable th) {
                    this.videoCapture._starting = false;
                    Log.a(VideoCapture.LOG_TAG, "CameraWrapper.doStart: Failed to open camera, index=" + this.videoCapture._videoCaptureDevice.index);
                    handleError(-1, true);
                    return;
                }
            }
            try {
                setMaxPhotoWithFlashSize(this._camera);
                setupParameters();
                // Flash is reapplied from _photoWithFlash, so a mode chosen before start takes
                // effect here.
                doSetFlashMode(this.videoCapture._photoWithFlash ? FLASH_MODE_ON : FLASH_MODE_OFF);
                doSetTorchMode(this.videoCapture._torchMode);
                preparePreview(this.videoCapture._currentCapability.width, this.videoCapture._currentCapability.height, this.videoCapture._surfaceEventsHandler.getSurfaceHolder());
                startPreview();
                VideoCaptureDeviceInfoAndroid.updateSupportedMode(this.videoCapture._videoCaptureDevice, this._parameters);
                this.videoCapture._surfaceEventsHandler.startListenOrientationEvents();
                this.videoCapture._started = true;
                this.videoCapture._starting = false;
            } catch (Throwable th2) {
                this.videoCapture._starting = false;
                Log.a(VideoCapture.LOG_TAG, "CameraWrapper.doStart -- failed, err=" + th2.getMessage());
                handleError(-1, true);
            }
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.doStart <<<");
        }

        /**
         * z is true on the error path: the focus control is not stopped and preview is neither
         * stopped nor detached; the camera is only released. Either way the photo flags, flash and
         * torch modes and mode caches are reset, so the next start begins from defaults.
         */
        private void doStop(boolean z) {
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.doStop >>>");
            if (this._focusControl != null) {
                if (!z) {
                    this._focusControl.onStop();
                }
                this._focusControl = null;
            }
            if (this._camera != null) {
                try {
                    if (!z) {
                        this._camera.stopPreview();
                        this._camera.setPreviewCallbackWithBuffer(null);
                    }
                    this._camera.release();
                } catch (Throwable th) {
                    Log.a(VideoCapture.LOG_TAG, "VideoCapture.doStop - error=" + th.getMessage());
                }
                this._camera = null;
                // Resetting the index makes the next doStart open the camera again.
                this.videoCapture._openedCameraIndex = VideoCapture.kUnitialized;
            }
            if (this.videoCapture._surfaceEventsHandler != null) {
                this.videoCapture._surfaceEventsHandler.stopListenOrientationEvents();
                this.videoCapture._surfaceEventsHandler.reset();
            }
            this.videoCapture._photoWithFlash = false;
            this.videoCapture._performingPhoto = false;
            this.videoCapture._makePhoto = false;
            this.videoCapture._torchMode = -1;
            this.videoCapture._flashMode = -1;
            this.videoCapture._supportedFocusModes = null;
            this.videoCapture._supportedFlashModes = null;
            // -1 means no frame size is expected. With _started false, frames are dropped before
            // the size check.
            this.videoCapture._expectedFrameSize = -1;
            this.videoCapture._started = false;
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.doStop <<<");
        }

        /**
         * Applies the current surface holder. Orientation listening is paused and preview
         * restarted around preparePreview, which queues fresh callback buffers. The focus control
         * is then rebuilt for the current camera and handler.
         */
        private void doUpdatePreview() {
            Log.a(VideoCapture.LOG_TAG, "doUpdatePreview _camera=" + this._camera);
            if (this._camera == null) {
                return;
            }
            this.videoCapture._surfaceEventsHandler.stopListenOrientationEvents();
            this._camera.stopPreview();
            preparePreview(this.videoCapture._currentCapability.width, this.videoCapture._currentCapability.height, this.videoCapture._surfaceEventsHandler.getSurfaceHolder());
            this._camera.startPreview();
            this.videoCapture._surfaceEventsHandler.startListenOrientationEvents();
            if (this._focusControl != null) {
                this._focusControl.onStop();
            }
            createFocusControl();
        }

        /**
         * Releases the camera first, then informs native code if a device is still set. error is
         * the camera error code, or -1 for failures inside doStart.
         */
        private void handleError(int error, boolean duringStart) {
            doStop(true);
            if (this.videoCapture._videoCaptureDevice != null) {
                Log.a(VideoCapture.LOG_TAG, "VideoCapture.nativeOnError!");
                this.videoCapture.nativeOnError(this.videoCapture._videoCaptureDevice.nativeCapture, duringStart, Integer.toString(error));
            }
        }

        /**
         * The asynchronous codes are START_ASYNC, STOP_ASYNC and UPDATE_PREVIEW_DISPLAY_ASYNC;
         * every other code is synchronous.
         */
        private boolean isCommandSync(int command) {
            return command != CMD_START_ASYNC && command != CMD_STOP_ASYNC && command != CMD_UPDATE_PREVIEW_DISPLAY_ASYNC;
        }

        /**
         * Releases any camera already held before opening the one at the device index, and records
         * that index. The installed error callback stops capture and reports with duringStart
         * false.
         */
        private void openCamera() {
            if (this._camera != null) {
                this._camera.stopPreview();
                this._camera.release();
            }
            this._camera = Camera.open(this.videoCapture._videoCaptureDevice.index);
            this.videoCapture._openedCameraIndex = this.videoCapture._videoCaptureDevice.index;
            this._camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int i, Camera camera) {
                    Log.a(VideoCapture.LOG_TAG, "VideoCapture.onError err=" + i + ", camera=" + camera + ", current camera=" + CameraThreadedWrapper.this._camera);
                    CameraThreadedWrapper.this.handleError(i, false);
                }
            });
            createFocusControl();
        }

        /**
         * Returns false without a camera, if the display cannot be attached or if a buffer cannot
         * be queued. Example for NV21 (12 bits per pixel) at 640x480: 12 * 640 * 480 / 8 = 460800
         * bytes per frame.
         */
        private boolean preparePreview(int i, int i2, SurfaceHolder surfaceHolder) {
            Log.a(VideoCapture.LOG_TAG, "preparePreview w=" + i + ", h=" + i2 + ", surfaceHolder=" + surfaceHolder);
            if (this._camera == null) {
                return false;
            }
            try {
                this._camera.setPreviewDisplay(surfaceHolder);
                int i3 = ((this.videoCapture._pixelFormat.bitsPerPixel * i) * i2) / 8;
                if (this.videoCapture._usePreAllocatedBufferForPreview) {
                    // Each queued buffer has the frame size; onPreviewFrame returns it to the
                    // camera after use.
                    for (int buffer = 0; buffer < this.videoCapture.PREVIEW_BUFFERS_COUNT; buffer++) {
                        try {
                            this._camera.addCallbackBuffer(new byte[i3]);
                        } catch (Throwable th) {
                            Log.a(VideoCapture.LOG_TAG, "_camera.addCallbackBuffer -- failed!");
                            return false;
                        }
                    }
                    this._camera.setPreviewCallbackWithBuffer(this);
                } else {
                    this._camera.setPreviewCallback(this);
                }
                // Stored only on success. onPreviewFrame passes on only frames of this length.
                this.videoCapture._expectedFrameSize = i3;
                return true;
            } catch (IOException e) {
                Log.a(VideoCapture.LOG_TAG, "preparePreview: failed to setPreviewDisplay, err=" + e.getMessage() + ", _camera=" + this._camera + ", surfaceHolder=" + surfaceHolder);
                return false;
            }
        }

        /**
         * For two vendor brands, matched as substrings of the lower-cased brand, vendor-specific
         * parameter keys are set. For other brands the current parameters are written back
         * unchanged. Failures are swallowed.
         */
        private void setDeviceSpecificParamsSafe() {
            if (this._camera == null) {
                return;
            }
            String lowerCase = Build.BRAND.toLowerCase();
            try {
                Camera.Parameters parameters = this._camera.getParameters();
                Log.a(VideoCapture.LOG_TAG, "setDeviceSpecificParamsSafe: brand=" + lowerCase + ", parameters=" + parameters + ", _camera=" + this._camera);
                if (lowerCase.contains("huawei")) {
                    parameters.set("hw-manual-exposure-value", "auto");
                    parameters.set("hw-manual-iso-value", "auto");
                    parameters.set("scene-mode", "hwauto");
                } else if (lowerCase.contains("samsung")) {
                    parameters.set("shot-mode", "10");
                }
                this._camera.setParameters(parameters);
            } catch (Throwable th) {
                Log.a(VideoCapture.LOG_TAG, "setDeviceSpecificParamsSafe -- failed, err=" + th.getMessage());
            }
        }

        /**
         * Builds the cached parameters from the current capability: preview size and format, the
         * zoom limits used by doSetZoom, unlocked auto exposure and white balance, and the
         * supported focus and flash lists.
         */
        private void setupParameters() {
            Log.a(VideoCapture.LOG_TAG, "setupParameters w=" + this.videoCapture._currentCapability.width + ", h=" + this.videoCapture._currentCapability.height);
            this._parameters = this._camera.getParameters();
            this._parameters.setPreviewSize(this.videoCapture._currentCapability.width, this.videoCapture._currentCapability.height);
            this._zoomSupported = this._parameters.isZoomSupported();
            this._maxZoom = this._zoomSupported ? this._parameters.getMaxZoom() : 0;
            if (this._parameters.isAutoExposureLockSupported()) {
                this._parameters.setAutoExposureLock(false);
            }
            if (this._parameters.isAutoWhiteBalanceLockSupported()) {
                this._parameters.setAutoWhiteBalanceLock(false);
            }
            this._parameters.setPreviewFormat(this.videoCapture.PIXEL_FORMAT);
            this.videoCapture._supportedFocusModes = this._parameters.getSupportedFocusModes();
            this.videoCapture._supportedFlashModes = this._parameters.getSupportedFlashModes();
            try {
                // A non-empty interval from getIntervalForFps is applied as a preview FPS range;
                // otherwise the plain frame rate is set. If applying fails, the failure is
                // swallowed.
                int[] intervalForFps = VideoCaptureDeviceInfoAndroid.getIntervalForFps(this._parameters, this.videoCapture._currentCapability.maxFPS);
                if (intervalForFps.length > 0) {
                    this._parameters.setPreviewFpsRange(intervalForFps[0], intervalForFps[1]);
                } else {
                    this._parameters.setPreviewFrameRate(this.videoCapture._currentCapability.maxFPS);
                }
                this._camera.setParameters(this._parameters);
            } catch (Throwable th) {
                Log.a(VideoCapture.LOG_TAG, "CameraWrapper.doStart _camera.setParameters -- failed, error=" + th.getMessage());
            }
        }

        private void startPreview() {
            Log.a(VideoCapture.LOG_TAG, "startPreview: _camera=" + this._camera + " >>>");
            this._camera.startPreview();
            Log.a(VideoCapture.LOG_TAG, "startPreview: _camera=" + this._camera + " STARTED! <<<");
        }

        /**
         * True while a camera object is held, whether or not preview runs.
         */
        boolean activeState() {
            return this._camera != null;
        }

        /**
         * Synchronous; false when no handler exists or the wait is interrupted.
         */
        boolean captureStillImage() {
            return processCommand(CMD_CAPTURE_STILL_IMAGE);
        }

        void containerSizeChanged() {
            if (this._focusControl != null) {
                this._focusControl.containerSizeChanged();
            }
        }

        /**
         * Returns the cached copy; null until setupParameters first runs.
         */
        Camera.Parameters getCameraParameters() {
            return this._parameters;
        }

        Looper getLooper() {
            if (this._handlerThread != null) {
                return this._handlerThread.getLooper();
            }
            return null;
        }

        /**
         * The point is stored before posting, and the synchronous wait ends after doMoveFocus ran.
         */
        void moveFocusAtPoint(float f, float f2) {
            this._requestedFocusPoint = new PointF(f, f2);
            processCommand(CMD_FOCUS_POINT);
        }

        /**
         * Asynchronous: returns as soon as the update is posted, or at once if no handler exists.
         */
        void onCameraSurfaceChanged() {
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.onCameraSurfaceChanged _threadStarted=" + this._threadStarted + " >>>");
            processCommand(CMD_UPDATE_PREVIEW_DISPLAY_ASYNC);
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.onCameraSurfaceChanged <<<");
        }

        @Override
        public void onPreviewFrame(byte[] bArr, Camera camera) {
            int i;
            int i2;
            if (bArr == null || camera == null || this.videoCapture._videoCaptureDevice == null) {
                Log.a(VideoCapture.LOG_TAG, "onPreviewFrame is in wrong state: data == null || camera == null");
                return;
            }
            if (!this.videoCapture._threadPrioritySet) {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
                } catch (Throwable th) {
                    Log.a(VideoCapture.LOG_TAG, "Set play thread priority failed: " + th.getMessage());
                }
                this.videoCapture._threadPrioritySet = true;
            }
            // A stopped capture or empty data ends here, before any buffer is returned.
            if (!this.videoCapture._started || bArr.length == 0) {
                Log.a(VideoCapture.LOG_TAG, "onPreviewFrame _started || data.length <<<");
                return;
            }
            int i3 = this.videoCapture._expectedFrameSize;
            // Read before _makePhoto is cleared below, so the native call still sees that this
            // frame is the photo.
            boolean z = this.videoCapture._makePhoto;
            boolean z2 = this.videoCapture._makePhoto && this.videoCapture._photoWithFlash;
            if (this.videoCapture._makePhoto) {
                this.videoCapture._makePhoto = false;
                this.videoCapture._performingPhoto = false;
                if (this.videoCapture._photoWithFlash) {
                    // Preview stops after takePicture, so it is restarted before the JPEG is
                    // processed.
                    startPreview();
                    i3 = -1;
                    i2 = -1;
                    i = -1;
                    // The flash photo arrives as JPEG; decode it into raw pixels for the native side.
                    try {
                        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
                        ByteBuffer allocate = ByteBuffer.allocate(decodeByteArray.getByteCount());
                        decodeByteArray.copyPixelsToBuffer(allocate);
                        bArr = allocate.array();
                        i2 = decodeByteArray.getWidth();
                        i = decodeByteArray.getHeight();
                        i3 = bArr.length;
                    } catch (Throwable th2) {
                        Log.a(VideoCapture.LOG_TAG, "photo with flash failed!");
                        bArr = null;
                        // On decode failure bArr is null and i3 stays -1, so nothing is sent.
                        // Native code gets a photo error and a general error instead.
                        this.videoCapture.nativeOnPhotoError(this.videoCapture._videoCaptureDevice.nativeCapture);
                        this.videoCapture.nativeOnError(this.videoCapture._videoCaptureDevice.nativeCapture, false, this.videoCapture._photoWithFlash ? "photo_flash" : "photo");
                    }
                    android.util.Log.e(VideoCapture.LOG_TAG, "CameraWrapper.onPreviewFrame photo with flash: w=" + i2 + ", h=" + i);
                } else {
                    // Without flash the flagged frame is an ordinary preview frame, and its length
                    // is not compared with the expected size.
                    i2 = -1;
                    i = -1;
                }
            } else {
                // A length mismatch drops the frame: i3 = -1 skips the native call and keeps the
                // buffer from being requeued.
                if (bArr.length != this.videoCapture._expectedFrameSize) {
                    Log.a(VideoCapture.LOG_TAG, "actual frame size not equal to expected one!");
                    i3 = -1;
                }
                i2 = -1;
                i = -1;
            }
            if (i3 > 0) {
                this.videoCapture.nativeProvideCameraFrame(bArr, i3, this.videoCapture._videoCaptureDevice.nativeCapture, i2, i, this.videoCapture.getFrameRotation(), z, z2, 0L);
            }
            // Buffers go back to the camera only in pre-allocated mode and only when i3 equals the
            // expected size. Decoded photo arrays and mismatched frames are not requeued.
            if (!this.videoCapture._usePreAllocatedBufferForPreview || i3 != this.videoCapture._expectedFrameSize) {
                return;
            }
            camera.addCallbackBuffer(bArr);
        }

        /**
         * Ignored until a focus control exists.
         */
        void onRotated(int i) {
            if (this._focusControl != null) {
                this._focusControl.onRotated(i);
            }
        }

        /**
         * Returns false if there is no handler or the wait was interrupted. Otherwise it returns
         * true once the command is posted and, for sync commands, run. The latch is created before
         * enqueueing so the camera thread always finds the latch for this command.
         */
        boolean processCommand(int command) {
            Log.a(VideoCapture.LOG_TAG, "processCommand cmd=" + command + ", _handler=" + this.videoCapture._handler);
            if (this.videoCapture._handler == null) {
                return false;
            }
            // Each synchronous command gets a new latch. The handler counts it down after that
            // command, even one that threw.
            if (isCommandSync(command)) {
                this._latch = new CountDownLatch(1);
            }
            synchronized (this._commandsLock) {
                // A stop discards commands still queued so they never run after it. Earlier posts
                // of _threadProc then take the stop or find the queue empty.
                if (command == CMD_STOP) {
                    this._commands.clear();
                    this.videoCapture._handler.removeCallbacks(null);
                }
                this._commands.add(command);
            }
            this.videoCapture._handler.post(this._threadProc);
            // Sync commands wait until the handler thread has processed them.
            if (isCommandSync(command)) {
                try {
                    this._latch.await();
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The mode is stored before posting. Returns the processCommand result.
         */
        boolean setFlashMode(int i) {
            this._requestedFlashMode = i;
            return processCommand(CMD_SET_FLASH_MODE);
        }

        /**
         * Chooses the picture size used by takePicture: the capture size if supported, else the
         * smallest size with exactly the same aspect ratio and at least the capture's area.
         * Example: capturing 640x480 with 1280x960 and 2048x1536 supported picks 1280x960. With no
         * match the size is left as it was, and any failure is swallowed.
         */
        void setMaxPhotoWithFlashSize(Camera camera) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                ArrayList arrayList = new ArrayList();
                List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                float f = this.videoCapture._currentCapability.width * this.videoCapture._currentCapability.height;
                float f2 = (float) this.videoCapture._currentCapability.width / this.videoCapture._currentCapability.height;
                boolean z = false;
                for (Camera.Size size : supportedPictureSizes) {
                    Log.a(VideoCapture.LOG_TAG, "SupportedPictureSize: w=" + size.width + ", h=" + size.height);
                    // Ratios are compared for exact float equality, so only exact aspect matches
                    // qualify.
                    float f3 = Math.abs((float) size.width / size.height - f2);
                    // Once the exact size has been found, later sizes are not collected.
                    if (!z) {
                        if (this.videoCapture._currentCapability.width == size.width && this.videoCapture._currentCapability.height == size.height) {
                            z = true;
                        } else if (f3 == 0.0f && f <= size.width * size.height) {
                            arrayList.add(size);
                        }
                    }
                }
                if (z) {
                    parameters.setPictureSize(this.videoCapture._currentCapability.width, this.videoCapture._currentCapability.height);
                } else {
                    // Pick the smallest picture size with the same aspect ratio that is not below the capture size.
                    Camera.Size size2 = null;
                    int i = Integer.MAX_VALUE;
                    Iterator it = arrayList.iterator();
                    while (true) {
                        Camera.Size size3 = size2;
                        if (!it.hasNext()) {
                            size2 = size3;
                            break;
                        }
                        Camera.Size size4 = (Camera.Size) it.next();
                        int i2 = size4.width * size4.height;
                        // Only a strictly smaller area replaces the current pick, so the first of
                        // equal areas wins.
                        if (i2 >= i) {
                            size4 = size3;
                            i2 = i;
                        }
                        i = i2;
                        size2 = size4;
                    }
                    if (size2 != null) {
                        parameters.setPictureSize(size2.width, size2.height);
                    }
                }
                Camera.Size pictureSize = parameters.getPictureSize();
                Log.a(VideoCapture.LOG_TAG, "selected picture size: w=" + pictureSize.width + ", h=" + pictureSize.height);
                camera.setParameters(parameters);
            } catch (Throwable th) {
                Log.a(VideoCapture.LOG_TAG, "setMaxPhotoWithFlashSize error=" + th.getMessage());
            }
        }

        boolean setTorchMode(int i) {
            this._requestedTorchMode = i;
            return processCommand(CMD_SET_TORCH_MODE);
        }

        void setZoom(float f) {
            this._requestedZoom = f;
            processCommand(CMD_SET_ZOOM);
        }

        /**
         * Makes sure the thread exists, then posts a start; a sync start waits for doStart.
         * Without a handler processCommand returns and nothing is posted.
         */
        void startCapture(boolean z) {
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.startCapture _threadStarted=" + this._threadStarted + ", sync=" + z + ", >>>");
            if (!this._threadStarted) {
                startHandlerThread();
                this._threadStarted = true;
            }
            processCommand(z ? CMD_START : CMD_START_ASYNC);
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.startCapture _threadStarted=" + this._threadStarted + " <<<");
        }

        /**
         * Does nothing when a thread already exists.
         */
        void startHandlerThread() {
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.startHandlerThread _handlerThread=" + this._handlerThread);
            if (this._handlerThread == null) {
                this._handlerThread = new HandlerThread("video_capture_java");
                this._handlerThread.start();
                this._threadStarted = true;
            }
        }

        /**
         * Counts a start still running as started. Surface callbacks and orientation handling rely
         * on this.
         */
        boolean started() {
            return VideoCapture.this._starting || VideoCapture.this._started;
        }

        /**
         * The requested flash and torch values are reset only after the stop has been posted.
         */
        void stopCapture(boolean z) {
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.stopCapture _threadStarted=" + this._threadStarted + ", sync=" + z + " >>>");
            processCommand(z ? CMD_STOP : CMD_STOP_ASYNC);
            this._requestedFlashMode = -1;
            this._requestedTorchMode = -1;
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.stopCapture <<<");
        }

        /**
         * quitSafely, from Jelly Bean MR2 on, lets messages already due finish before the looper
         * exits; join then waits for the thread to end. A later startHandlerThread creates a new
         * thread.
         */
        void stopHandlerThread() {
            Log.a(VideoCapture.LOG_TAG, "CameraWrapper.stopHandlerThread _handlerThread=" + this._handlerThread);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    this._handlerThread.quitSafely();
                } else {
                    this._handlerThread.quit();
                }
                this._handlerThread.join();
            } catch (Throwable th) {
                Log.a(VideoCapture.LOG_TAG, "Failed to stop worker thread, exception=" + th.getMessage());
            }
            this._handlerThread = null;
            this._threadStarted = false;
        }
    }
}
