/*
 * Shows a list of descriptive-answer images, each row with a reference number and a 75 by 75
 * thumbnail loaded by Glide. Rows are reused through a holder stored in the view's tag, and every
 * bind fills the text and starts a new image load. The loaded bitmap is wrapped in a rounded
 * drawable before it is set on the row's image view.
 */
package com.renterel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.renterel.R;
import com.renterel.beans.DiscriptiveImage;

import java.util.List;

public class DiscriptiveImageAdapter extends BaseAdapter {
	private Context context;
	SharedPreferences prefs;
	viewHolder holder;
	private LayoutInflater inflater;
	private List<DiscriptiveImage> lstImages;

	public DiscriptiveImageAdapter(Context con,
			List<DiscriptiveImage> list) {
		inflater = LayoutInflater.from(con);
		this.context = con;
		this.lstImages = list;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return lstImages.size();
	}

	@Override
	public Object getItem(int position) {
		return lstImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so the id equals position only while entries are
		// distinct.
		return lstImages.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated and its children looked up only when no recycled view is offered.
		// Otherwise the holder kept in the tag gives the same child views without another lookup.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.ans_row_discriptive_image,
					parent, false);

			holder.txt_imagepath = (TextView) convertView
					.findViewById(R.id.txt_imagepath);
			holder.img_imagepath = (ImageView) convertView
					.findViewById(R.id.img_imagepath);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		holder.txt_imagepath.setText(lstImages.get(position).getReferenceNo());


		// The address is the location joined directly to the file name, so the location has to end
		// with any separator the address needs. The same icon is shown while the image loads and
		// when loading fails, and override asks Glide for a 75 by 75 pixel bitmap.
		Glide.with(context)
				.load(lstImages.get(position).getImageLocation()
						+ lstImages.get(position).getImage()).asBitmap()
				.placeholder(R.drawable.icon_take_photo)
				.error(R.drawable.icon_take_photo).override(75, 75)
				.into(new BitmapImageViewTarget(holder.img_imagepath) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
								.create(context.getResources(), resource);
						// With circular cropping off and no corner radius set here, the image
						// keeps square corners.
						circularBitmapDrawable.setCircular(false);
						// the shared holder field may already belong to another row
						getView().setImageDrawable(circularBitmapDrawable);
					}
				});

		return convertView;
	}

	/**
	 * Holds the two child views of one row so that rebinding a recycled row skips findViewById.
	 */
	public class viewHolder {

		TextView txt_imagepath;
		ImageView img_imagepath;

	}
}
