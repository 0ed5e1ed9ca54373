/*
 * Scans a QR code from the camera preview. The camera is opened from surfaceCreated, or from
 * onResume when the surface already exists, and released in onPause. Frames are requested one at a
 * time with a one-shot callback; each is decoded on a new thread, after which the UI thread either
 * hands the text to ScanListActivity and finishes, or asks for the next frame while the camera is
 * still open.
 */
package com.jallavel.dolphin.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.ui.newversion.activity.ScanListActivity;

/**
 * 扫描二维码：相机预览的每一帧交给 zxing 识别，识别出后打开 ScanListActivity 搜索结果
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        SurfaceView surfaceView = findViewById(R.id.sv_preview);
        // Registering as the holder's callback is what later brings surfaceCreated and so the
        // first openCamera.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 界面只是被遮住时 surface 还在，直接打开相机；否则等 surfaceCreated
        if (mHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Nulling mCamera lets openCamera open a new camera on the next resume, and makes a
            // decode that finishes after this point stop asking for frames.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 预览尺寸用相机的默认值，不随 surface 改变
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the holder cleared, onResume waits for surfaceCreated instead of opening the camera
        // without a surface.
        mHolder = null;
    }

    private void openCamera() {
        // Both onResume and surfaceCreated can call this, so an already open camera is kept rather
        // than opened twice.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Rotates only the on-screen preview by 90 degrees; the frames passed to
            // onPreviewFrame keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only where the camera lists it; otherwise the default focus
            // mode stays.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // Asks for just the next frame; onPreviewFrame re-arms this after each failed decode,
            // so at most one frame is being decoded at a time.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or starting the preview, including Camera.open throwing
            // when the camera is in use, ends the screen after a toast.
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 一次取一帧，在子线程识别；没识别出来再取下一帧
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The preview size is read here, before the worker starts, because decode needs the
        // frame's width and height.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(() -> {
            final String text = decode(data, size.width, size.height);
            // Back on the UI thread, the result and the re-arm run on the same thread as onPause,
            // so the mCamera check below sees its latest value.
            runOnUiThread(() -> {
                if (text != null) {
                    onResult(text);
                } else if (mCamera != null) {
                    mCamera.setOneShotPreviewCallback(this);
                }
            });
        }).start();
    }

    /**
     * 识别一帧 NV21 图像里的二维码，没有则返回 null
     */
    public static String decode(byte[] data, int width, int height) {
        // Uses the whole frame as the crop with no mirroring, reading only the leading luminance
        // bytes of the NV21 data.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // ReaderException covers a frame with no code as well as an unreadable one; both
            // return null so another frame is tried.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void onResult(String text) {
        Intent intent = new Intent(this, ScanListActivity.class);
        // ScanListActivity gets the decoded text under the "qr_scan_result" extra; finishing here
        // also releases the camera through onPause.
        intent.putExtra("qr_scan_result", text);
        startActivity(intent);
        finish();
    }
}
