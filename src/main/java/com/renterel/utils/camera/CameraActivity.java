/*
 * Takes one photo with the device camera. onCreate makes the activity the preview surface's
 * callback and wires the Capture button; onResume opens and orients the camera, and onPause
 * releases it. The preview starts only once both a camera and a surface exist, whichever of
 * onResume or surfaceCreated comes last.
 */
package com.renterel.utils.camera;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renterel.R;

import java.io.IOException;

/**
 * Shows the back camera's preview; Capture takes a photo, keeps its JPEG bytes in ResultHolder
 * and finishes with RESULT_OK. Without a camera it finishes with RESULT_CANCELED.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);
		((SurfaceView) findViewById(R.id.cameraPreview)).getHolder().addCallback(this);
		findViewById(R.id.btnCapture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so a second tap cannot start another takePicture before the first
				// callback finishes the activity.
				v.setEnabled(false);
				camera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera c) {
						ResultHolder.setImage(data);
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open returns null when there is no back camera and throws when it cannot
			// connect; both cases end in finish().
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (camera == null) {
			finish();
			return;
		}
		// A back camera's sensor is usually mounted at 90 degrees to a phone held upright.
		int rotation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0;
		camera.setDisplayOrientation(rotation);
		Camera.Parameters parameters = camera.getParameters();
		// Applies the same angle as the preview to the saved JPEG.
		parameters.setRotation(rotation);
		camera.setParameters(parameters);
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			// Releasing on pause lets other apps use the camera; onResume opens it again.
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		if (camera != null && surfaceHolder != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so startPreview never binds the camera to a destroyed surface.
		surfaceHolder = null;
	}
}
