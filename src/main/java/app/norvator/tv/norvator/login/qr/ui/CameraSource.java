package app.norvator.tv.norvator.login.qr.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the device camera for a detector: opens the camera facing the given way, asks for the
 * preview size, frame rate and focus mode closest to the requested ones, and shows the preview on
 * the surface CameraSourcePreview hands in. Each preview frame goes to the detector on a thread of
 * its own; a frame that comes while one is being detected replaces the one waiting. The detector is
 * released with the source.
 */
public class CameraSource {

    private final Detector<?> detector;
    private int facing;
    private int requestedPreviewWidth;
    private int requestedPreviewHeight;
    private float requestedFps;
    private String focusMode;

    private Camera camera;

    private final ThreadPoolExecutor detection = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(1), new ThreadPoolExecutor.DiscardOldestPolicy());

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
        detection.allowCoreThreadTimeOut(true);
    }

    /**
     * Opens the camera and starts the preview on holder. A started source is left as it is.
     *
     * @throws IOException when the preview cannot be shown on holder
     */
    synchronized void start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open(findCameraId(facing));
        if (opened == null) {
            throw new IOException("No camera facing " + facing);
        }
        camera = opened;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            stop();
            throw e;
        }
        Camera.Size frameSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback((data, c) -> detection.execute(() -> detector.receiveFrame(new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), frameSize.width, frameSize.height, ImageFormat.NV21).build())));
        camera.startPreview();
    }

    /**
     * Stops the preview and frees the camera; the source can be started again.
     */
    synchronized void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Stops the camera and releases the detector. The source cannot be used afterwards.
     */
    public void release() {
        stop();
        detection.shutdownNow();
        boolean interrupted = false;
        while (!detection.isTerminated()) {
            try {
                detection.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        detector.release();
    }

    /**
     * The first camera facing that way, or camera 0 when none does.
     */
    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The supported size whose width and height differ least, summed, from the requested ones.
     */
    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - requestedPreviewWidth) + Math.abs(size.height - requestedPreviewHeight);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /**
     * The supported range (in frames per 1000 s) whose ends lie closest to the requested rate.
     */
    private int[] closestFpsRange(List<int[]> ranges) {
        int wanted = (int) (requestedFps * 1000f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < bestDiff) {
                    best = range;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new CameraSource(detector);
        }

        /**
         * One of Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
         */
        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.requestedPreviewWidth = width;
            source.requestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.requestedFps = fps;
            return this;
        }

        /**
         * One of the Camera.Parameters.FOCUS_MODE_* values; ignored when the camera lacks it.
         */
        public Builder setFocusMode(String focusMode) {
            source.focusMode = focusMode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
