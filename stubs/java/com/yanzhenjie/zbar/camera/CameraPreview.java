/*
 * Stand-in for the zbar scanner's CameraPreview (a camera device and a native decoder): shows the
 * platform camera's preview on a SurfaceView and decodes each preview frame's luminance (the NV21
 * Y plane, at the camera's preview size) with zxing. Frames arrive on the thread that opened the
 * camera (the main thread), are decoded there, and the first text found goes to the ScanCallback;
 * decoding then rests until start() is called again.
 */
package com.yanzhenjie.zbar.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final SurfaceView mSurfaceView;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private ScanCallback mCallback;
    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mScanning;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScanCallback(ScanCallback callback) {
        mCallback = callback;
    }

    /**
     * Opens the back camera (if not open yet) and starts decoding.
     *
     * @return false when there is no camera or it cannot be opened
     */
    public boolean start() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                if (mCamera != null) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        mCamera.setParameters(parameters);
                    }
                    mCamera.setDisplayOrientation(90);
                    mCamera.setPreviewCallback(this);
                }
            } catch (RuntimeException e) {
                stop();
            }
            if (mCamera != null && mSurfaceReady) {
                showPreview();
            }
        }
        mScanning = mCamera != null;
        return mScanning;
    }

    /** Stops the preview and releases the camera. */
    public void stop() {
        mScanning = false;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void showPreview() {
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            stop();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mScanning || mCallback == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text;
        try {
            text = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            mReader.reset();
        }
        if (text != null && !text.trim().isEmpty()) {
            mScanning = false;
            mCallback.onScanResult(text.trim());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            showPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
