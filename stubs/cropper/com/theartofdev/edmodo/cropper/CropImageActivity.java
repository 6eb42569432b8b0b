// Stand-in for the image cropper library, which no registry serves: written from the app's calls only.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image of the Intent's Uri with its crop area. Crop writes the cropped image as a
 * JPEG into the app's cache and finishes RESULT_OK with its Uri; an image that cannot be read
 * or written finishes with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public class CropImageActivity extends Activity {

	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
			finish();
			return;
		}

		cropImageView = new CropImageView(this);
		cropImageView.setImageBitmap(bitmap);
		cropImageView.setGuidelines(getIntent().getBooleanExtra(CropImage.EXTRA_GUIDELINES, false));
		Button btnCrop = new Button(this);
		btnCrop.setText("Crop");
		btnCrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		layout.addView(btnCrop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	private void crop() {
		File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		} catch (IOException e) {
			e.printStackTrace();
			setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
		}
		finish();
	}
}
