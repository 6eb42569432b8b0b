/*
 * Lists tests that were started but not finished, showing each test's name, question count and
 * marks, plus a free label for demo tests. Tapping the launch button or anywhere on the row calls
 * GotoTestDetails. That method stores the test's identity in default shared preferences and in
 * static AppConstants fields, then opens TestDetailActivity. All of these writes happen before the
 * activity is started, so the values are in place when it opens.
 */
package com.renterel.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renterel.R;
import com.renterel.activity.TestDetailActivity;
import com.renterel.beans.IncompleteTest;
import com.renterel.db.AppConstants;

import java.util.List;

public class IncompleteTestAdapter extends BaseAdapter {
	private Context context;
	SharedPreferences prefs;
	viewHolder holder;
	private LayoutInflater inflater;
	private List<IncompleteTest> lstTest;

	public IncompleteTestAdapter(Context con, List<IncompleteTest> list) {
		inflater = LayoutInflater.from(con);
		this.context = con;
		this.lstTest = list;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return lstTest.size();
	}

	@Override
	public Object getItem(int position) {
		return lstTest.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index of the first equal entry, so it matches position only while entries
		// are distinct.
		return lstTest.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(
					R.layout.testcategory_detail_list_rowitem, parent, false);
			holder.txtTestName = (TextView) convertView
					.findViewById(R.id.txtTestName);
			holder.txtTotalQue = (TextView) convertView
					.findViewById(R.id.txtQuestion);
			holder.txtTotalMarks = (TextView) convertView
					.findViewById(R.id.txtMarks);
			holder.txtFree = (TextView) convertView.findViewById(R.id.txtFree);
			holder.relMain = (RelativeLayout) convertView
					.findViewById(R.id.relMain);
			holder.btnLaunchTest = (Button) convertView
					.findViewById(R.id.btnLunchTest);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		holder.txtTestName.setText(lstTest.get(position).getCustomTestName());
		holder.txtTotalQue.setText(lstTest.get(position).getTotalQuestion() + " Test Questions");
		holder.txtTotalMarks.setText(lstTest.get(position).getTotalMarks() + " Marks");
		
		// Hidden first because a recycled row may still show the label left over from a demo test
		// it displayed earlier.
		holder.txtFree.setVisibility(View.GONE);
		
		if(lstTest.get(position).isDemo()){
			holder.txtFree.setVisibility(View.VISIBLE);
		}

		// Both listeners capture this call's position and are replaced on every bind, so a
		// recycled row launches the test it shows now.
		holder.btnLaunchTest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GotoTestDetails(position);
			}
		});

		holder.relMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GotoTestDetails(position);
			}
		});

		return convertView;
	}

	/**
	 * commit writes the three keys synchronously and returns only after they are stored, ahead of
	 * the activity start below.
	 */
	public void GotoTestDetails(int position) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Test_ID", lstTest.get(position).getCustomTestID());
		editor.putInt("TestType_ID", lstTest.get(position).getTestType_ID());
		editor.putString("TestName", lstTest.get(position).getCustomTestName());
		editor.commit();
		
		// These static values carry the incomplete-test flag, this attempt's reference and its
		// demo status to code outside this adapter.
		AppConstants.ISINCOMPLETE_TEST=true;
		AppConstants.StudentTestRefrenceID=lstTest.get(position).getStudentTestRefrenceID();
		AppConstants.isDemo=lstTest.get(position).isDemo();
		
		// The chapter-wise type id is kept as a string resource and parsed here, so it must hold a
		// decimal integer or parseInt throws. Other test types get an empty chapter string, which
		// clears any value left from an earlier chapter-wise test.
		if(lstTest.get(position).getTestType_ID()==Integer.parseInt(context.getString(R.string.test_center_type_ChapterWise))){
			AppConstants.strChapterID=lstTest.get(position).getStrChapterID();
		}else{
			AppConstants.strChapterID="";
		}

		Intent i = new Intent(context, TestDetailActivity.class);
		i.putExtra("TestName", lstTest.get(position).getCustomTestName());
		// If a TestDetailActivity already runs in the task, the activities above it are closed
		// rather than a second copy being stacked on top.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		
		System.out.println("Test_Id====="+lstTest.get(position).getCustomTestID());
		System.out.println("TestName====="+lstTest.get(position).getCustomTestName());
	}

	/**
	 * Caches the row's child views so rebinding a recycled row does not look them up again.
	 */
	public class viewHolder {

		TextView txtTestName, txtTotalQue, txtTotalMarks,txtFree;
		Button btnLaunchTest;
		RelativeLayout relMain;

	}
}
