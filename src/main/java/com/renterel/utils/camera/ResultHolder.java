package com.renterel.utils.camera;

/**
 * Holds the JPEG bytes of the last photo taken by CameraActivity.
 */
public class ResultHolder {

	private static byte[] image;

	public static void setImage(byte[] image) {
		ResultHolder.image = image;
	}

	public static byte[] getImage() {
		return image;
	}
}
