/*
 * Static helpers for media and images: extension checks on paths, clock formatting of millisecond
 * durations, dp to pixel conversion, and bitmap loading shrunk to a pixel budget. Both getBitmap
 * overloads read only the bounds, search for a sample size, decode sampled, then resize to an area
 * of maxPixels at the decoded aspect ratio. getImageUri saves a PNG into a folder made by
 * createDirIfNotExists and returns its file Uri.
 */
package com.renterel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils
{

	/**
	 * Matching is a case-sensitive substring test anywhere in the string, so "clip.MP3" is false
	 * and "a.mp3.bak" is true.
	 */
	public static boolean isAudio(String content)
	{
		if(content.contains(".mp3")||content.contains(".m4a")||content.contains(".flac")||content.contains(".wav"))
			return true;
		else
			return false;
	}
	public static boolean isVideo(String content)
	{
		if(content.contains(".3gp")||content.contains(".mp4"))
			return true;
		else
			return false;
	}

	/**
	 * Takes milliseconds: 3,725,000 prints "01:02:05" and 125,000 prints "02:05"; hours wrap at
	 * 24, so 25 hours shows as "01:00:00".
	 */
	public static String getDurationinMinutes(int duration)
	{
		final int seconds = ((duration / 1000) % 60);
		final int minutes = ((duration / (1000 * 60)) % 60);
		final int hours   = ((duration / (1000 * 60 * 60)) % 24);

		String time;

		if(hours>0) {
			time = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
		}
		else {
			time = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
		}

		return time;
	}

	public static int dpToPx(Context context, int valueInDp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		int pixels = (int) (valueInDp * metrics.density + 0.5f);
		return pixels;
	}
	public static Bitmap getBitmap(Context context, String contentPath, int maxPixels) {
		Bitmap scaledBitmap = null;
		Uri selectedImageUri = Uri.fromFile(new File(contentPath));
		int scale = 1;
		InputStream input = null;

		try {
			input = context.getContentResolver().openInputStream(selectedImageUri);
			BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();

			// Bounds-only decoding fills outWidth and outHeight without allocating pixels; it
			// consumes the stream, hence the close and reopen.
			onlyBoundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
			input.close();

			// grow the sample size until the pixel count drops to maxPixels or below
			while((onlyBoundsOptions.outWidth * onlyBoundsOptions.outHeight)
					* (1 / Math.pow(scale, 2)) > maxPixels) {
				scale++;
			}

			// The loop stops at the first scale within budget; stepping back one keeps the sampled
			// image above maxPixels, so the resize below only shrinks. For 4000 by 3000 and
			// 1,000,000, scale 4 gives 750,000, so 3 is used.
			if (scale > 1) {
				scale--;
				input = context.getContentResolver().openInputStream(selectedImageUri);
				int height;
				int width;

				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inSampleSize = scale;
				Bitmap b = BitmapFactory.decodeStream(input, null, bitmapOptions);

				height = b.getHeight();
				width = b.getWidth();


				// Picks a height so that width times height equals maxPixels at the decoded aspect
				// ratio. Ratio 4/3 and 1,000,000 give about 1154 by 866.
				double y = Math.sqrt((double) maxPixels / ((double) width / (double) height));
				double x = (y / (double) height) * width;

				scaledBitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
				// Only the resized copy is returned, so the sampled intermediate is released at
				// once.
				b.recycle();
				System.gc();

			} else {
				input = context.getContentResolver().openInputStream(selectedImageUri);
				scaledBitmap = BitmapFactory.decodeStream(input);
			}

			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return scaledBitmap;
	}

	/**
	 * Same sizing from a byte array; exceptions are logged and null is returned if decoding fails
	 * before a bitmap is assigned.
	 */
	public static Bitmap getBitmap(byte[] bytes, int maxPixels) {
		Bitmap scaledBitmap = null;
		BitmapFactory.Options onlyBoundsOptions;
		int scale =1;

		try {
			onlyBoundsOptions = new BitmapFactory.Options();
			onlyBoundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, onlyBoundsOptions);

			// grow the sample size until the pixel count drops to maxPixels or below
			while((onlyBoundsOptions.outWidth * onlyBoundsOptions.outHeight)
					* (1 / Math.pow(scale, 2)) > maxPixels) {
				scale++;
			}

			if (scale > 1) {
				scale--;

				int height;
				int width;

				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inSampleSize = scale;
				Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapOptions);

				height = b.getHeight();
				width = b.getWidth();


				double y = Math.sqrt((double) maxPixels / ((double) width / (double) height));
				double x = (y / (double) height) * width;

				scaledBitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
				b.recycle();
				System.gc();

			} else {
				scaledBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return scaledBitmap;
	}



	/**
	 * Always writes to the same temp.png, so each call replaces the previous image; errors are
	 * swallowed, and null comes back only when no File was built.
	 */
	public static Uri getImageUri(Bitmap bitmap) {
		FileOutputStream out = null;
		File file = null;
		try {
			String mFolder = createDirIfNotExists("RenteRel");
			file = new File(mFolder, "temp.png");
			out = new FileOutputStream(file.getAbsolutePath());
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {

		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {

			}
		}

		if (file != null) {
			Uri uri = Uri.fromFile(file);
			return uri;
		}
		return null;
	}


	/**
	 * The mkdirs result is not checked, so the path is returned whether or not the folder exists.
	 */
	public static String createDirIfNotExists(String folderName) {
		String mFolder = Environment.getExternalStorageDirectory() + "/"
				+ folderName;
		File file = new File(mFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		return mFolder;
	}

	public static String getFileName(String path) {
		// With no '/', lastIndexOf returns -1 and the whole path is returned.
		return path.substring(path.lastIndexOf('/') + 1, path.length());
	}
}
