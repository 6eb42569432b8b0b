/*
 * Reads the user and class from preferences and the package and course from the intent extras,
 * then fetches the attempt list once when online. The Ion callback turns each Success entry into
 * AttemptedTest objects and builds a TestHistoryAdapter over them. An Empty status reveals the
 * empty box instead. On every outcome that reaches the callback, both the small progress bar and
 * the loading dialog are hidden.
 */
package com.renterel.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.adapter.TestHistoryAdapter;
import com.renterel.beans.AttemptedTest;
import com.renterel.db.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's attempted tests of one package (extras "CourseName" and "PackageID"), straight
 * from the server. A row opens TestScoreSummary.
 */
public class TestHistoryActivity extends BaseActivity {

	TextView txtMessage, note;
	ListView listview;
	LinearLayout linLayEmptyBox;
	ProgressBar small_progressBar;
	/**
	 * Package_id comes from the intent and the other two from preferences, each 0 when absent.
	 */
	int User_id, Package_id, Class_id;
	String CourseName;
	TestHistoryAdapter adapter;
	/**
	 * Filled only in the response callback; a single fetch runs per onCreate.
	 */
	List<AttemptedTest> lstAttemptedTest = new ArrayList<AttemptedTest>();
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the test-category layout; its note view shows the course name.
		setContentView(R.layout.testcategory_detail_fragment);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		setCustomActionBar("Test History", this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		User_id = prefs.getInt("UserRecordId", 0);
		Class_id = prefs.getInt("Class_ID", 0);
		CourseName = getIntent().getStringExtra("CourseName");
		Package_id = getIntent().getIntExtra("PackageID", 0);
		// CourseName must be read first, because initComponents writes it into note; the views
		// must exist before the request's callback uses them.
		initComponents();

		if (isOnline(this)) {
			getAttemptedTestList();
		} else {
			// Offline, the spinner is hidden at once since no callback will hide it.
			small_progressBar.setVisibility(View.GONE);
			displayAlert(this, getString(R.string.app_name), getString(R.string.strInternetConnectionError), "0");
		}
	}

	public void initComponents() {
		note = (TextView) findViewById(R.id.note);
		listview = (ListView) findViewById(R.id.listView);
		linLayEmptyBox = (LinearLayout) findViewById(R.id.linLay);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		small_progressBar = (ProgressBar) findViewById(R.id.progress_small1);

		note.setText(CourseName);
		note.setVisibility(View.VISIBLE);
		// Hidden until an Empty status arrives; txtMessage is preset so the box only needs to be
		// shown.
		linLayEmptyBox.setVisibility(View.GONE);
		txtMessage.setText("No attempted test found.");
	}

	/**
	 * Requests the attempted tests of User_id, Package_id and Class_id. Each element of the
	 * top-level array carries its own TransactionStatus.
	 */
	public void getAttemptedTestList() {
		ShowLoading(this, "Loading test history...");
		Ion.with(this)
				.load(AppConstants.GET_ATTEMPTED_TEST_LIST + "userRecordID=" + User_id + "&&packageID=" + Package_id + "&&classID=" + Class_id)
				.setLogging("MyTag", Log.VERBOSE)
				.setTimeout(50000)
				.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				// On failure the alert tells a timeout apart from other errors, and both spinners
				// are cleared here because no result follows.
				if (e != null) {
					e.printStackTrace();
					if (e instanceof TimeoutException) {
						displayAlert(TestHistoryActivity.this, getString(R.string.app_name), getString(R.string.strInternetSlow), "0");
					} else {
						displayAlert(TestHistoryActivity.this, getString(R.string.app_name), getString(R.string.errMsg_someproblemoccuers), "0");
					}
					StopLoadingDialog();
					small_progressBar.setVisibility(View.GONE);
				}
				if (result != null) {
					try {
						JSONArray mJsonArray = new JSONArray(result);
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject) mJsonArray.get(i);
							String str_responseStatus = jsonObj.getString("TransactionStatus");
							// Each row is mapped field by field; a missing key throws
							// JSONException, which ends the whole parse, but the finally block
							// still clears the spinners. MarksObtained stays text.
							if (str_responseStatus.equals("Success")) {
								JSONArray AttemptedTestList = (JSONArray) jsonObj.get("AttemptedTestList");
								for (int k = 0; k < AttemptedTestList.length(); k++) {
									JSONObject jsonObjData = (JSONObject) AttemptedTestList.get(k);
									AttemptedTest test = new AttemptedTest();
									test.setStudentTestID(jsonObjData.getInt("StudentTestID"));
									test.setCustomTestID(jsonObjData.getInt("CustomTestID"));
									test.setCustomTestName(jsonObjData.getString("CustomTestName"));
									test.setTotalQuestion(jsonObjData.getInt("TotalQuestion"));
									test.setTotalMarks(jsonObjData.getInt("TotalMarks"));
									test.setEvalutationStatus(jsonObjData.getInt("EvalutationStatus"));
									test.setMarksObtained(jsonObjData.getString("MarksObtained"));
									lstAttemptedTest.add(test);
								}
								// Built after each Success object over the whole accumulated list.
								adapter = new TestHistoryAdapter(TestHistoryActivity.this, lstAttemptedTest);
								listview.setAdapter(adapter);
							}
							if (str_responseStatus.equals("Error")) {
								showErrorMessage(jsonObj.getInt("ERROR"), TestHistoryActivity.this);
							}
							if (str_responseStatus.equals("Empty")) {
								// Shows the empty box with its "No attempted test found." text;
								// the list stays empty.
								linLayEmptyBox.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					} finally {
						// Runs whether parsing succeeds or throws.
						small_progressBar.setVisibility(View.GONE);
						StopLoadingDialog();
					}
				}
			}
		});
	}
}
