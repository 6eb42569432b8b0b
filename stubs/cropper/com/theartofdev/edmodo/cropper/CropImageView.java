// Stand-in for the image cropper library, which no registry serves: written from the app's calls only.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows an image with its crop area framed. The crop area is the whole image; with guidelines
 * on, it is also divided into thirds.
 */
public class CropImageView extends ImageView {

	public enum Guidelines { ON }

	private final Paint framePaint = new Paint();
	private final Paint guidelinePaint = new Paint();
	private boolean guidelines;

	public CropImageView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2 * density);
		guidelinePaint.setColor(0xAAFFFFFF);
		guidelinePaint.setStrokeWidth(density);
	}

	void setGuidelines(boolean guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	Bitmap getCroppedImage() {
		return ((BitmapDrawable) getDrawable()).getBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF crop = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageMatrix().mapRect(crop);
		crop.offset(getPaddingLeft(), getPaddingTop());
		if (guidelines) {
			for (int i = 1; i < 3; i++) {
				float x = crop.left + crop.width() * i / 3;
				float y = crop.top + crop.height() * i / 3;
				canvas.drawLine(x, crop.top, x, crop.bottom, guidelinePaint);
				canvas.drawLine(crop.left, y, crop.right, y, guidelinePaint);
			}
		}
		canvas.drawRect(crop, framePaint);
	}
}
