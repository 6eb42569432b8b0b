/*
 * Loads the subjects and chapters of the package saved in preferences and lets the user pick
 * chapters for a test. When the device is online, onCreate clears the stored subject list and
 * getSubjectList fetches the list with Ion. Its callback saves each chapter and then its subject
 * through DatabaseMethods, and loadSubjectList reads the subject rows back into the static list
 * that the subject adapter ticks. Next passes the ticked subjects to loadChapterTabs, which builds
 * the tabs. Start reads the chosen chapters from the stored chapter rows, not from any view.
 */
package com.renterel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.adapter.ChapterWise_SubjectList_Adapter;
import com.renterel.adapter.ChapterWise_SubjectTab_Adapter;
import com.renterel.beans.ChapterWiseChapterList;
import com.renterel.beans.ChapterWiseSubjectList;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;
import com.renterel.utils.PagerSlidingTabStrip;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chapter-wise test picker of a paid package. Step one lists the package's subjects with a
 * checkbox each; Next shows one tab of chapter checkboxes per ticked subject. Start Test joins the
 * ticked ChapterIDs with commas into AppConstants.strChapterID and opens TestDetailActivity,
 * which sends it as chapterString.
 */
public class ChapterWise_Subject_Activity extends FragmentActivity {

	/**
	 * The subject adapter ticks rows of this list by position, so it is the list the adapter shows.
	 */
	public static List<ChapterWiseSubjectList> lstSubjectListFinal = new ArrayList<ChapterWiseSubjectList>();

	/**
	 * This class extends FragmentActivity, so BaseActivity's instance helpers (action bar,
	 * database helper, error messages) are reached through this separate instance.
	 */
	BaseActivity baseAct = new BaseActivity();
	DatabaseMethods db = null;
	DatabaseHelper dh = null;
	SharedPreferences prefs;
	/**
	 * Read from the default preferences with 0 when a key is missing; getSubjectList puts them
	 * into the request URL as plain numbers.
	 */
	int User_id, Package_id, Class_id;

	TextView txtTitle;
	ListView listview;
	PagerSlidingTabStrip tabs;
	ViewPager pager;
	Button btnNext, btnStart;

	/**
	 * Fetched in initComponents, which runs before any request, so the response callback and the
	 * button handlers can use them.
	 */
	Dao<ChapterWiseSubjectList, Integer> SubjectListDao = null;
	Dao<ChapterWiseChapterList, Integer> ChapterListDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapterwise_subject_activity);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		baseAct.setCustomActionBar("Chapter Wise Test", this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		User_id = prefs.getInt("UserRecordId", 0);
		Package_id = prefs.getInt("Package_ID", 0);
		Class_id = prefs.getInt("Class_ID", 0);
		db = new DatabaseMethods(this);
		dh = new DatabaseHelper(this);

		// Must come before getSubjectList, because its callback fills listview and reads
		// SubjectListDao.
		initComponents();

		if (BaseActivity.isOnline(this)) {
			// Subjects and chapters (with their ticks) are rebuilt from this response.
			dh.ClearChapterWiseSubjectList();
			getSubjectList();
		} else {
			// Offline, no request is sent and the list stays unset; "0" is the flag passed to
			// displayAlert.
			BaseActivity.displayAlert(this, getString(R.string.app_name), getString(R.string.strInternetConnectionError), "0");
		}
	}

	public void initComponents() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		listview = (ListView) findViewById(R.id.listView);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnStart = (Button) findViewById(R.id.btnStart);

		try {
			SubjectListDao = baseAct.getHelper(this).getChapterWiseSubjectListDao();
			ChapterListDao = baseAct.getHelper(this).getChapterWiseChapterListDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the ticked subjects from the static list, whose objects the adapter
				// marks by row position.
				List<ChapterWiseSubjectList> lstSelected = new ArrayList<ChapterWiseSubjectList>();
				for (ChapterWiseSubjectList subject : lstSubjectListFinal) {
					if (subject.isSubjectSelected()) {
						lstSelected.add(subject);
					}
				}
				// With no ticked subject the screen stays on the subject list and only a toast is
				// shown.
				if (lstSelected.size() > 0) {
					loadChapterTabs(lstSelected);
				} else {
					Toast.makeText(ChapterWise_Subject_Activity.this, "Please select your subject", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Takes every stored chapter row with isChapterSelected true, across all tabs
					// and not just the visible one.
					List<ChapterWiseChapterList> lstSelected = ChapterListDao.queryForEq("isChapterSelected", new SelectArg(true));
					if (lstSelected.size() > 0) {
						String strChapterID = "";
						for (int i = 0; i < lstSelected.size(); i++) {
							// The first ID gets no leading comma: chapters 12, 15 and 31 give
							// "12,15,31".
							strChapterID += (i == 0 ? "" : ",") + lstSelected.get(i).getChapterID();
						}
						AppConstants.strChapterID = strChapterID;
						// Clears the demo flag, so TestDetailActivity treats this as a package
						// test.
						AppConstants.isDemo = false;
						Intent intent = new Intent(ChapterWise_Subject_Activity.this, TestDetailActivity.class);
						// If TestDetailActivity is already in the back stack, it and everything
						// above it are reused rather than stacked again.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Toast.makeText(ChapterWise_Subject_Activity.this, "Please select your chapter", Toast.LENGTH_SHORT).show();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the stored subjects with their checkboxes.
	 */
	public void loadSubjectList() {
		try {
			// Replaces the static list with every stored subject row, so the adapter and Next work
			// on the same objects.
			lstSubjectListFinal = SubjectListDao.queryForAll();
			if (lstSubjectListFinal.size() > 0) {
				listview.setAdapter(new ChapterWise_SubjectList_Adapter(this, lstSubjectListFinal));
			} else {
				// No stored subjects gives the no-subject alert with flag "1".
				BaseActivity.displayAlert(this, getString(R.string.app_name), getString(R.string.errMsg_CT_NoSubjectList), "1");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the subject list for one tab of chapters per ticked subject.
	 */
	public void loadChapterTabs(List<ChapterWiseSubjectList> lstSelected) {
		txtTitle.setText("Select Chapters");
		// The subject list and Next are hidden and the tabs, pager and Start are shown in their
		// place.
		listview.setVisibility(View.GONE);
		btnNext.setVisibility(View.GONE);
		tabs.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		btnStart.setVisibility(View.VISIBLE);

		// One page per selected subject, in the order they were ticked; the strip is bound only
		// after the pager has its adapter.
		pager.setAdapter(new ChapterWise_SubjectTab_Adapter(getSupportFragmentManager(), lstSelected));
		tabs.setViewPager(pager);
	}

	/**
	 * Fetches the package's subjects with their chapters, stores both and shows the subjects.
	 */
	public void getSubjectList() {
		// The dialog is closed in the error branch or in the finally block below.
		BaseActivity.ShowLoading(this, "Loading Subject List...");
		Ion.with(this)
				.load(AppConstants.GET_TESTCENTER_SUBJECTLIST + "userRecordID=" + User_id + "&&packageID=" + Package_id + "&&classID=" + Class_id)
				.setLogging("MyTag", Log.VERBOSE)
				.setTimeout(50000)
				.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				// Ion reports either an exception or a result; on failure the result is null, so
				// the parsing below is skipped.
				if (e != null) {
					e.printStackTrace();
					if (e instanceof TimeoutException) {
						BaseActivity.displayAlert(ChapterWise_Subject_Activity.this, getString(R.string.app_name), getString(R.string.strInternetSlow), "0");
					} else {
						BaseActivity.displayAlert(ChapterWise_Subject_Activity.this, getString(R.string.app_name), getString(R.string.errMsg_someproblemoccuers), "0");
					}
					BaseActivity.StopLoadingDialog();
				}
				if (result != null) {
					try {
						// The top-level array holds status objects, and each one's
						// TransactionStatus is checked on its own against Success, Error and
						// Empty.
						JSONArray mJsonArray = new JSONArray(result);
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject) mJsonArray.get(i);
							String str_responseStatus = jsonObj.getString("TransactionStatus");
							if (str_responseStatus.equals("Success")) {
								JSONArray SubjectList = (JSONArray) jsonObj.get("SubjectList");
								for (int k = 0; k < SubjectList.length(); k++) {
									JSONObject row = (JSONObject) SubjectList.get(k);
									// Stays 0 when a subject has no ChapterList key, so that
									// subject is saved with no chapters.
									int totalChapter = 0;
									if (row.has("ChapterList")) {
										JSONArray ChapterList = (JSONArray) row.get("ChapterList");
										totalChapter = ChapterList.length();
										for (int j = 0; j < ChapterList.length(); j++) {
											JSONObject row2 = (JSONObject) ChapterList.get(j);
											// Chapters are saved under their SubjectID before the
											// subject row, which then records the count: a
											// ChapterList of 4 saves four chapter rows and a
											// subject with 4.
											db.SaveChapterList(row.getInt("SubjectID"), row2.getInt("ChapterID"),
													row2.getInt("ChapterNumber"), row2.getString("ChapterName"));
										}
									}
									db.SaveSubjectList(row.getInt("SubjectID"), row.getString("SubjectName"), totalChapter);
								}
								// Runs once per Success object, after all of its subjects are
								// saved.
								loadSubjectList();
							}
							if (str_responseStatus.equals("Error")) {
								baseAct.showErrorMessage(jsonObj.getInt("ERROR"), ChapterWise_Subject_Activity.this);
							}
							if (str_responseStatus.equals("Empty")) {
								BaseActivity.displayAlert(ChapterWise_Subject_Activity.this, getString(R.string.app_name), getString(R.string.errMsg_CT_NoSubjectList), "1");
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					} finally {
						// Closes the dialog even when a JSONException cuts the parse short.
						BaseActivity.StopLoadingDialog();
					}
				}
			}
		});
	}
}
