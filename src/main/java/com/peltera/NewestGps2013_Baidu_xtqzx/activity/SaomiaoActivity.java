/*
 * Scans a code through the camera. The camera is opened in each onResume and released in each
 * onPause. The preview surface is attached through surfaceCreated, either when the surface appears
 * or again on resume if it already exists. Every preview frame goes to ZXing's MultiFormatReader;
 * the first frame that decodes sets RESULT_OK with the text as the extra "Result" and finishes the
 * screen.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * Scans a device's IMEI code with the camera and returns it as the extra "Result".
 */
public class SaomiaoActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * Set between surfaceCreated and surfaceDestroyed, so onResume can attach a newly opened
	 * camera to a surface that already exists.
	 */
	private SurfaceHolder holder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saomiao);
		((TextView) findViewById(R.id.main_title_textview_center)).setText(R.string.saomiaoimei);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.saomiao_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening the camera on resume and releasing it on pause lets other apps use it while this
		// screen is hidden.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// On the first resume the surface may not exist yet; surfaceCreated attaches the camera
		// when it appears.
		if (holder != null) {
			surfaceCreated(holder);
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		// The callback is cleared before stopping and releasing, so no frame arrives for a
		// released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Cleared so a later onResume does not attach to a destroyed surface.
		holder = null;
	}

	/** Each preview frame is decoded; the first code found is the result. */
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		try {
			// The luminance source reads the first width × height bytes, which is the Y plane of
			// the YUV preview data. It uses the whole frame uncropped and not mirrored.
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			// The decoded text becomes the result; finish stops further frames from being handled
			// here.
			setResult(RESULT_OK, new Intent().putExtra("Result", result.getText()));
			finish();
		} catch (Exception e) {
			// No code in this frame: wait for the next one.
		}
	}
}
