/*
 * Two independent things must be ready before scanning can start. The camera is opened in onResume
 * once the camera permission is held and released in onPause, while the preview surface arrives
 * separately through the SurfaceHolder callbacks. startPreview is called from both paths and
 * proceeds only when both are ready. Every preview frame is handed to zxing; frames without a code
 * are skipped, and the first successful decode ends the screen.
 */
package com.priralio.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.priralio.tools.FixerMyWorkOrderActivityData;

import java.io.IOException;

/**
 * Bar-code and QR-code scanner: the camera's preview frames are decoded with zxing until one holds
 * a code; its text goes to FixerMyWorkOrderActivityData.SetBarCode and the screen closes with
 * RESULT_OK.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * Null whenever the camera is released; openCamera and onPause rely on this to avoid a second
	 * open or release.
	 */
	private Camera mcamera;
	private SurfaceHolder mholder;
	/**
	 * Set by the surface callbacks. startPreview needs it because a display can't be attached
	 * before the surface exists.
	 */
	private boolean mhasSurface;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private final MultiFormatReader mreader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mholder = ((SurfaceView) findViewById(R.id.capturepreview)).getHolder();
		mholder.addCallback(this);
		findViewById(R.id.captureback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkSelfPermission(permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			// If the user grants the permission, onRequestPermissionsResult opens the camera.
			requestPermissions(new String[] { permission.CAMERA }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		if (mcamera != null) {
			// The callback is cleared first, so no frame is delivered for a released camera.
			mcamera.setPreviewCallback(null);
			mcamera.stopPreview();
			mcamera.release();
			mcamera = null;
		}
		super.onPause();
	}

	private void openCamera() {
		if (mcamera == null) {
			// Camera.open() with no argument opens the first back-facing camera.
			mcamera = Camera.open();
			startPreview();
		}
	}

	/**
	 * The preview starts once both the camera and the surface are there.
	 */
	private void startPreview() {
		if (mcamera == null || !mhasSurface) {
			return;
		}
		try {
			// If the display can't be attached, the preview never starts and no frames are
			// decoded.
			mcamera.setPreviewDisplay(mholder);
		} catch (IOException e) {
			return;
		}
		mcamera.setPreviewCallback(this);
		mcamera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mhasSurface = true;
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mhasSurface = false;
	}

	/**
	 * A preview frame is NV21: its first width*height bytes are the luminance zxing reads.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read from the camera parameters for each frame, so the buffer is sliced with
		// the current preview dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop rectangle covers the whole frame, and the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = mreader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			((FixerMyWorkOrderActivityData) getApplication()).SetBarCode(result.getText());
			setResult(RESULT_OK);
			finish();
		} catch (ReaderException e) {
			// 本帧没有条码，等下一帧
		} finally {
			// Reset after every attempt, success or failure, so no state carries into the next
			// frame.
			mreader.reset();
		}
	}
}
