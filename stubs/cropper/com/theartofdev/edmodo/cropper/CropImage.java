// Stand-in for the image cropper library, which no registry serves: written from the app's calls only.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Starts CropImageActivity for an image and reads its answer: RESULT_OK with the Uri of the
 * cropped image, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE when the image cannot be read.
 */
public final class CropImage {

	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 2001;
	public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 2002;
	static final String EXTRA_GUIDELINES = "guidelines";

	public static ActivityBuilder activity(Uri uri) {
		return new ActivityBuilder(uri);
	}

	/** The answer in data, or null when the activity returned no Intent (e.g. Back). */
	public static ActivityResult getActivityResult(Intent data) {
		return data == null ? null : new ActivityResult(data.getData());
	}

	public static final class ActivityBuilder {
		private final Uri uri;
		private boolean guidelines;

		ActivityBuilder(Uri uri) {
			this.uri = uri;
		}

		public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
			this.guidelines = guidelines == CropImageView.Guidelines.ON;
			return this;
		}

		/** The answer goes to fragment's onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
		public void start(Context context, Fragment fragment) {
			Intent intent = new Intent(context, CropImageActivity.class);
			intent.setData(uri);
			intent.putExtra(EXTRA_GUIDELINES, guidelines);
			fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	public static final class ActivityResult {
		private final Uri uri;

		ActivityResult(Uri uri) {
			this.uri = uri;
		}

		public Uri getUri() {
			return uri;
		}
	}
}
