package com.renterel.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterel.R;

public class CustomView {

	/**
	 * Collapses every board row (boardlist_row_item) in parent: its buttons are hidden, its down
	 * arrow shown and its header given the default style.
	 */
	public static void hideChildView(LinearLayout parent, Context context) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View row = parent.getChildAt(i);
			row.findViewById(R.id.linButtons).setVisibility(View.GONE);
			row.findViewById(R.id.img_downArrow).setVisibility(View.VISIBLE);
			row.findViewById(R.id.linBoardClassName).setBackgroundResource(R.drawable.btn_border_shape_default);
			((TextView) row.findViewById(R.id.txtBoardClassName)).setTextColor(context.getResources()
					.getColor(R.color.darkGray));
		}
	}
}
