/*
 * Shows the mock tests for the user's package. When online it refills a local ORMLite table from a
 * web service; when offline it reads only that table. onCreate reads the user, package, class and
 * category ids from default SharedPreferences. onResume then picks a path on every resume: an
 * expired package shows a fixed message; otherwise dh.ClearTestinPackageTable runs and
 * getAvailableTestList fetches the list. Its Ion callback upserts each record through
 * SaveAvailableTest, then calls getAvailableTestListFromDB to build the adapter. optionsMenu is
 * kept from onCreateOptionsMenu so network and database paths can reset the refresh button state.
 */
package com.renterel.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.adapter.MockTestAdapter;
import com.renterel.beans.AvailableTest;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MockTestActivity extends BaseActivity {
	/**
	 * A separate BaseActivity instance used only for its helper methods; this activity itself is
	 * passed wherever a live context is needed.
	 */
	BaseActivity baseAct = new BaseActivity();
	DatabaseHelper dh = null;
	DatabaseMethods db = null;
	Dao<AvailableTest, Integer> AvailableTestDao;
	private SharedPreferences prefs;
	ListView listview;
	TextView txtMessage;
	LinearLayout linLayEmptyBox;
	/**
	 * Each id falls back to 0 when its preference key is missing, and 0 is then sent as-is in the
	 * request URL.
	 */
	int User_id, Package_id, Class_id, Test_Category_id;
	String CourseName;
	MockTestAdapter adapter;
	private Menu optionsMenu;
	ProgressBar small_progressBar;
	TextView note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testcategory_detail_fragment);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		baseAct.setCustomActionBar("Mock Test", this);
		prefs = PreferenceManager.getDefaultSharedPreferences(MockTestActivity.this);
		AvailableTestDao = null;
		db = new DatabaseMethods(MockTestActivity.this);
		dh = new DatabaseHelper(MockTestActivity.this);
		// AppConstants statics are restored before CourseName is read from
		// AppConstants.PACKAGE_NAME below, so a recreated process gets the saved values rather
		// than defaults.
		if (savedInstanceState != null) {
			AppConstants.restoreVariable(savedInstanceState);
		}
		User_id = prefs.getInt("UserRecordId", 0);
		Package_id = prefs.getInt("Package_ID", 0);
		Class_id = prefs.getInt("Class_ID", 0);
		Test_Category_id = prefs.getInt("TestCategory_ID", 0);
		CourseName = AppConstants.PACKAGE_NAME;
		initComponents();
	}

	public void initComponents() {
		note = (TextView) findViewById(R.id.note);
		listview = (ListView) findViewById(R.id.listView);
		linLayEmptyBox = (LinearLayout) findViewById(R.id.linLay);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		small_progressBar = (ProgressBar) findViewById(R.id.progress_small1);

		// The note and the empty-state box start hidden; the empty box is shown only once a load
		// finds nothing to list.
		note.setVisibility(View.GONE);
		linLayEmptyBox.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so coming back to this screen repeats the
		// whole load.
		if (AppConstants.PACKAGE_EXPAIRED == true) {
			baseAct.ShowLoading(MockTestActivity.this, "Loading test list...");
			linLayEmptyBox.setVisibility(View.VISIBLE);
			txtMessage.setText("No test available for selected course. This package is expired.");
		} else {
			if (baseAct.isOnline(this)) {
				// Clearing first means the table afterwards holds only what this response returns.
				// The refresh menu path skips this step and relies on SaveAvailableTest's upsert
				// instead.
				dh.ClearTestinPackageTable();
				getAvailableTestList();
			} else {
				getAvailableTestListFromDB();
			}
		}
	}

	public void getAvailableTestListFromDB() {
		try {
			List<AvailableTest> AvailableTestList = new ArrayList<AvailableTest>();
			List<AvailableTest> AvailableTestList_Check = new ArrayList<AvailableTest>();
			AvailableTestList.clear();
			AvailableTestList_Check.clear();
			AvailableTestDao = baseAct.getHelper(this).getAvailableTestDao();

			// Reads every row in the table; filtering by package happens on the server side when
			// the rows are written, not here.
			AvailableTestList = AvailableTestDao.queryForAll();

			if (AvailableTestList.size() > 0) {
				// Rows with a null CustomTestName are skipped, and of the rest only those for
				// which CheckforIncompleteTest returns false are listed. Example: rows A, B (null
				// name) and C (check returns true) leave only A.
				for (AvailableTest tests : AvailableTestList) {
					if (tests.getCustomTestName() != null) {
						if (db.CheckforIncompleteTest(MockTestActivity.this, tests.getCustomTestID(), User_id, Package_id) == false) {
							AvailableTestList_Check.add(tests);
						}
					}
				}
				adapter = new MockTestAdapter(this, AvailableTestList_Check);
				listview.setAdapter(adapter);
				// The table had rows but all were filtered out, so the empty-state message
				// replaces the list.
				if (AvailableTestList_Check.size() <= 0) {
					linLayEmptyBox.setVisibility(View.VISIBLE);
					txtMessage.setText("No test available for selected course.");
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The finally block clears the refresh button and small spinner even when the query
			// throws SQLException.
			setRefreshActionButtonState(false, optionsMenu);
			small_progressBar.setVisibility(View.GONE);
		}
	}

	public void getAvailableTestList() {
		// The URL is built by plain string concatenation of the three ids; the request times out
		// after 50000 ms.
		baseAct.ShowLoading(MockTestActivity.this, "Loading test list...");
		Ion.with(this).
				load(AppConstants.GET_AVAILABLE_TEST_LIST + "userRecordID=" + User_id + "&&packageID=" + Package_id + "&&classID=" + Class_id).setLogging("MyTag", Log.VERBOSE).
				setTimeout(50000).asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				// The error branch and the result branch are separate checks, so the error path
				// only shows an alert and resets the loading UI.
				if (e != null) {
					e.printStackTrace();
					if (e instanceof TimeoutException) {
						displayAlert(MockTestActivity.this, getString(R.string.app_name), getString(R.string.strInternetSlow), "0");
					} else
						displayAlert(MockTestActivity.this, getString(R.string.app_name), getString(R.string.strRefreshList), "0");
					baseAct.StopLoadingDialog();
					small_progressBar.setVisibility(View.GONE);
					setRefreshActionButtonState(false, optionsMenu);
				}
				if (result != null) {
					JSONObject jsonObj = null;
					try {
						JSONArray responseArray = null;
						jsonObj = null;
						JSONArray AvailableTestList = null;
						// The body is a JSON array of status objects, and each element is handled
						// on its own. "Success" stores its AvailableTestList, "Error" shows the
						// message for its ERROR code, and "Empty" shows the empty box. Comparisons
						// are exact and case-sensitive.
						responseArray = new JSONArray(result);
						for (int i = 0; i < responseArray.length(); i++) {
							jsonObj = (JSONObject) responseArray.get(i);
							String str_responseStatus = jsonObj.getString("TransactionStatus");
							if (str_responseStatus.equals("Success")) {
								AvailableTestList = (JSONArray) jsonObj.get("AvailableTestList");
								for (int k = 0; k < AvailableTestList.length(); k++) {
									JSONObject jsonObjData = (JSONObject) AvailableTestList.get(k);
									// Each record is written to the table before the list is
									// rebuilt from it, so the screen always shows database rows,
									// never raw JSON.
									SaveAvailableTest(jsonObjData);
								}
								AppConstants.AvailableTestListLoad = true;
								// Rebuilds the adapter from the table, applying the same name and
								// incomplete-test filter as the offline path.
								getAvailableTestListFromDB();
							}
							if (str_responseStatus.equals("Error")) {
								int ErrorCode = jsonObj.getInt("ERROR");
								baseAct.showErrorMessage(ErrorCode, MockTestActivity.this);
							}
							if (str_responseStatus.equals("Empty")) {
								linLayEmptyBox.setVisibility(View.VISIBLE);
								txtMessage.setText("No test available for selected course.");
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					} finally {
						// Malformed JSON is only logged, but the finally block still dismisses the
						// dialog, spinner and refresh state.
						small_progressBar.setVisibility(View.GONE);
						baseAct.StopLoadingDialog();
						setRefreshActionButtonState(false, optionsMenu);
					}
				}
			}
		});
	}

	/**
	 * Upserts one test keyed on CustomTestID. If a row exists, the first match is overwritten
	 * field by field and updated; otherwise a new entity is created. A missing required key throws
	 * JSONException before update or create runs, so that record is not written and the exception
	 * is only logged.
	 */
	public void SaveAvailableTest(JSONObject jsonObjData) {
		try {
			List<AvailableTest> AvailableTestList = new ArrayList<AvailableTest>();
			AvailableTestList.clear();
			AvailableTest tests = new AvailableTest();
			AvailableTestDao = baseAct.getHelper(this).getAvailableTestDao();
			List<AvailableTest> mTestdb = AvailableTestDao.queryForEq("CustomTestID", jsonObjData.getInt("CustomTestID"));
			if (mTestdb.size() > 0) {
				mTestdb.get(0).setPackageID(jsonObjData.getInt("PackageID"));
				mTestdb.get(0).setCustomTestID(jsonObjData.getInt("CustomTestID"));
				mTestdb.get(0).setCustomTestName(jsonObjData.getString("CustomTestName"));
				mTestdb.get(0).setClassID(jsonObjData.getInt("ClassID"));
				mTestdb.get(0).setAccessible(jsonObjData.getBoolean("Accessible"));
				mTestdb.get(0).setTotalQuestion(jsonObjData.getInt("TotalQuestion"));
				mTestdb.get(0).setTotalMarks(jsonObjData.getInt("TotalMarks"));
				mTestdb.get(0).setDuration(jsonObjData.getInt("Duration"));
				mTestdb.get(0).setDemo(jsonObjData.getBoolean("Demo"));
				mTestdb.get(0).setDisable(jsonObjData.getBoolean("Disable"));
				mTestdb.get(0).setTestLive(jsonObjData.getBoolean("TestLive"));
				mTestdb.get(0).setTestExpired(jsonObjData.getBoolean("TestExpired"));
				mTestdb.get(0).setAttempted(jsonObjData.getBoolean("Attempted"));
				mTestdb.get(0).setResumeTest(jsonObjData.getBoolean("ResumeTest"));
				// ExamDate is optional. In the update branch, an absent key leaves the previously
				// stored date in place.
				if (jsonObjData.has("ExamDate"))
					mTestdb.get(0).setExamDate(jsonObjData.getString("ExamDate"));

				AvailableTestDao.update(mTestdb.get(0));

			} else {
				tests.setPackageID(jsonObjData.getInt("PackageID"));
				tests.setCustomTestID(jsonObjData.getInt("CustomTestID"));
				tests.setCustomTestName(jsonObjData.getString("CustomTestName"));
				tests.setClassID(jsonObjData.getInt("ClassID"));
				tests.setAccessible(jsonObjData.getBoolean("Accessible"));
				tests.setTotalQuestion(jsonObjData.getInt("TotalQuestion"));
				tests.setTotalMarks(jsonObjData.getInt("TotalMarks"));
				tests.setDuration(jsonObjData.getInt("Duration"));
				tests.setDemo(jsonObjData.getBoolean("Demo"));
				tests.setDisable(jsonObjData.getBoolean("Disable"));
				tests.setTestLive(jsonObjData.getBoolean("TestLive"));
				tests.setTestExpired(jsonObjData.getBoolean("TestExpired"));
				tests.setAttempted(jsonObjData.getBoolean("Attempted"));
				tests.setResumeTest(jsonObjData.getBoolean("ResumeTest"));
				if (jsonObjData.has("ExamDate"))
					tests.setExamDate(jsonObjData.getString("ExamDate"));
				AvailableTestDao.create(tests);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setRefreshActionButtonState can reach the refresh item later from callbacks and
		// the database path.
		optionsMenu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		menu.findItem(R.id.menu_Refresh).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_Refresh:
				// Refreshing does not clear the table first; existing rows are overwritten by
				// CustomTestID, and rows the server no longer returns stay until the next
				// onResume.
				AppConstants.ISREFRESH = true;
				setRefreshActionButtonState(true, optionsMenu);
				getAvailableTestList();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
