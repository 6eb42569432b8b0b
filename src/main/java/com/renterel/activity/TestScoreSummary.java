package com.renterel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.renterel.R;
import com.renterel.beans.TestReportHistory;
import com.renterel.db.AppConstants;
import com.renterel.webservice.WebServiceCall;

import java.sql.SQLException;
import java.util.List;

/**
 * Result summary of a past attempt (AppConstants.StudentTestID, set by TestHistoryAdapter), in
 * the result screen's layout. The score report is fetched and stored in TestReportHistory, then
 * shown; it also fills the values answer review and test analysis read.
 */
public class TestScoreSummary extends BaseActivity {

	TextView txtTestName, txtTotalQue, txtAttemptedQue, txtCorrectAns, txtTotalMark, txtMarkObtain;
	TextView txtStartTime, txtEndTime, txtTimeSpend, txtDuration;
	LinearLayout llMain, ll_btn_testreview, ll_discriptive;
	Button btnCheckAns, btnTestAnalysis;

	SharedPreferences prefs;
	Dao<TestReportHistory, Integer> TestReportHistoryDao = null;
	WebServiceCall ws = new WebServiceCall();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_submission_activity);
		setCustomActionBar("Test Summary", this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		initComponents();
		getTestScoreReport();
	}

	public void initComponents() {
		llMain = (LinearLayout) findViewById(R.id.llMain);
		ll_btn_testreview = (LinearLayout) findViewById(R.id.ll_btn_testreview);
		ll_discriptive = (LinearLayout) findViewById(R.id.ll_discriptive);

		txtTestName = (TextView) findViewById(R.id.txtTestName);
		txtTotalQue = (TextView) findViewById(R.id.txtTotalQue);
		txtAttemptedQue = (TextView) findViewById(R.id.txtAttempQue);
		txtCorrectAns = (TextView) findViewById(R.id.txtCorrectAns);
		txtTotalMark = (TextView) findViewById(R.id.txtTotalMark);
		txtMarkObtain = (TextView) findViewById(R.id.txtMarkObtain);
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		txtEndTime = (TextView) findViewById(R.id.txtEndTime);
		txtTimeSpend = (TextView) findViewById(R.id.txtTimeSpend);
		txtDuration = (TextView) findViewById(R.id.txtDuration);

		btnCheckAns = (Button) findViewById(R.id.btnCheckAns);
		btnTestAnalysis = (Button) findViewById(R.id.btnTestAnalysis);

		llMain.setVisibility(View.VISIBLE);
		ll_btn_testreview.setVisibility(View.VISIBLE);
		ll_discriptive.setVisibility(View.GONE);

		txtTestName.setText(AppConstants.TEST_NAME);
		// The score report carries neither the start time nor the test duration.
		txtStartTime.setText("-");
		txtDuration.setText("-");

		btnCheckAns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The review takes the marks of this report, not the marking of the test last opened in TestDetailActivity.
				TestDetailActivity.negativeMarksArrayList.clear();
				Intent intent = new Intent(TestScoreSummary.this, CheckAnswerActivity.class);
				startActivity(intent);
			}
		});

		btnTestAnalysis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestScoreSummary.this, TestAnalysisActivity.class);
				intent.putExtra("TestName", txtTestName.getText().toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * GetTestReportHistory blocks until its callback has stored the report, so the row can be
	 * read right after it.
	 */
	public void getTestScoreReport() {
		ws.GetTestReportHistory(this, AppConstants.StudentTestID);
		try {
			TestReportHistoryDao = getHelper(this).getTestReportHistoryDao();
			List<TestReportHistory> arrHistory = TestReportHistoryDao.queryForEq("StudentTestID", new SelectArg(AppConstants.StudentTestID));
			if (arrHistory.size() > 0) {
				TestReportHistory report = arrHistory.get(0);
				txtTotalQue.setText(String.valueOf(report.getTotalQue()));
				txtAttemptedQue.setText(String.valueOf(report.getAttempQue()));
				txtCorrectAns.setText(String.valueOf(report.getCorrectAns()));
				txtTotalMark.setText(formatTwoDecimalplace(String.valueOf(report.getTotalMark())));
				txtMarkObtain.setText(formatTwoDecimalplace(String.valueOf(report.getMarkObtain())));
				txtEndTime.setText(report.getDate());
				txtTimeSpend.setText(" " + report.getTimeTaken() + " (HH:MM:SS)");

				// Read by CheckAnswerFragment (Next/Previous bounds); the rest as the result screen sets them.
				AppConstants.TOTALQUESTION = report.getTotalQue();
				TestSubmissionActivity.setReportValues(arrHistory, prefs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
