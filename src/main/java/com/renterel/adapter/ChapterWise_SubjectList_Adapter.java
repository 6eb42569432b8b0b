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
import android.widget.TextView;

import com.renterel.R;
import com.renterel.activity.ChapterWise_Subject_Activity;
import com.renterel.beans.ChapterWiseSubjectList;

import java.util.List;

/**
 * Rows of subjects with a checkbox. Ticking one writes the choice into
 * ChapterWise_Subject_Activity.lstSubjectListFinal at the same position, not into lstSubject.
 */
public class ChapterWise_SubjectList_Adapter extends BaseAdapter {
	private Context context;
	SharedPreferences prefs;
	viewHolder holder;
	private LayoutInflater inflater;
	private List<ChapterWiseSubjectList> lstSubject;

	public ChapterWise_SubjectList_Adapter(Context con,
			List<ChapterWiseSubjectList> list) {
		inflater = LayoutInflater.from(con);
		this.context = con;
		this.lstSubject = list;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return lstSubject.size();
	}

	@Override
	public Object getItem(int position) {
		return lstSubject.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so the id equals position only while entries are
		// distinct.
		return lstSubject.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(
					R.layout.chapterwise_subject_row_item, parent, false);

			holder.txtSubjectName = (TextView) convertView
					.findViewById(R.id.txtSubject);
			holder.txtChapterNumber = (TextView) convertView
					.findViewById(R.id.txtChpaterNumber);
			holder.chkSubject = (CheckBox) convertView
					.findViewById(R.id.chksubject);

			holder.chkSubject.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		holder.txtSubjectName.setText(lstSubject.get(position).getSubjectName());
		holder.txtChapterNumber.setText(lstSubject.get(position).getTotalChapter()
				+ " chapters");
		// The tick is taken from the row's data, with the old listener removed so a recycled
		// checkbox does not write it to the position it showed before.
		holder.chkSubject.setOnCheckedChangeListener(null);
		holder.chkSubject.setChecked(lstSubject.get(position).isSubjectSelected());

		// The listener is replaced on every bind, so a recycled checkbox updates the position it
		// now shows.
		holder.chkSubject
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						System.out.println("Position==" + position);
						int getPosition = (Integer) buttonView.getTag();
						// Selection is keyed by row position, so lstSubjectListFinal must match
						// lstSubject in order and be at least as long.
						ChapterWise_Subject_Activity.lstSubjectListFinal.get(
								position).setSubjectSelected(isChecked);

						notifyDataSetChanged();
					}
				});

		return convertView;
	}

	public class viewHolder {

		TextView txtSubjectName, txtChapterNumber;
		CheckBox chkSubject;

	}
}
