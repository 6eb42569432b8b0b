/*
 * Lists each PackageCategory as a checkbox labelled with its name. Tick state is not kept in
 * lstCourse but is read from and written to RegistrationActivity.lstPackageCategoryFinal at the
 * same position. That static list must therefore line up with lstCourse and be at least as long.
 */
package com.renterel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renterel.R;
import com.renterel.activity.RegistrationActivity;
import com.renterel.beans.PackageCategory;

import java.util.List;

public class RegistrationCourseListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<PackageCategory> lstCourse;
    SharedPreferences prefs;
    /**
     * Holds the row bound most recently, and every getView call overwrites it.
     */
    viewHolder holder;

    public RegistrationCourseListAdapter(Context context, List<PackageCategory> lstCourse) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.lstCourse = lstCourse;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return lstCourse.size();
    }

    @Override
    public Object getItem(int position) {
        return lstCourse.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first equal course, so equal entries share an id.
        return lstCourse.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.register_courselist_rowitem,
                    parent, false);
            holder.chkCourse = (CheckBox) convertView.findViewById(R.id.chkCourse);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        holder.chkCourse.setText(lstCourse.get(position).getPackageCategoryName());
        // The new listener is attached before setChecked because setChecked fires whichever
        // listener is attached at that moment. A recycled checkbox's old listener would write this
        // row's tick into the previous course's position. With the new listener in place, the call
        // only writes back the value it just read.
        holder.chkCourse
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        RegistrationActivity.lstPackageCategoryFinal.get(position).setSelected(isChecked);
                    }
                });
        // A recycled checkbox still shows its previous course's tick, so it takes this course's.
        holder.chkCourse.setChecked(RegistrationActivity.lstPackageCategoryFinal.get(position).isSelected());



        return convertView;
    }

    public class viewHolder {
        CheckBox chkCourse;
    }
}
