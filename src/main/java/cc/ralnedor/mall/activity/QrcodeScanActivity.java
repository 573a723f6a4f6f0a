/*
 * Reads barcodes from the camera preview and returns the first decoded text to the caller as the
 * "result" extra with RESULT_OK. The camera is opened in onResume and released in onPause. The
 * surface callback attaches the preview display again if the surface appears after the camera is
 * open. Every preview frame reaches onPreviewFrame, which decodes the whole frame with one shared
 * reader and finishes the activity on the first success.
 */
package cc.ralnedor.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import cc.ralnedor.mall.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码: 从相机预览帧中识别二维码/条码, 识别出的文字作为 "result" 返回
 */
public class QrcodeScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * One reader serves every frame and is reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qrcode_scan);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() opens the first back-facing camera; any failure here, including having
            // no camera, is caught and only logged, and the screen then stays without a preview.
            camera = Camera.open();
            // The surface may not exist yet at this point; surfaceCreated sets the display again
            // once it does.
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The frame callback is removed before stopping and releasing, so no frame is
            // delivered to a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Each preview frame (NV21: its first width*height bytes are the luminance) is decoded until
     * one holds a code.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame size is read from the camera's current parameters on every frame, so the
        // luminance source always matches the buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The crop rectangle 0, 0, width, height covers the whole frame, and false keeps the
            // image unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // no code in this frame
        } finally {
            // Resetting in finally clears the reader's state after every frame, whether or not a
            // code was found.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is null when the surface arrives before onResume has opened it, and then
        // nothing is attached here.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
