/*
 * Shows attempted tests as list rows with test name, question count, total marks and marks
 * obtained. A test whose evaluation status is 2 shows "EUP" and its row does not respond to
 * clicks; any other status shows the marks, and tapping the marks or the row stores the test's id
 * and name in default shared preferences and AppConstants, then opens the score summary.
 */
package com.renterel.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renterel.R;
import com.renterel.activity.TestScoreSummary;
import com.renterel.beans.AttemptedTest;
import com.renterel.db.AppConstants;

import java.util.List;

public class TestHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AttemptedTest> lstTest;
	private Context context;
	/**
	 * A field rather than a local: each getView call points it at the row being bound, and the
	 * click listeners do not use it.
	 */
	viewHolder holder;
	SharedPreferences prefs;

	public TestHistoryAdapter(Context context,
	List<AttemptedTest> lstTest) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.lstTest = lstTest;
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
		// indexOf gives the first equal element's index, which equals the position unless an equal
		// test appears earlier in the list.
		return lstTest.indexOf(getItem(position));	  
	}


	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
	if (vi == null) {
		holder = new viewHolder();
		vi = inflater.inflate(R.layout.testcategory_detail_list_rowitem,
				parent, false);
		holder.txtTestName = (TextView) vi.findViewById(R.id.txtTestName);
		holder.txtTotalQue = (TextView) vi.findViewById(R.id.txtQuestion);
		holder.txtTotalMarks = (TextView) vi.findViewById(R.id.txtMarks);
		holder.relMain = (RelativeLayout) vi.findViewById(R.id.relMain);
		holder.btnLaunchTest = (Button) vi.findViewById(R.id.btnLunchTest);
		holder.txtMarksObtain = (TextView) vi.findViewById(R.id.txtMarksObtain);
		// History rows show the obtained marks in place of the launch button; both are set once,
		// when a row is inflated.
		holder.btnLaunchTest.setVisibility(View.GONE);
		holder.txtMarksObtain.setVisibility(View.VISIBLE);
		vi.setTag(holder);
	} else {
		holder = (viewHolder) vi.getTag();
	}

	holder.txtTestName.setText(String.valueOf(lstTest.get(position).getCustomTestName()));
	holder.txtTotalQue.setText(String.valueOf(lstTest.get(position).getTotalQuestion())+ " Test Questions");
	holder.txtTotalMarks.setText(String.valueOf(lstTest.get(position).getTotalMarks()) + " Marks");
	if(lstTest.get(position).getEvalutationStatus()==2){ //Evalution Under Progress
		 holder.txtMarksObtain.setText("EUP");
		 // Making these views unclickable stops a listener left on a recycled row from another
		 // test from firing.
		 holder.txtMarksObtain.setClickable(false);
		 holder.relMain.setClickable(false);
	 }else{
		 holder.txtMarksObtain.setText(String.valueOf(lstTest.get(position).getMarksObtained()));
		 holder.txtMarksObtain.setClickable(true);
		 holder.relMain.setClickable(true);

		 // Each bind attaches new listeners that capture this position, replacing any left from
		 // the row's earlier use.
		 holder.txtMarksObtain.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				GotoTestDetails(position);
				}
			});

		 holder.relMain.setOnClickListener(new OnClickListener() {

			 @Override
			 public void onClick(View v) {
			 GotoTestDetails(position);
			 }
		});
	}

		return vi;
		}

		public void GotoTestDetails(int position){
			// commit, not apply, so the write has finished before the summary activity is started
			// below.
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("Test_ID", lstTest.get(position).getCustomTestID());
			edit.putString("TestName", lstTest.get(position).getCustomTestName());
			edit.commit();
			// AppConstants fields are static, so these values stay set for the rest of the process
			// until something overwrites them.
			AppConstants.StudentTestID = lstTest.get(position).getStudentTestID();
			AppConstants.TEST_NAME = lstTest.get(position).getCustomTestName();
			Intent in = new Intent(context, TestScoreSummary.class);
			in.putExtra("TestName", lstTest.get(position).getCustomTestName());
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(in);
			System.out.println("Test_Id=====" + lstTest.get(position).getCustomTestID());
			System.out.println("TestName=====" + lstTest.get(position).getCustomTestName());
		}


		public class viewHolder {
		TextView txtTestName, txtTotalQue, txtTotalMarks;
		Button btnLaunchTest;
		TextView txtMarksObtain;
		RelativeLayout relMain;
		}

	}
