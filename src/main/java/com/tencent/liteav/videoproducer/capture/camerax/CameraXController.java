/*
 * Captures camera frames with CameraX into a SurfaceTexture supplied by the caller, and applies
 * zoom, exposure, torch, tap-to-focus, stabilization and face-detection settings to the bound
 * camera. startCapture must run off the main thread. startCaptureInternal requests the
 * ProcessCameraProvider, runs bindPreview on the main looper, and blocks on bindLatch until
 * onSurfaceRequested or a failure path calls setBindResult. After a successful bind, the stored
 * zoom fraction, exposure normalization and torch flag are applied again, and focus-metering
 * support is probed. While capturing, per-frame capture results update the ISO value and, when
 * face detection is running, the face rectangle. stopCapture unbinds on the main thread, waits for
 * that to finish, and resets per-session state to IDLE.
 */
package com.tencent.liteav.videoproducer.capture.camerax;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.camera2.interop.Camera2Interop;
import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ExposureState;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.google.common.util.concurrent.ListenableFuture;
import com.tencent.liteav.base.ContextUtils;
import com.tencent.liteav.base.logging.LogThrottler;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.base.util.MathUtil;
import com.tencent.liteav.base.util.Rotation;
import com.tencent.liteav.base.util.Size;
import com.tencent.liteav.base.util.TaskRunner;
import com.tencent.liteav.videoproducer.capture.CameraCaptureParams;
import com.tencent.liteav.videoproducer.capture.CameraControllerInterface;
import com.tencent.liteav.videoproducer.capture.CameraEventCallback;
import com.tencent.liteav.videoproducer.capture.CameraHelper;
import com.tencent.liteav.videoproducer.capture.FaceRect;
import com.tencent.liteav.videoproducer.capture.FaceRectTracker;
import com.tencent.liteav.videoproducer.common.FpsRange;
import com.tencent.liteav.videoproducer.producer.ProducerDef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用 CameraX 实现摄像头数据采集。
 */
public class CameraXController extends CameraControllerInterface implements Preview.SurfaceProvider {

    private static final String TAG = "CameraXController";
    /**
     * Timeout for future.get in bindPreview. bindPreview runs as the provider future's listener,
     * so the future has already completed when get is called.
     */
    private static final int BIND_TIMEOUT_MS = 5000;

    /**
     * Runs tasks by posting them to mainHandler. Every future listener, focus result and surface
     * release callback in this class therefore runs on the main thread.
     */
    private final Executor mainExecutor;
    private final Handler mainHandler;
    // 当前相机的状态
    private CameraControllerInterface.CameraStatus status;
    /**
     * Throttles log output per operation name. It is used only for the frequent "cancelled by a
     * newer request" messages in onOperationResult.
     */
    private final LogThrottler logThrottler;
    /**
     * Camera state errors are posted to this runner before they reach eventCallback, so
     * reportCameraError runs here rather than on the main-thread LiveData callback.
     */
    private final TaskRunner taskQueue;
    /**
     * Written by bindPreview and cleared by unbindCamera, both on the main thread. Readers copy it
     * into a local first, so a concurrent clear cannot turn it null in the middle of a call.
     */
    private volatile Camera camera;
    /**
     * Created in bindPreview and set back to null in unbindCamera. Keeping it lets stopCapture
     * unbind even when the bind failed partway through.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * Lifecycle the preview is bound to. A new one is made for each bind and destroyed on stop.
     */
    private SimpleLifecycleOwner lifecycleOwner;
    // 当前渲染帧对应的预览画面大小
    private volatile Size previewSize;
    // 相机预览采集的数据的朝向，对数据的旋转可以进行矫正
    private volatile Rotation cameraRotationCorrection;
    /**
     * Sensor rotation of the bound camera. It is reset to NORMAL whenever capture stops and is
     * used when no rotation correction is set.
     */
    private volatile Rotation cameraSystemRotation;
    /**
     * Target of the preview frames. A null value makes onSurfaceRequested decline the request.
     */
    private volatile SurfaceTexture surfaceTexture;
    /**
     * Bind outcome written by setBindResult and read by startCaptureInternal once bindLatch is
     * released.
     */
    private final AtomicBoolean bindSuccess = new AtomicBoolean(false);
    /**
     * One-shot latch that holds the capturing thread in startCaptureInternal. It is released by
     * setBindResult, or by stopCapture to abort a pending bind.
     */
    private CountDownLatch bindLatch;
    private volatile CameraEventCallback eventCallback;
    /**
     * Chosen at start: a null frontCamera in the params selects the front camera.
     */
    private volatile boolean frontCamera;
    /**
     * Output sizes the camera supports for SurfaceTexture. It is null while idle, which makes the
     * aspect-ratio check return false.
     */
    private volatile List<Size> supportedPreviewSizes;
    /**
     * Passed to CameraHelper.findBestPreviewSize. The default is 1, and a change only takes effect
     * at the next bind or aspect-ratio check.
     */
    private volatile int resolutionStrategy;
    /**
     * Read only in bindPreview when the AE fps range is chosen, so a change applies from the next
     * startCapture.
     */
    private volatile boolean dynamicFpsEnabled;
    // 当前相机的缩放倍数（0 - 1.0f），此值用于状态恢复，当前支持的缩放倍数与 minZoomRatio、maxZoomRatio 有关
    private float zoomFraction = 0.0f;
    // 当前相机的曝光补偿归一化值，此值用于状态恢复
    private float exposureNormalization = 0.0f;
    // camera 的最小缩放倍数
    private float minZoomRatio = 1.0f;
    // camera 的最大缩放倍数
    private float maxZoomRatio = 1.0f;
    // 用户期望设置的手电筒状态，此值用于状态恢复
    private boolean torchOn = false;
    // 是否使能点击对焦，默认值为true
    private boolean tapToFocusEnabled = true;
    // 当前摄像头是否支持在预览画面中指定对焦位置
    private boolean focusPositionSupported = false;
    /**
     * Allows one tap-to-focus request at a time. It is set by startAutoFocusAtPosition and cleared
     * when the focus future completes or fails to start.
     */
    private final AtomicBoolean autoFocusing = new AtomicBoolean(false);
    /**
     * Last mode requested while a camera was bound. stopCapture resets it to OFF.
     */
    private ProducerDef.StabilizationMode stabilizationMode = ProducerDef.StabilizationMode.OFF;
    /**
     * Makes the OIS/EIS capability probe run once per capture session. It is cleared at both start
     * and stop.
     */
    private boolean stabilizationChecked = false;
    private boolean oisSupported = false;
    private boolean eisSupported = false;
    /**
     * The caller's request. Face bounds are tracked only when this and faceDetectionRunning are
     * both true.
     */
    private volatile boolean faceDetectionEnabled;
    /**
     * True only after bindPreview actually set the face detect mode on the preview. stopCapture
     * uses it to decide whether to switch that mode off.
     */
    private volatile boolean faceDetectionRunning;
    private final FaceRectTracker faceRectTracker = new FaceRectTracker();
    /**
     * Sensor active array rectangle, the coordinate space of the face bounds in capture results.
     * Face tracking is skipped while it is null.
     */
    private volatile Rect activeArrayRect;
    /**
     * Face AE strategy value, read only in bindPreview.
     */
    private volatile int faceAeMode;
    /**
     * Sensitivity from the latest capture result, or 0 when the result has none or capture is
     * stopped.
     */
    private volatile int currentIso;
    /**
     * Attached to the preview through Camera2Interop, so it sees every completed frame of the
     * session.
     */
    private final CameraCaptureSession.CaptureCallback sessionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            // Runs on the camera callback thread for each frame.
            onCaptureResult(result);
        }
    };

    /**
     * 用于 CameraX 的生命周期绑定
     */
    public static class SimpleLifecycleOwner implements LifecycleOwner {
        private final LifecycleRegistry mRegistry;

        /**
         * Starts in CREATED, so use cases bound to this owner stay inactive until start moves it
         * to STARTED.
         */
        public SimpleLifecycleOwner() {
            mRegistry = new LifecycleRegistry(this);
            mRegistry.setCurrentState(Lifecycle.State.CREATED);
        }

        /**
         * Called after bindToLifecycle and observer registration. Moving to STARTED is what lets
         * CameraX open the camera.
         */
        public void start() {
            mRegistry.setCurrentState(Lifecycle.State.STARTED);
        }

        /**
         * DESTROYED makes CameraX release the use cases bound to this owner and removes LiveData
         * observers registered with it.
         */
        public void destroy() {
            mRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return mRegistry;
        }
    }

    /**
     * Observes the camera state LiveData on the main thread. States without an error are only
     * logged, and errors are mapped and forwarded through taskQueue.
     */
    public class CameraStateObserver implements Observer<CameraState> {
        private CameraStateObserver() {}

        @Override
        public void onChanged(CameraState cameraState) {
            if (cameraState == null) {
                return;
            }
            CameraState.StateError error = cameraState.getError();
            if (error == null) {
                LiteavLog.i(TAG, "camera state changed, type:" + cameraState.getType());
                return;
            }
            LiteavLog.e(TAG, "camera state changed, type:%s, errorCode:%d, errorType:%s, cause:%s",
                    cameraState.getType(), error.getCode(), error.getType(), error.getCause());
            // The code is mapped on the main thread, and only the mapped value is carried into the
            // posted task.
            final int mappedErrorCode = mapCameraErrorCode(error.getCode());
            taskQueue.post(() -> reportCameraError(mappedErrorCode));
        }

        private CameraXController outerController() {
            return CameraXController.this;
        }

        private void reportCameraError(int mappedErrorCode) {
            // Errors that arrive before startCapture sets PREVIEWING, or after stop, are dropped.
            if (status != CameraControllerInterface.CameraStatus.PREVIEWING) {
                LiteavLog.w(TAG, "camera occur error, but camera is not previewing.");
                return;
            }
            // Copied once because eventCallback is volatile and may be replaced between the check
            // and the call.
            CameraEventCallback callback = eventCallback;
            if (callback == null) {
                LiteavLog.w(TAG, "notify camera error ignored, callback is null, error:" + mappedErrorCode);
                return;
            }
            callback.onCameraError(outerController(), mappedErrorCode);
        }
    }

    // 将 CameraX 的错误码转换为采集模块的错误码
    public static int mapCameraErrorCode(int errorCode) {
        // Maps by fixed pairs. For example, an input of 6 returns 4, 7 returns 2 and 8 returns 5,
        // and any unlisted value such as 4 returns 0.
        switch (errorCode) {
            case 1:
            case 2:
                return 1;
            case 3:
            case 6:
                return 4;
            case 5:
            case 7:
                return 2;
            case 8:
                return 5;
            default:
                return 0;
        }
    }

    @Override
    public void enableCameraDynamicFps(boolean enable) {
        // Only stored here. bindPreview reads it, so a running session keeps its current fps
        // range.
        dynamicFpsEnabled = enable;
        LiteavLog.i(TAG, "enableCameraDynamicFps:" + enable);
    }

    @Override
    public void enableFaceDetection(boolean enable) {
        // Only stored here. Turning it off makes onCaptureResult stop tracking at once, while
        // enabling it during capture has no effect until the next bind.
        faceDetectionEnabled = enable;
        LiteavLog.i(TAG, "enable face detection is: " + enable);
    }

    @Override
    public void enableTapToFocus(boolean enable) {
        // Acts only on a real change. Disabling it while a camera is bound also cancels any focus
        // and metering in progress.
        if (this.tapToFocusEnabled != enable) {
            LiteavLog.i(TAG, "enableTapToFocus:" + enable);
            this.tapToFocusEnabled = enable;
            Camera cameraRef = this.camera;
            if (!this.tapToFocusEnabled && (cameraRef != null)) {
                addOperationListener(cameraRef.getCameraControl().cancelFocusAndMetering(), "cancelFocusAndMetering", null);
            }
        }
    }

    @Override
    public FaceRect getCameraFaceRect() {
        return faceRectTracker.getFaceRect();
    }

    @Override
    public Rotation getCameraSystemRotation() {
        return cameraSystemRotation;
    }

    @Override
    public int getCameraSystemRotationValue() {
        return cameraSystemRotation.mValue;
    }

    @Override
    public int getCurrentCameraISO() {
        return currentIso;
    }

    @Override
    public float getExposureCompensationStep() {
        Camera cameraRef = this.camera;
        if (cameraRef == null) {
            LiteavLog.e(TAG, "getExposureCompensationStep fail, mCameraStatus:" + status);
            return 0.0f;
        }
        Rational compensationStep = cameraRef.getCameraInfo().getExposureState().getExposureCompensationStep();
        if (compensationStep.isNaN()) {
            LiteavLog.e(TAG, "getExposureCompensationStep fail, step is NaN");
            return 0.0f;
        }
        return compensationStep.floatValue();
    }

    @Override
    public int getMaxZoom() {
        // Rounds the ratio to the nearest integer: a max ratio of 2.5 returns 3 and 1.4 returns 1.
        // It returns 1 while idle.
        return Math.round(this.maxZoomRatio);
    }

    @Override
    public Size getPreviewSize() {
        return this.previewSize;
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        Camera cameraRef = this.camera;
        // False while no camera is bound. Otherwise it requires a maximum face count above zero.
        return (cameraRef != null) && isFaceDetectionSupported(cameraRef.getCameraInfo());
    }

    @Override
    public boolean isCameraFocusPositionInPreviewSupported() {
        return focusPositionSupported;
    }

    @Override
    public boolean isCurrentPreviewSizeAspectRatioMatch(int screenWidth, int screenHeight,
            boolean isCroppedMode) {
        // Returns false when not capturing, because both values are cleared by stopCapture.
        Size currentPreviewSize = this.previewSize;
        List<Size> sizes = this.supportedPreviewSizes;
        if (currentPreviewSize == null || sizes == null) {
            LiteavLog.w(TAG, "isCurrentPreviewSizeAspectRatioMatch fail, status:" + status);
            return false;
        }

        // Uses the same rotation precedence as bindPreview, so the expected size is computed the
        // way the bound size was chosen.
        Rotation rotation =
                cameraRotationCorrection != null ? cameraRotationCorrection : cameraSystemRotation;
        // Recomputes the best size for the given screen size and compares its aspect ratio with
        // the size CameraX actually granted.
        Size expectSize = CameraHelper.findBestPreviewSize(sizes, rotation, screenWidth,
                screenHeight, resolutionStrategy);
        return CameraHelper.isAspectRatioMatch(currentPreviewSize, expectSize, isCroppedMode);
    }

    @Override
    public boolean isTorchSupported() {
        Camera cameraRef = this.camera;
        if (cameraRef == null) {
            return false;
        }

        return cameraRef.getCameraInfo().hasFlashUnit();
    }

    @Override
    public boolean isZoomSupported() {
        // maxZoomRatio stays 1 until startCaptureInternal reads the zoom state, so zoom is
        // unsupported while idle.
        return this.maxZoomRatio > 1.0f;
    }

    @Override
    public void onSurfaceRequested(SurfaceRequest request) {
        final SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture == null) {
            // Declines when no texture is set, for example after stopCapture cleared it, and
            // reports the bind as failed.
            request.willNotProvideSurface();
            setBindResult(false);
            return;
        }
        android.util.Size size = request.getResolution();
        // Stores the resolution exactly as CameraX grants it, without a rotation swap. The face
        // tracker and tap-to-focus use the same dimensions.
        previewSize = new Size(size.getWidth(), size.getHeight());
        faceRectTracker.setPreviewSize(size.getWidth(), size.getHeight());
        LiteavLog.i(TAG, "request surface, size:" + size.getWidth() + "x" + size.getHeight());
        // Matching the buffer size to the granted resolution keeps frames from being scaled into a
        // differently sized buffer.
        surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        final Surface surface = new Surface(surfaceTexture);
        // The listener releases this Surface once CameraX reports it is done with it.
        request.provideSurface(surface, mainExecutor, new SurfaceReleaseListener(surface));
        setBindResult(true);
    }

    @Override
    public void setCameraRotationCorrectionValue(int cameraRotationCorrectionValue) {
        // An invalid value clears the correction, so sensor rotation is used. The value affects
        // the next bind and aspect-ratio checks, not the running preview.
        cameraRotationCorrection = Rotation.isValid(cameraRotationCorrectionValue)
                ? Rotation.fromValue(cameraRotationCorrectionValue) : null;
        LiteavLog.i(TAG, "camera rotation correction is " + cameraRotationCorrection);
    }

    @Override
    public void setCameraStabilizationMode(int stabilizationMode) {
        ProducerDef.StabilizationMode newStabilizationMode =
                ProducerDef.StabilizationMode.fromValue(stabilizationMode);
        Camera cameraRef = this.camera;
        // A call with the current mode, or while no camera is bound, returns without storing
        // anything. A mode set before startCapture is therefore not remembered.
        if (newStabilizationMode == this.stabilizationMode || cameraRef == null) {
            return;
        }

        LiteavLog.i(TAG, "setCameraStabilizationMode:" + newStabilizationMode);

        // Reads the available stabilization modes once per session. A value of 1 is the ON
        // constant for both characteristics.
        if (!stabilizationChecked) {
            stabilizationChecked = true;
            Camera cameraCheckRef = camera;
            if (cameraCheckRef == null) {
                LiteavLog.w(TAG, "checkCameraStabilizationAbility failed, status: " + status);
                this.oisSupported = false;
                this.eisSupported = false;
            } else {
                CameraInfo cameraInfoRef = cameraCheckRef.getCameraInfo();
                this.oisSupported = containsModeOne(getCameraCharacteristic2(cameraInfoRef,
                        CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION));
                this.eisSupported = containsModeOne(getCameraCharacteristic2(cameraInfoRef,
                        CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES));
                LiteavLog.i(TAG, "Front camera:" + frontCamera + ",check camera stabilization ability, OIS supported: "
                        + oisSupported + ", EIS supported: " + eisSupported);
            }
        }

        this.stabilizationMode = newStabilizationMode;
        Camera stabilizationCameraRef = camera;
        if (stabilizationCameraRef == null) {
            LiteavLog.i(TAG, "applyStabilizationConfig skipped, camera is not ready");
            return;
        }
        try {
            CameraControllerInterface.StabilizationConfig config;
            // Derives the OIS/EIS pair from the mode. For example, MEDIUM on a device without OIS
            // but with EIS gives (false, true), and HIGH on a device with both gives (true, true).
            switch (this.stabilizationMode) {
                case MEDIUM:
                    // 优先使用 OIS，不支持时使用 EIS
                    config = this.oisSupported ? new CameraControllerInterface.StabilizationConfig(true, false)
                        : new CameraControllerInterface.StabilizationConfig(false, this.eisSupported);
                    break;
                case LOW:
                    config = new CameraControllerInterface.StabilizationConfig(false, this.eisSupported);
                    break;
                case AUTO:
                case HIGH:
                    config = new CameraControllerInterface.StabilizationConfig(this.oisSupported, this.eisSupported);
                    break;
                case OFF:
                default:
                    config = new CameraControllerInterface.StabilizationConfig(false, false);
                    break;
            }

            // Both keys are always written, so switching to OFF actively turns off whichever
            // stabilization was on before.
            final CaptureRequestOptions options = new CaptureRequestOptions.Builder()
                    .setCaptureRequestOption(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                            config.oisEnabled
                                    ? CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON
                                    : CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF)
                    .setCaptureRequestOption(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                            config.eisEnabled
                                    ? CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON
                                    : CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF)
                    .build();

            // The options are merged into the capture requests through Camera2 interop. Their
            // outcome is only logged.
            addOperationListener(Camera2CameraControl.from(stabilizationCameraRef.getCameraControl())
                    .addCaptureRequestOptions(options), "applyStabilizationConfig",
                    "OIS:" + config.oisEnabled + ", EIS:" + config.eisEnabled);
        } catch (Throwable e) {
            // Interop failures are logged here. The new mode stays recorded, so asking again for
            // the same mode is a no-op.
            LiteavLog.e(TAG, "applyStabilizationConfig failed", e);
        }
    }

    @Override
    public void setExposureCompensation(int value) {
        // Sets a raw index clamped to the camera's range. For example, 20 against a range of [-12,
        // 12] becomes 12. exposureNormalization is not updated, so the next start applies the
        // normalized value again.
        Camera cameraRef = this.camera;
        if (cameraRef == null) {
            LiteavLog.e(TAG, "setExposureCompensation fail, mCameraStatus:" + status);
            return;
        }
        ExposureState exposureState = cameraRef.getCameraInfo().getExposureState();
        if (!exposureState.isExposureCompensationSupported()) {
            LiteavLog.i(TAG, "camera doesn't support exposure compensation");
            return;
        }
        Range<Integer> range = exposureState.getExposureCompensationRange();
        int exposure = MathUtil.clamp(value, range.getLower(), range.getUpper());
        addOperationListener(cameraRef.getCameraControl().setExposureCompensationIndex(exposure), "setExposureCompensation", "exposure: " + exposure);
    }

    @Override
    public void setExposureCompensationNormalization(float normalization) {
        // Stored even when no camera is bound. startCaptureInternal applies it after every bind.
        this.exposureNormalization = normalization;
        updateExposureCompensation();
    }

    @Override
    public void setFaceAEStrategy(int aeMode) {
        // Read only in bindPreview, so it takes effect at the next start.
        faceAeMode = aeMode;
        LiteavLog.i(TAG, "set enable camera face ae value is: " + this.faceAeMode);
    }

    @Override
    public void setResolutionStrategy(int strategy) {
        resolutionStrategy = strategy;
    }

    @Override
    public void setZoom(float zoom) {
        // Clamps to [0, 1], so 1.5 becomes 1.0, and an unchanged value returns early. The fraction
        // is kept across stop and applied again at the next start.
        float newZoomFraction = MathUtil.clamp(zoom, 0.0f, 1.0f);
        if (zoomFraction == newZoomFraction) {
            return;
        }
        this.zoomFraction = newZoomFraction;
        updateZoom();
    }

    @Override
    public void startAutoFocusAtPosition(int x, int y) {
        // Coordinates are pixels in the granted preview size. The call is ignored when
        // tap-to-focus is disabled or the camera does not support metering points.
        if (!this.tapToFocusEnabled || !this.focusPositionSupported) {
            LiteavLog.i(TAG, "startAutoFocusAtPosition ignored, tap to focus is disabled or camera does not support auto focus");
            return;
        }
        final Camera cameraRef = this.camera;
        if (cameraRef == null) {
            LiteavLog.e(TAG, "startAutoFocusAtPosition fail, mCameraStatus:" + status);
            return;
        }
        Size currentPreviewSize = this.previewSize;
        if (currentPreviewSize == null || currentPreviewSize.width <= 0 || currentPreviewSize.height <= 0) {
            LiteavLog.e(TAG, "startAutoFocusAtPosition fail, preview size is null");
            return;
        }
        // Upper bounds are exclusive: with a 1280x720 preview, x must be in 0..1279 and y in
        // 0..719.
        if (x < 0 || x >= currentPreviewSize.width || y < 0 || y >= currentPreviewSize.height) {
            LiteavLog.w(TAG, "startAutoFocusAtPosition invalid point (" + x + ", " + y + ")");
            return;
        }
        // A second tap while focusing is dropped, not queued.
        if (!this.autoFocusing.compareAndSet(false, true)) {
            LiteavLog.i(TAG, "startAutoFocusAtPosition ignored, is auto focusing");
            return;
        }
        try {
            // The factory is sized to the preview, so (640, 360) on a 1280x720 preview becomes the
            // normalized center point (0.5, 0.5).
            SurfaceOrientedMeteringPointFactory meteringPointFactory =
                    new SurfaceOrientedMeteringPointFactory(currentPreviewSize.width, currentPreviewSize.height);
            MeteringPoint point = meteringPointFactory.createPoint(x, y);
            final FocusMeteringAction action =
                    new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE).build();
            final ListenableFuture<FocusMeteringResult> future = cameraRef.getCameraControl().startFocusAndMetering(action);
            // The flag is released by onFocusResult on the main thread once the future completes.
            future.addListener(() -> onFocusResult(future, x, y), mainExecutor);
        } catch (Exception e) {
            LiteavLog.e(TAG, "startAutoFocusAtPosition failed, point:(" + x + ", " + y + ")", e);
            // The listener was never attached on this path, so the flag has to be cleared here or
            // every later tap would be ignored.
            this.autoFocusing.set(false);
        }
    }

    /**
     * The focus outcome is only logged. The finally block clears the busy flag for success,
     * failure and cancellation alike.
     */
    private void onFocusResult(ListenableFuture<FocusMeteringResult> future, int x, int y) {
        try {
            FocusMeteringResult result = future.get();
            LiteavLog.i(TAG, "startAutoFocusAtPosition result:" + result.isFocusSuccessful() + ", point:(" + x
                    + ", " + y + ")");
        } catch (Exception e) {
            LiteavLog.e(TAG, "startAutoFocusAtPosition failed, point:(" + x + ", " + y + ")", e);
        } finally {
            this.autoFocusing.set(false);
        }
    }

    /**
     * 开始采集
     *
     * @param captureParams 包含摄像头状态的参数
     * @param surfaceTexture 从该 {@link SurfaceTexture} 对象中获取视频帧
     */
    @Override
    public boolean startCapture(final CameraCaptureParams captureParams, final SurfaceTexture surfaceTexture,
            final CameraEventCallback callback) {
        // Binding runs on the main thread while this thread waits on bindLatch, so calling from
        // the main thread would block it forever.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            LiteavLog.e(TAG, "startCapture must not be called on the UI thread");
            return false;
        }
        if (captureParams == null || surfaceTexture == null) {
            LiteavLog.e(TAG, "captureParams or surfaceTexture is null");
            return false;
        }
        // A new start requires IDLE, which only the constructor and stopCapture set.
        if (this.status != CameraControllerInterface.CameraStatus.IDLE) {
            LiteavLog.e(TAG, "it's capturing, you should Stop first.");
            return false;
        }
        this.eventCallback = callback;
        // On failure, stopCapture unbinds anything half bound and resets state, so a later start
        // begins from IDLE.
        if (!startCaptureInternal(captureParams, surfaceTexture)) {
            stopCapture();
            return false;
        }
        // PREVIEWING is set only after a full successful start. Camera errors are forwarded from
        // this point on.
        this.status = CameraControllerInterface.CameraStatus.PREVIEWING;
        return true;
    }

    /**
     * 停止采集
     */
    @Override
    public void stopCapture() {
        // Releases a thread still blocked in startCaptureInternal, which then sees bindSuccess as
        // false.
        if (this.bindLatch != null) {
            this.bindLatch.countDown();
        }
        this.bindLatch = null;
        // Face detection is switched off only if bindPreview had turned it on.
        if (this.faceDetectionRunning) {
            this.faceDetectionRunning = false;
            Camera closingCameraRef = this.camera;
            if (closingCameraRef != null) {
                try {
                    final CaptureRequestOptions faceDetectOff = new CaptureRequestOptions.Builder()
                            .setCaptureRequestOption(CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                                    CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF)
                            .build();
                    addOperationListener(Camera2CameraControl.from(closingCameraRef.getCameraControl())
                            .addCaptureRequestOptions(faceDetectOff), "stopFaceDetection", null);
                } catch (Throwable e) {
                    LiteavLog.w(TAG, "stopFaceDetection failed", e);
                }
            }
        }
        this.bindSuccess.set(false);
        final CountDownLatch unbindLatch = new CountDownLatch(1);
        // Unbinding runs on the main thread, where CameraX expects binding calls. Like
        // startCapture, this method must not be called on the main thread, because it waits for
        // the posted task.
        this.mainHandler.post(() -> unbindCamera(unbindLatch));
        try {
            // An interrupt ends the wait early, and the reset below still runs.
            unbindLatch.await();
        } catch (InterruptedException e) {
            LiteavLog.e(TAG, "stopCapture interrupted while waiting unbind preview", e);
        }
        // Resets per-session state. Zoom fraction, exposure normalization, rotation correction and
        // the enable flags are kept for the next start, while the torch request is cleared.
        this.surfaceTexture = null;
        this.previewSize = null;
        this.supportedPreviewSizes = null;
        this.cameraSystemRotation = Rotation.NORMAL;
        this.torchOn = false;
        this.minZoomRatio = 1;
        this.maxZoomRatio = 1;
        this.focusPositionSupported = false;
        this.autoFocusing.set(false);
        this.stabilizationChecked = false;
        this.oisSupported = false;
        this.eisSupported = false;
        this.stabilizationMode = ProducerDef.StabilizationMode.OFF;
        this.activeArrayRect = null;
        this.currentIso = 0;
        this.faceRectTracker.reset();
        this.status = CameraControllerInterface.CameraStatus.IDLE;
        LiteavLog.i(TAG, "stopCapture success");
    }

    // 在主线程中解绑相机并销毁生命周期
    private void unbindCamera(CountDownLatch latch) {
        try {
            ProcessCameraProvider provider = this.cameraProvider;
            if (provider != null) {
                provider.unbindAll();
            }
        } catch (Exception e) {
            LiteavLog.w(TAG, "unbindAll failed", e);
        } finally {
            this.cameraProvider = null;
        }
        try {
            SimpleLifecycleOwner owner = this.lifecycleOwner;
            if (owner != null) {
                owner.destroy();
            }
        } catch (Exception e) {
            LiteavLog.w(TAG, "destroy lifecycleOwner failed", e);
        } finally {
            this.lifecycleOwner = null;
        }
        this.camera = null;
        latch.countDown();
    }

    @Override
    public void turnOnTorch(boolean on) {
        // Same-value calls return early. A request made before startCapture is stored and applied
        // by startCaptureInternal.
        if (this.torchOn == on) {
            return;
        }
        LiteavLog.i(TAG, "turnOnTorch:" + on);
        this.torchOn = on;
        updateTorch();
    }

    public CameraXController(TaskRunner taskQueue) {
        this.logThrottler = new LogThrottler();
        this.status = CameraControllerInterface.CameraStatus.IDLE;
        this.frontCamera = true;
        this.cameraSystemRotation = Rotation.NORMAL;
        this.cameraRotationCorrection = null;
        this.resolutionStrategy = 1;
        this.dynamicFpsEnabled = false;
        this.faceDetectionEnabled = false;
        this.faceDetectionRunning = false;
        this.faceAeMode = 0;
        this.currentIso = 0;
        this.taskQueue = taskQueue;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // A method reference turns the handler into an Executor, so executor tasks are posted to
        // the main looper.
        this.mainExecutor = this.mainHandler::post;
    }

    /**
     * Converts the stored normalization into an index within the camera's range through
     * CameraHelper. It does nothing when no camera is bound.
     */
    private void updateExposureCompensation() {
        final Camera cameraRef = this.camera;
        if (cameraRef == null) {
            return;
        }
        CameraInfo cameraInfoRef = cameraRef.getCameraInfo();
        ExposureState exposureState = cameraInfoRef.getExposureState();

        if (!exposureState.isExposureCompensationSupported()) {
            LiteavLog.i(TAG, "camera doesn't support exposure compensation");
            return;
        }

        Range<Integer> range = exposureState.getExposureCompensationRange();
        int exposure = CameraHelper.exposureIndexFromNormalization(this.exposureNormalization,
                range.getLower(), range.getUpper());
        addOperationListener(cameraRef.getCameraControl().setExposureCompensationIndex(exposure), "setExposureCompensation", "exposure: " + exposure);
    }

    private void updateTorch() {
        final Camera cameraRef = this.camera;
        if (cameraRef == null) {
            LiteavLog.e(TAG, "updateTorch fail, mCameraStatus:" + status);
            return;
        }
        // Without a flash unit the request is dropped, but torchOn keeps the stored value.
        if (!cameraRef.getCameraInfo().hasFlashUnit()) {
            LiteavLog.w(TAG, "updateTorch fail, current camera no support flash unit.");
            return;
        }
        boolean enabled = this.torchOn;
        addOperationListener(cameraRef.getCameraControl().enableTorch(enabled), "updateTorch", "enabled: " + enabled);
    }

    /**
     * Stores the texture and facing, waits for bindPreview and the surface request, then applies
     * stored settings and probes focus support. It returns false on any bind failure.
     */
    private boolean startCaptureInternal(final CameraCaptureParams captureParams, final SurfaceTexture surfaceTexture) {
        Context applicationContext = ContextUtils.getApplicationContext();
        if (applicationContext == null) {
            LiteavLog.e(TAG, "startCaptureInternal failed, application context is null");
            return false;
        }
        this.surfaceTexture = surfaceTexture;
        this.frontCamera = captureParams.frontCamera == null || captureParams.frontCamera;
        this.stabilizationChecked = false;

        try {
            this.bindSuccess.set(false);
            // A new latch is created before the provider request is posted, so setBindResult from
            // bindPreview or onSurfaceRequested counts down this attempt's latch.
            this.bindLatch = new CountDownLatch(1);
            final ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(applicationContext);
            // The listener runs bindPreview on the main thread once the provider is available.
            future.addListener(() -> bindPreview(future, captureParams), this.mainExecutor);
            // The wait has no time limit. It ends only through setBindResult or stopCapture.
            this.bindLatch.await();
        } catch (InterruptedException e) {
            LiteavLog.e(TAG, "startCapture interrupted while waiting bind preview", e);
            setBindResult(false);
            return false;
        }
        // Also false when stopCapture aborted the wait, since stopCapture clears bindSuccess.
        if (!this.bindSuccess.get()) {
            return false;
        }

        Camera cameraRef = this.camera;
        if (cameraRef != null) {
            // The zoom LiveData may not have a value yet, in which case the range stays 1..1 and
            // zoom counts as unsupported.
            ZoomState zoomState = cameraRef.getCameraInfo().getZoomState().getValue();
            if (zoomState == null) {
                LiteavLog.w(TAG, "updateZoomLevelRange fail, zoom state is null");
            } else {
                this.minZoomRatio = zoomState.getMinZoomRatio();
                this.maxZoomRatio = zoomState.getMaxZoomRatio();
                LiteavLog.i(TAG, "updateZoomLevelRange, minZoomLevel:" + this.minZoomRatio
                        + ", maxZoomLevel:" + this.maxZoomRatio);
            }
        }
        // Applies the stored zoom, exposure and torch settings to the newly bound camera, in that
        // order.
        updateZoom();
        updateExposureCompensation();
        updateTorch();

        Camera focusCameraRef = this.camera;
        if (focusCameraRef == null) {
            LiteavLog.w(TAG, "checkFocusMeteringAbility failed, status: " + this.status);
            this.focusPositionSupported = false;
        } else {
            CameraInfo cameraInfo = focusCameraRef.getCameraInfo();
            // A 1x1 factory makes (0.5, 0.5) the center. The probe checks whether an autofocus
            // point there is supported, and the result stands for the whole preview.
            SurfaceOrientedMeteringPointFactory meteringPointFactory = new SurfaceOrientedMeteringPointFactory(1.0f, 1.0f);
            MeteringPoint centerPoint = meteringPointFactory.createPoint(0.5f, 0.5f);
            final FocusMeteringAction action =
                    new FocusMeteringAction.Builder(centerPoint, FocusMeteringAction.FLAG_AF).build();
            this.focusPositionSupported = cameraInfo.isFocusMeteringSupported(action);
            if (!this.focusPositionSupported) {
                LiteavLog.w(TAG, "Current " + (this.frontCamera ? "front camera" : "back camera")
                        + " is not support focus position in preview.");
            }
        }
        LiteavLog.i(TAG, "startCaptureInternal success, zoomRange: (" + this.minZoomRatio + ","
                + this.maxZoomRatio + "), supportFocusMetering: " + this.focusPositionSupported);
        return true;
    }

    // 在主线程中选择摄像头、创建预览并绑定到生命周期
    private void bindPreview(ListenableFuture<ProcessCameraProvider> future, CameraCaptureParams captureParams) {
        try {
            // The provider is stored before the thread check, so unbindCamera can still reach it
            // after an early failure.
            this.cameraProvider = future.get(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            SimpleLifecycleOwner owner = new SimpleLifecycleOwner();
            this.lifecycleOwner = owner;
            ProcessCameraProvider provider = this.cameraProvider;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                LiteavLog.e(TAG, "bindPreview must be called on UI thread");
                setBindResult(false);
                return;
            }
            // Clears bindings left by earlier sessions on the process-wide provider before binding
            // the new preview.
            provider.unbindAll();
            boolean isFront = this.frontCamera;
            CameraSelector selector;
            if (isFront) {
                selector = CameraSelector.DEFAULT_FRONT_CAMERA;
            } else {
                selector = CameraSelector.DEFAULT_BACK_CAMERA;
            }
            CameraInfo cameraInfo = selectCameraInfo(provider, selector);
            Rotation sensorRotation = getSensorRotation(cameraInfo);
            // The correction overrides the sensor rotation for size selection only.
            // cameraSystemRotation below still records the sensor rotation.
            Rotation cameraRotation = this.cameraRotationCorrection;
            if (cameraRotation == null) {
                cameraRotation = sensorRotation;
            }
            List<Size> sizes = getSupportedPreviewSizes(cameraInfo);
            Size expectSize = CameraHelper.findBestPreviewSize(sizes, cameraRotation, captureParams.width,
                    captureParams.height, this.resolutionStrategy);
            android.util.Size targetResolution;
            // For 90 and 270 degrees, width and height are swapped. For example, an expected
            // 720x1280 gives a target resolution of 1280x720.
            if (cameraRotation != Rotation.ROTATION_90 && cameraRotation != Rotation.ROTATION_270) {
                targetResolution = new android.util.Size(expectSize.width, expectSize.height);
            } else {
                targetResolution = new android.util.Size(expectSize.height, expectSize.width);
            }
            int fps = captureParams.fps;
            // Target rotation is fixed at 0, so CameraX applies no display rotation to the frames.
            Preview.Builder previewBuilder = new Preview.Builder().setTargetRotation(Surface.ROTATION_0)
                    .setTargetResolution(targetResolution);
            Camera2Interop.Extender<Preview> extender = new Camera2Interop.Extender<>(previewBuilder);
            extender.setSessionCaptureCallback(this.sessionCaptureCallback);
            // Invalid ranges are dropped before selection. When no range is chosen, no AE fps
            // option is set and the camera keeps its default.
            FpsRange fpsRange = CameraHelper.selectFpsRange(convertFpsRanges(getCameraCharacteristic2(cameraInfo,
                    CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)), fps, this.dynamicFpsEnabled);
            if (fpsRange != null) {
                extender.setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                        new Range<>(fpsRange.min, fpsRange.max));
            }
            // Face detection is requested only when the caller enabled it and the camera reports a
            // maximum face count above zero.
            boolean faceDetection = this.faceDetectionEnabled && isFaceDetectionSupported(cameraInfo);
            // 策略 0 关闭人脸 AE，2 仅对前置摄像头生效，3 仅对后置摄像头生效
            int aeStrategy = this.faceAeMode;
            boolean faceAe;
            // Any non-zero strategy other than 2 or 3 applies to both cameras. For example,
            // strategy 2 with the back camera disables face AE, and strategy 1 checks the front or
            // back camera for the face-priority scene mode.
            if (aeStrategy != 0 && (aeStrategy != 2 || this.frontCamera) && (aeStrategy != 3 || !this.frontCamera)) {
                faceAe = containsModeOne(getCameraCharacteristic2(cameraInfo,
                        CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES));
                if (!faceAe) {
                    LiteavLog.w(TAG, "enable face ae, but device not support.");
                }
            } else {
                faceAe = false;
            }
            // Only this path sets faceDetectionRunning. Face AE alone also enables face detection,
            // but face rectangles are not tracked then.
            if (faceDetection) {
                extender.setCaptureRequestOption(CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE);
                this.faceDetectionRunning = true;
            }
            if (faceAe) {
                extender.setCaptureRequestOption(CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE);
                // A scene mode takes effect only when the control mode is set to use scene modes.
                extender.setCaptureRequestOption(CaptureRequest.CONTROL_MODE,
                        CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
                extender.setCaptureRequestOption(CaptureRequest.CONTROL_SCENE_MODE,
                        CaptureRequest.CONTROL_SCENE_MODE_FACE_PRIORITY);
            }
            LiteavLog.i(TAG, "createPreview, targetResolution:" + targetResolution + ", aeFpsRange:" + fpsRange
                    + ", faceDetection:" + faceDetection + ", faceAE:" + faceAe);
            Preview preview = previewBuilder.build();
            // Registering this class as the surface provider leads CameraX to call
            // onSurfaceRequested after binding.
            preview.setSurfaceProvider(this);
            this.camera = provider.bindToLifecycle(owner, selector, preview);
            // The observer is tied to the owner, so destroying the owner removes it.
            this.camera.getCameraInfo().getCameraState().observe(owner, new CameraStateObserver());
            owner.start();
            // The tracker needs the sensor rotation and the facing to map face bounds into preview
            // space.
            faceRectTracker.sensorRotation = sensorRotation.mValue;
            faceRectTracker.frontCamera = isFront;
            this.cameraSystemRotation = sensorRotation;
            this.supportedPreviewSizes = sizes;
            // Stored for onCaptureResult, which skips face tracking while this is null.
            this.activeArrayRect = getCameraCharacteristic2(cameraInfo, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            LiteavLog.i(TAG, "bindPreview success, front:" + isFront + ", sensorRotation:" + sensorRotation
                    + ", cameraRotation:" + cameraRotation + ", expectSize:" + expectSize
                    + ", targetResolution:" + targetResolution);
        } catch (Exception e) {
            LiteavLog.e(TAG, "bindPreview failed.", e);
            setBindResult(false);
        }
    }

    /**
     * Falls back to NORMAL when no camera matched or the rotation could not be read.
     */
    private static Rotation getSensorRotation(CameraInfo cameraInfo) {
        if (cameraInfo == null) {
            LiteavLog.w(TAG, "getSensorRotation fail, cameraInfo is null");
            return Rotation.NORMAL;
        }
        try {
            return Rotation.fromValue(cameraInfo.getSensorRotationDegrees());
        } catch (Exception e) {
            LiteavLog.e(TAG, "getSensorRotation failed", e);
            return Rotation.NORMAL;
        }
    }

    /**
     * Lists SurfaceTexture output sizes from the stream configuration map. It returns null on any
     * failure.
     */
    private static List<Size> getSupportedPreviewSizes(CameraInfo cameraInfo) {
        if (cameraInfo == null) {
            LiteavLog.e(TAG, "getSupportedPreviewSizes fail, cameraInfo is null");
            return null;
        }
        try {
            StreamConfigurationMap map = getCameraCharacteristic2(cameraInfo,
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                LiteavLog.e(TAG, "getSupportedPreviewSizes fail, StreamConfigurationMap is null");
                return null;
            }
            android.util.Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
            if (outputSizes == null) {
                LiteavLog.e(TAG, "getSupportedPreviewSizes fail, output sizes is null");
                return null;
            }
            List<Size> sizes = new ArrayList<>(outputSizes.length);
            for (android.util.Size size : outputSizes) {
                sizes.add(new Size(size.getWidth(), size.getHeight()));
            }
            return sizes;
        } catch (Exception e) {
            LiteavLog.e(TAG, "getSupportedPreviewSizes failed", e);
            return null;
        }
    }

    /**
     * Skips null entries and inverted ranges such as [30, 15], and returns an empty array when
     * there are no valid ranges.
     */
    private static FpsRange[] convertFpsRanges(Range<Integer>[] fpsRanges) {
        if (fpsRanges == null || fpsRanges.length == 0) {
            return new FpsRange[0];
        }
        List<FpsRange> ranges = new ArrayList<>(fpsRanges.length);
        for (Range<Integer> range : fpsRanges) {
            if (range == null || range.getLower() == null || range.getUpper() == null
                    || range.getLower() > range.getUpper()) {
                continue;
            }
            ranges.add(new FpsRange(range.getLower(), range.getUpper()));
        }
        return ranges.toArray(new FpsRange[0]);
    }

    /**
     * The result is set before the countdown, so the waiting thread always reads this attempt's
     * value. After stopCapture has nulled the latch, only the flag changes.
     */
    private void setBindResult(boolean success) {
        final CountDownLatch latch = this.bindLatch;
        this.bindSuccess.set(success);
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Maps the fraction linearly onto the zoom range. For example, min 1, max 8 and fraction 0.5
     * give 1 + 0.5 x 7 = 4.5.
     */
    private void updateZoom() {
        Camera cameraRef = this.camera;
        if (cameraRef == null) {
            return;
        }

        float zoomRatio = this.minZoomRatio + this.zoomFraction * (this.maxZoomRatio - this.minZoomRatio);
        // Keeps float rounding from pushing the ratio outside the camera's range.
        zoomRatio = MathUtil.clamp(zoomRatio, this.minZoomRatio, this.maxZoomRatio);
        addOperationListener(cameraRef.getCameraControl().setZoomRatio(zoomRatio), "setZoom", "zoomRatio: " + zoomRatio);
    }

    private static boolean isFaceDetectionSupported(CameraInfo cameraInfo) {
        Integer maxFaceCount = getCameraCharacteristic2(cameraInfo, CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
        return maxFaceCount != null && maxFaceCount > 0;
    }

    /**
     * Returns the first camera the selector accepts, or null when none match or the lookup throws.
     */
    private static CameraInfo selectCameraInfo(ProcessCameraProvider cameraProvider, CameraSelector selector) {
        try {
            List<CameraInfo> cameraInfos = selector.filter(cameraProvider.getAvailableCameraInfos());
            if (!cameraInfos.isEmpty()) {
                return cameraInfos.get(0);
            }
        } catch (Exception e) {
            LiteavLog.e(TAG, "selectCameraInfo failed", e);
        }
        LiteavLog.w(TAG, "selectCameraInfo fail, no camera matches the selector");
        return null;
    }

    /**
     * Returns null for a missing camera, an absent key or an interop failure. Callers treat null
     * as unsupported.
     */
    private static <T> T getCameraCharacteristic2(CameraInfo cameraInfo,
            CameraCharacteristics.Key<T> key) {
        if (cameraInfo == null) {
            LiteavLog.w(TAG, "getCameraCharacteristic fail, cameraInfo is null, key:" + key);
            return null;
        }
        try {
            return Camera2CameraInfo.from(cameraInfo).getCameraCharacteristic(key);
        } catch (Throwable e) {
            LiteavLog.e(TAG, "getCameraCharacteristic failed, key:" + key, e);
            return null;
        }
    }

    /**
     * ISO is updated for every frame, before the face checks, so it is current even when face
     * detection is off.
     */
    private void onCaptureResult(CaptureResult result) {
        Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
        this.currentIso = iso != null ? iso : 0;

        if (!this.faceDetectionEnabled || !this.faceDetectionRunning) {
            return;
        }

        Rect effectiveArrayRect = this.activeArrayRect;
        if (effectiveArrayRect == null) {
            return;
        }

        Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
        // A frame without faces leaves the tracker's previous state untouched.
        if (faces == null || faces.length == 0) {
            return;
        }

        List<Rect> faceBounds = new ArrayList<>(faces.length);
        for (Face face : faces) {
            faceBounds.add(face.getBounds());
        }

        // When the result has no crop region, the full active array is used as the crop.
        Rect scalerCropRegion = result.get(CaptureResult.SCALER_CROP_REGION);
        faceRectTracker.updateFaces(faceBounds, effectiveArrayRect,
                scalerCropRegion == null ? effectiveArrayRect : scalerCropRegion);
    }

    // 检查模式列表中是否包含取值为 1 的模式
    private static boolean containsModeOne(int[] modes) {
        // A null mode list counts as unsupported.
        if (modes == null) {
            return false;
        }
        for (int mode : modes) {
            if (mode == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 监听 CameraX 的 ListenableFuture 操作结果。
     *
     * @param future 需要监听结果的 operation。
     * @param operationName 需要记录在 log 中的操作名称。
     * @param logDetails 需要记录在 log 中详细信息上下文（如参数等），可以为 null。
     */
    private void addOperationListener(ListenableFuture<?> future, String operationName, String logDetails) {
        // The listener runs on the main thread once the operation completes, and its result is
        // only logged.
        future.addListener(() -> onOperationResult(logDetails, future, operationName), mainExecutor);
    }

    /**
     * The future is already complete here, so get returns at once and only surfaces the outcome.
     */
    private void onOperationResult(String logDetails, ListenableFuture<?> future, String operationName) {
        if (logDetails == null) {
            logDetails = "";
        }
        try {
            future.get();
        } catch (CancellationException e) {
            LiteavLog.i(TAG, operationName + " cancelled, " + logDetails);
        } catch (ExecutionException e) {
            // A newer request for the same control cancels the earlier one, as during repeated
            // zoom or exposure changes, so these logs are throttled per operation.
            if (e.getCause() instanceof CameraControl.OperationCanceledException) {
                LiteavLog.i(logThrottler.forKey(operationName), TAG, "%s cancelled by a newer request, %s",
                        operationName, logDetails);
                return;
            }
            LiteavLog.e(TAG, operationName + " failed, " + logDetails, e);
        } catch (Exception e) {
            LiteavLog.e(TAG, operationName + " failed, " + logDetails, e);
        }
    }

    /**
     * Releases the Surface once CameraX reports the request's result, whatever that result is, so
     * each Surface made in onSurfaceRequested is released.
     */
    public class SurfaceReleaseListener implements Consumer<SurfaceRequest.Result> {
        private final Surface mSurface;

        public SurfaceReleaseListener(Surface surface) {
            mSurface = surface;
        }

        @Override
        public void accept(SurfaceRequest.Result result) {
            mSurface.release();
        }
    }
}
