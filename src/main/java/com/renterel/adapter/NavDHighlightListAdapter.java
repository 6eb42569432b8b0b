/*
 * Fills drawer list rows with a 1-based number and the title of each SlideListItem, in list order.
 * getItemId returns the position itself.
 */
package com.renterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renterel.R;
import com.renterel.beans.SlideListItem;

import java.util.ArrayList;

public class NavDHighlightListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SlideListItem> navDrawerItems;

    public NavDHighlightListAdapter(Context context, ArrayList<SlideListItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vw = convertView;

        // A recycled row is reused as it is. A new row is inflated without a parent, so the layout
        // root's layout parameters are not applied.
        if (vw == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vw = mLayoutInflater.inflate(R.layout.highlight_slide_listrowitem,
                    null);
        }

        // Views are looked up on every bind, because no holder is kept in the row.
        TextView txtNumber = (TextView) vw.findViewById(R.id.txtNumber);
        TextView txtTitle = (TextView) vw.findViewById(R.id.txtTitle);

        // getting nav drawer items from bean
        String title = navDrawerItems.get(position).getTitle();
        txtTitle.setText(title);
        // The number comes from the position, not from the item, so the first row shows 1 and the
        // tenth row shows 10.
        txtNumber.setText(String.valueOf(position + 1));

        return vw;
    }
}
