/*
 * Shows a preview of one test before it is taken, then starts or resumes it. On creation, the test
 * type from preferences picks a details URL. The first response fills the shared negative-mark
 * settings, and then getTestTypeWiseTestDetails requests the same type-based URL again; that
 * response replaces the stored TestDetails rows, adds SubjectDetails rows, and is rendered by
 * getTestDetailsFromDB. Pressing start for a new test inserts an incomplete StudentTest row and
 * asks WebServiceCall for questions; onTaskComplete then records the incomplete test in the
 * background and opens TestActivity. A test already marked incomplete skips the download and opens
 * TestActivity directly.
 */
package com.renterel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.adapter.NegativeMarksDetailsAdapter;
import com.renterel.beans.NegativeMarks;
import com.renterel.beans.StudentTest;
import com.renterel.beans.SubjectDetails;
import com.renterel.beans.TestDetails;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;
import com.renterel.listner.AsyncTaskCompleteListener;
import com.renterel.webservice.WebServiceCall;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own AsyncTaskCompleteListener: onCreate registers it with ws, and onTaskComplete is
 * the callback where a new test's start flow continues.
 */
public class TestDetailActivity extends BaseActivity implements
		AsyncTaskCompleteListener {
	TextView txtTestName, txtTotalQue, txtTotalMarks, txtNegativeMarks,
			txtDuration;
	/**
	 * Package, board, class, test type and user ids come from default preferences in onCreate.
	 * Test_ID comes from the first stored TestDetails row in getTestDetailsFromDB and stays 0
	 * until that runs.
	 */
	int Test_ID, Package_ID, Board_ID, Class_ID, TestType_ID, UserRecordID;
	Dao<TestDetails, Integer> TestDetailsDao = null;
	Dao<SubjectDetails, Integer> SubjectDetailsDao = null;
	Dao<StudentTest, Integer> StudentTestDao = null;
	List<StudentTest> lstStudentTest = null;
	DatabaseMethods db = null;
	DatabaseHelper dh = null;
	Button btnBack, btnStart;
	ProgressDialog progress;
	WebServiceCall ws = new WebServiceCall();
	SharedPreferences prefs;
	LinearLayout linSubjectList;
	NegativeMarksDetailsAdapter negativeMarksDetailsAdapter;
	AsyncTaskCompleteListener mAsyncTaskCompleteListenerq;
	/**
	 * Static, so shared across instances. It is filled from QuestionTypeMarkSetting by
	 * getTestDetails(Context, String), and read both to choose the negative-marks label and as the
	 * popup adapter's data.
	 */
	public static List<NegativeMarks> negativeMarksArrayList = new ArrayList<NegativeMarks>();
	boolean isDemo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdetail_activity);
		// Starts the first details request right away; it reads its own preferences rather than
		// the fields assigned further down.
		getTestDetails(TestDetailActivity.this);
		setCustomActionBar("Test Preview", TestDetailActivity.this);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(TestDetailActivity.this);
		// Registers this activity as ws's receiver, the AsyncTaskCompleteListener whose callback
		// here is onTaskComplete.
		ws.setAsyncReceiver(this);

		if (savedInstanceState != null) {
			// Lets AppConstants restore its saved values from the bundle before initComponents
			// reads AppConstants fields.
			AppConstants.restoreVariable(savedInstanceState);
		}

		db = new DatabaseMethods(TestDetailActivity.this);
		dh = new DatabaseHelper(TestDetailActivity.this);

		// Each id falls back to 0 when its key is absent.
		UserRecordID = prefs.getInt("UserRecordId", 0);
		Package_ID = prefs.getInt("Package_ID", 0);
		Board_ID = prefs.getInt("Board_ID", 0);
		Class_ID = prefs.getInt("Class_ID", 0);
		TestType_ID = prefs.getInt("TestType_ID", 0);

		// A failed DAO lookup is only logged, so later queries run against whatever DAOs were
		// obtained.
		try {
			TestDetailsDao = getHelper(this).getTestDetailsDao();
			SubjectDetailsDao = getHelper(this).getSubjectDetailsDao();
			StudentTestDao = getHelper(this).getStudentTestDao();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		initComponents();
	}

	public void initComponents() {
		txtTestName = (TextView) findViewById(R.id.txtTestName);
		txtTotalQue = (TextView) findViewById(R.id.txtQuestions);
		txtTotalMarks = (TextView) findViewById(R.id.txtMarks);
		txtNegativeMarks = (TextView) findViewById(R.id.txtNegativeMarks);
		txtDuration = (TextView) findViewById(R.id.txtduration);
		linSubjectList = (LinearLayout) findViewById(R.id.linSubjectlist);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnStart = (Button) findViewById(R.id.btnStart);

		// Shows the name known so far; getTestDetailsFromDB overwrites it with the stored test's
		// name.
		txtTestName.setText(AppConstants.TEST_NAME);

		// ISINCOMPLETE_TEST decides both this label and which branch the start button takes.
		if (AppConstants.ISINCOMPLETE_TEST) {
			btnStart.setText("Resume Test");
		} else {
			btnStart.setText("Start Test");

		}

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btnStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Blocks repeated taps that would insert a second StudentTest row and request the
				// questions twice; the offline branch below re-enables it.
				btnStart.setClickable(false);
				if (isOnline(TestDetailActivity.this)) {
					// A new test needs its StudentTest row first, because
					// getTestTypeWiseTestFromServer sends the reference id that
					// InsertintoStudentTest stores in AppConstants.
					if (!AppConstants.ISINCOMPLETE_TEST) {
						InsertintoStudentTest();
						getTestTypeWiseTestFromServer();
					} else {
						// Resuming skips the download: the name and Test_ID are stored for
						// TestActivity, and it is opened at once.
						AppConstants.TEST_NAME = txtTestName.getText()
								.toString();

						Editor editor = prefs.edit();
						editor.putInt("Test_ID", Test_ID);
						editor.commit();

						Intent i = new Intent(TestDetailActivity.this,
								TestActivity.class);
						// CLEAR_TOP with NEW_TASK starts TestActivity and removes any activities
						// above an existing instance of it in its task.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}

				} else {
					btnStart.setClickable(true);
				}
			}
		});

	}

	/**
	 * Called from getTestDetails(Context, String) after a Success response. It builds the same
	 * type-specific URL as getTestDetails(Context) but sends it through getTestDetails(String),
	 * which stores the result. For a full test with board 3, class 10 and package 7, the URL is
	 * GET_FULLTEST_TESTDETAILS + "quesAnsListRequired=false&&boardID=3&&classID=10&&packageID=7".
	 * A type matching none of the three resources sends no request.
	 */
	public void getTestTypeWiseTestDetails() {
		if (TestType_ID == Integer.parseInt(getString(R.string.test_center_type_ChapterWise)))
			{
			getTestDetails(AppConstants.GET_CHAPTERWISE_TESTDETAILS
					+ "quesAnsListRequired=" + false 
				+ "&&boardID=" + Board_ID
					+ "&&testCategoryID=" + TestType_ID
					+ "&&chapterString="
					+ AppConstants.strChapterID);
			System.out.print("Test type====Chapter Wise Test=" + TestType_ID);
		} else if (TestType_ID == Integer.parseInt(getString(R.string.test_center_type_FullTest))) {
			getTestDetails(AppConstants.GET_FULLTEST_TESTDETAILS + "quesAnsListRequired=" + false
					+ "&&boardID=" + Board_ID
					+ "&&classID=" + Class_ID
					+ "&&packageID=" + Package_ID);
			System.out.print("Test type====Full Test=" + TestType_ID);
		} else if (TestType_ID == Integer.parseInt(getString(R.string.test_center_type_MockTest))) {
			// Read into a local from preferences, so the Test_ID field is not changed here.
			int Test_ID = prefs.getInt("Test_ID", 0);

			getTestDetails(AppConstants.GET_TEST_DETAILS + "testID=" + Test_ID);
			System.out.print("Test type====Mock Test=" + TestType_ID);
		}
	}

	/**
	 * Renders the stored test from its first TestDetails row only; those values are also copied
	 * into preferences and AppConstants for the start flow and TestActivity.
	 */
	public void getTestDetailsFromDB() {
		try {
			List<TestDetails> tdetails = new ArrayList<TestDetails>();
			List<SubjectDetails> sdetails = new ArrayList<SubjectDetails>();
			tdetails = TestDetailsDao.queryForAll();
			if (tdetails.size() > 0) {
				// Test_ID is set here, and InsertintoStudentTest, the question request and the
				// Test_ID preference all use it.
				Test_ID = tdetails.get(0).getCustomTestID();
				txtTestName.setText(String.valueOf(tdetails.get(0)
						.getTestName()));
				txtTotalQue.setText(String.valueOf(tdetails.get(0)
						.getTotalQuestion()));
				txtTotalMarks.setText(String.valueOf(tdetails.get(0)
						.getTotalMarks()));
				// Duration gets a minutes suffix, e.g. 45 becomes "45 (min)".
				txtDuration.setText(String.valueOf(tdetails.get(0).getDuration()) + " (min)");
				final int negative_marks = tdetails.get(0).getNegativeMarks();
				// Per-question-type settings, when the first response carried any, take precedence
				// over the single NegativeMarks value. Otherwise 0 reads "No negative marking"
				// and, for example, 25 reads "25 %".
				if (!negativeMarksArrayList.isEmpty()&& negativeMarksArrayList != null) {
					txtNegativeMarks.setText("Click here to see..");
					txtNegativeMarks.setPaintFlags(txtNegativeMarks.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				} else {
					if (negative_marks == 0) {
						txtNegativeMarks.setText("No negative marking");
					} else {
						txtNegativeMarks.setText(String.valueOf(tdetails.get(
								0).getNegativeMarks()) +" %");

					}
				}
				// The click handler is attached only when the label was set to the popup prompt.
				if (txtNegativeMarks.getText().toString().trim()
						.equals("Click here to see..")) {
					txtNegativeMarks.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ShowNegativeMarksDetails(TestDetailActivity.this);
						}
					});
				}

				Editor editor = prefs.edit();
				editor.putInt("NegativeMarks", tdetails.get(0)
						.getNegativeMarks());
				editor.commit();

				AppConstants.TEST_NAME = String.valueOf(tdetails.get(0)
						.getTestName());
				AppConstants.TOTALTIME = String.valueOf(tdetails.get(0)
						.getDuration());
				// TOTALMARK is kept as text and parsed back to a double in InsertintoStudentTest.
				AppConstants.TOTALQUESTION = tdetails.get(0)
						.getTotalQuestion();
				AppConstants.TOTALMARK = String.valueOf(tdetails.get(0)
						.getTotalMarks());

			}
			// Subjects are filtered by the class id from preferences, not by test id. Each one
			// becomes a plain TextView appended to linSubjectList, and earlier views are not
			// removed.
			sdetails = SubjectDetailsDao.queryBuilder().where()
					.eq("ClassID", Class_ID).query();
			if (sdetails.size() > 0) {
				System.out.println("Subjectlist count ="+sdetails.size());
				for (SubjectDetails obj : sdetails) {
					TextView txtBtn = new TextView(this);
					txtBtn.setPadding(0, 5, 0, 7);
					txtBtn.setText(obj.getSubjectName());
					txtBtn.setBackgroundResource(R.drawable.list_textview_bg);
					linSubjectList.addView(txtBtn);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Entry point used from onCreate: chooses the details URL by test type and fetches it through
	 * getTestDetails(Context, String). Unlike getTestTypeWiseTestDetails, it reads every id into
	 * locals and reassigns the prefs field from the given context.
	 */
	public void getTestDetails(Context context) {

		prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int Package_ID = prefs.getInt("Package_ID", 0);
		int Board_ID = prefs.getInt("Board_ID", 0);
		int Class_ID = prefs.getInt("Class_ID", 0);
		int TestType_ID = prefs.getInt("TestType_ID", 0);


	// The three test types are compared with integers parsed from string resources; parseInt
	// throws if a resource is not numeric.
	if (TestType_ID == Integer.parseInt(context.getString(R.string.test_center_type_ChapterWise)))
			{
		getTestDetails(context, AppConstants.GET_CHAPTERWISE_TESTDETAILS
					+ "quesAnsListRequired=" + false 
				+ "&&boardID=" + Board_ID
					+ "&&testCategoryID=" + TestType_ID
					+ "&&chapterString="
					+ AppConstants.strChapterID);
			System.out.print("Test type====Chapter Wise Test=" + TestType_ID);
		} else if (TestType_ID == Integer.parseInt(context.getString(R.string.test_center_type_FullTest))) {
			getTestDetails(context, AppConstants.GET_FULLTEST_TESTDETAILS + "quesAnsListRequired=" + false
					+ "&&boardID=" + Board_ID
					+ "&&classID=" + Class_ID
					+ "&&packageID=" + Package_ID);
			System.out.print("Test type====Full Test=" + TestType_ID);
		} else if (TestType_ID == Integer.parseInt(context.getString(R.string.test_center_type_MockTest))) {
			int Test_ID = prefs.getInt("Test_ID", 0);

			getTestDetails(context, AppConstants.GET_TEST_DETAILS + "testID=" + Test_ID);
			System.out.print("Test type====Mock Test=" + TestType_ID);
		}
	
	
	}
	
	
	/**
	 * Builds and shows a borderless dialog listing negativeMarksArrayList; tapping outside it or
	 * pressing Ok closes it.
	 */
	public void ShowNegativeMarksDetails(Context context) {
				
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater.inflate(R.layout.popup_negative_marks_details, null);
		final ListView lv_negative_marks = (ListView) layout.findViewById(R.id.lv_negative_marks);
		Button mOk = (Button) layout.findViewById(R.id.btnOk);

		final Dialog popupDialog = new Dialog(context);
		popupDialog.setCanceledOnTouchOutside(true);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		 RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.rl);
	        // Insets of 50 pixels on the sides and 200 on top and bottom are applied both as
	        // padding and as margins, shrinking the area left for the list.
	        rl.setPadding(50, 200, 50, 200);

	        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        p.setMargins(50, 200, 50, 200);
	        rl.setLayoutParams(p);
        
		popupDialog.setContentView(layout);

		popupDialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams wmlp = popupDialog.getWindow().getAttributes();
		popupDialog.getWindow().setAttributes(wmlp);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		popupDialog.show();
		
		
		// The adapter is created after show and wraps the static list that getTestDetails(Context,
		// String) refills.
		negativeMarksDetailsAdapter = new NegativeMarksDetailsAdapter(TestDetailActivity.this, negativeMarksArrayList);
		lv_negative_marks.setAdapter(negativeMarksDetailsAdapter);
		
		
		
		mOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popupDialog.dismiss();
			}
		});
	}


	/**
	 * Fetches details for storage and display, with a loading dialog and a 50 second timeout. On
	 * success, each element of TestDetails is saved with its SubjectList rows, and
	 * getTestDetailsFromDB then renders the first stored row.
	 */
	public void getTestDetails(String URL) {
		ShowLoading(TestDetailActivity.this, "Loading Test Details...");
		Ion.with(this)
				.load(URL)
				.setTimeout(50000)
				
				.setLogging("MyTag", Log.VERBOSE)
				.asString().setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						// This branch stops the dialog itself, because the finally below runs only
						// when result is non-null.
						if (e != null) {
							e.printStackTrace();
							displayAlert(TestDetailActivity.this,
									getString(R.string.app_name),
									getString(R.string.strInternetSlow), "0");
							StopLoadingDialog();
						}

						if (result != null) {
							try {
								try {

									// Runs before parsing, so it happens even when the response
									// turns out not to be valid JSON.
									dh.ClearTestDetails();

									JSONArray MainObj = new JSONArray(result);
									for (int i = 0; i < MainObj.length(); i++) {

										JSONObject c = (JSONObject) MainObj.get(i);

										String TransactionStatus = c
												.getString("TransactionStatus");
										if (TransactionStatus
												.equals("Success")) {
											JSONArray TestDetailsArray = (JSONArray) c
													.get("TestDetails");
											for (int k = 0; k < TestDetailsArray
													.length(); k++) {
												JSONObject c1 = (JSONObject) TestDetailsArray
														.get(k);
												// DescriptiveTypeTest is optional; when it is
												// absent, the previous AppConstants value stays and
												// is written into every subject row.
												if (c1.has("DescriptiveTypeTest")) {
													AppConstants.DescriptiveTypeTest = c1
															.getBoolean("DescriptiveTypeTest");
												}
												// SaveTestDetails logs its own errors, so a
												// malformed test entry still lets its SubjectList be
												// read.
												SaveTestDetails(c1);
												JSONArray SubjList = (JSONArray) c1
														.get("SubjectList");
												for (int j = 0; j < SubjList
														.length(); j++) {
													JSONObject c2 = (JSONObject) SubjList
															.get(j);
													db.insertSubjectDetails(
															Class_ID,
															c2.getInt("CustomTestID"),
															c2.getInt("SubjectID"),
															c2.getString("SubjectName"),
															c2.getInt("TotalQuestionContain"),
															c2.getInt("TotalMarks"),
															AppConstants.DescriptiveTypeTest);
												}

											}
											// Called once per Success entry, after all its tests
											// and subjects are stored.
											getTestDetailsFromDB();
										}

										if (TransactionStatus.equals("Error")) {

											int code = c.getInt("ERROR");

											// An Error entry's numeric ERROR code goes to
											// showErrorMessage; an Empty entry is ignored.
											showErrorMessage(code,
													TestDetailActivity.this);

										}
										if (TransactionStatus.equals("Empty")) {

										}
									}

								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							} finally {
								// Runs whether parsing succeeded or threw.
								StopLoadingDialog();
							}

						}

					}

				});

	}

	/**
	 * Maps one TestDetails JSON object to a row tagged with the current package and class ids.
	 * Every key except TestTypeID is required: a missing one throws before create, so that test
	 * gets no row and the error is only logged.
	 */
	public void SaveTestDetails(JSONObject TestObj) {
		try {
			TestDetails TestDetailsObj = new TestDetails();
			TestDetailsDao = getHelper(this).getTestDetailsDao();
			TestDetailsObj.setPackageID(Package_ID);
			TestDetailsObj.setClassID(Class_ID);
			
			TestDetailsObj.setCustomTestID(TestObj.getInt("CustomTestID"));
			TestDetailsObj.setTestName(TestObj.getString("TestName"));
			TestDetailsObj.setTotalMarks(TestObj.getInt("TotalMarks"));
			TestDetailsObj.setTotalQuestion(TestObj.getInt("TotalQuestion"));
			TestDetailsObj
					.setNegativeMarks(TestObj.getInt("NegativeMarks"));
			TestDetailsObj.setDuration(TestObj.getInt("Duration"));
			TestDetailsObj.setSubjectNames(TestObj.getString("SubjectNames"));
			
			if(TestObj.has("TestTypeID"))
			TestDetailsObj.setTestTypeID(TestObj.getInt("TestTypeID"));

			TestDetailsDao.create(TestDetailsObj);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests the full question set for Test_ID through ws. It uses the same type-specific URLs
	 * as the details requests but with quesAnsListRequired true, and mock tests use
	 * GET_TEST_QUESTION_ANSWER instead of GET_TEST_DETAILS. The reference id set by
	 * InsertintoStudentTest goes with every request.
	 */
	public void getTestTypeWiseTestFromServer() {
		if (TestType_ID == Integer.parseInt(getString(R.string.test_center_type_ChapterWise))) {
			String url = AppConstants.GET_CHAPTERWISE_TESTDETAILS
					+ "quesAnsListRequired=" + true 
					+ "&&boardID=" + Board_ID
					+ "&&testCategoryID=" + TestType_ID
					+ "&&chapterString="
					+ AppConstants.strChapterID;
			ws.getTestQuestionAnswerfromServer(TestDetailActivity.this, url,
					AppConstants.StudentTestRefrenceID, Test_ID);
		} else if (TestType_ID == Integer.parseInt(getString(R.string.test_center_type_FullTest))) {
			String url = AppConstants.GET_FULLTEST_TESTDETAILS + "quesAnsListRequired=" + true
					+ "&&boardID=" + Board_ID
					+ "&&classID=" + Class_ID
					+ "&&packageID=" + Package_ID;

			ws.getTestQuestionAnswerfromServer(TestDetailActivity.this, url,
					AppConstants.StudentTestRefrenceID, Test_ID);

		} else if (TestType_ID == Integer.parseInt(getString(R.string.test_center_type_MockTest))) {
			String url = AppConstants.GET_TEST_QUESTION_ANSWER + "testID="
					+ Test_ID;
			ws.getTestQuestionAnswerfromServer(TestDetailActivity.this, url,
					AppConstants.StudentTestRefrenceID, Test_ID);
		}
	}

	/**
	 * Creates the StudentTest row for a new attempt, marked incomplete, from the user, Test_ID and
	 * the totals cached by getTestDetailsFromDB. AppConstants.TOTALMARK must hold numeric text
	 * such as "100"; parseDouble throws otherwise, and only SQLException is caught here.
	 */
	public void InsertintoStudentTest() {
		lstStudentTest = new ArrayList<StudentTest>();
		try {
			StudentTest STobj = new StudentTest();
			STobj.setUserRecordID(UserRecordID);
			STobj.setCustomTestID(Test_ID);
			STobj.setPackageID(Package_ID);
			STobj.setTotalQuestion(AppConstants.TOTALQUESTION);
			STobj.setTotalMark(Double.parseDouble(AppConstants.TOTALMARK));
			STobj.setTestStatus(getString(R.string.status_incomplete));
			StudentTestDao.create(STobj);
			// This relies on create filling in the generated ID, so the row is inserted first and
			// then updated with the reference.
			int id = STobj.getID();
			// The reference id is the new row id, which is unique on this device for every user
			STobj.setStudentTestRefrenceID(id);
			StudentTestDao.update(STobj);

			// Published for getTestTypeWiseTestFromServer and asyncAddToIncompleteTest, which both
			// read it.
			AppConstants.StudentTestRefrenceID = id;
			AppConstants.TestStatus = getString(R.string.status_incomplete);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The start button is blocked while a test is being prepared; it takes taps again on return.
		btnStart.setClickable(true);
	}

	@Override
	public void onBackPressed() {

		// Back simply closes this screen.
		finish();

	}

	/**
	 * Continues a new test's start flow: records it as incomplete off the main thread, saves the
	 * name and Test_ID for TestActivity, and opens it. When ISINCOMPLETE_TEST is set nothing
	 * happens here, since the resume branch already opened TestActivity.
	 */
	@Override
	public void onTaskComplete() {
		if (!AppConstants.ISINCOMPLETE_TEST) {
			// The insert runs in the background while TestActivity starts, so their order is not
			// fixed.
			new asyncAddToIncompleteTest().execute();
			AppConstants.TEST_NAME = txtTestName.getText().toString();

			

			Editor editor = prefs.edit();
			editor.putInt("Test_ID", Test_ID);
			editor.commit();

			Intent i = new Intent(TestDetailActivity.this, TestActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

	}

	/**
	 * First-stage fetch with no loading dialog. On Success, it rebuilds negativeMarksArrayList and
	 * the DescriptiveTypeTest flag, then calls getTestTypeWiseTestDetails, which requests details
	 * again for storage. Error and Empty entries produce no message here.
	 */
	public void getTestDetails(Context context, String URL) {
		final DatabaseMethods db = new DatabaseMethods((Activity) context);
		DatabaseHelper dh = new DatabaseHelper(context);

		final Context ctx=context;
		Ion.with(context)
				.load(URL)
				.setTimeout(50000)
				
				.setLogging("MyTag", Log.VERBOSE)
				.asString().setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						if (e != null) {
							e.printStackTrace();
							displayAlertContext(
									ctx,
									ctx
											.getString(R.string.app_name),
									ctx.getString(R.string.strInternetSlow),
									"0");
						}

						if (result != null) {
							try {

								JSONArray MainObj = new JSONArray(result);
								for (int i = 0; i < MainObj.length(); i++) {

									JSONObject c = (JSONObject) MainObj.get(i);

									String TransactionStatus = c
											.getString("TransactionStatus");
									if (TransactionStatus.equals("Success")) {
										JSONArray TestDetailsArray =  (JSONArray) c.get("TestDetails");
										for (int k = 0; k < TestDetailsArray.length(); k++) {	
											JSONObject c1 =  (JSONObject) TestDetailsArray.get(k);
										if (c1.has("DescriptiveTypeTest")) {
											AppConstants.DescriptiveTypeTest = c1
													.getBoolean("DescriptiveTypeTest");
										}
										// The list is cleared for each test entry, so with several
										// entries only the last one's QuestionTypeMarkSetting
										// remains; an entry without that key leaves the list
										// empty.
										negativeMarksArrayList.clear();
										if(c1.has("QuestionTypeMarkSetting"))
										{
											JSONArray QuestionTypeMarkSetting = (JSONArray) c1.get("QuestionTypeMarkSetting");
											for (int l = 0; l < QuestionTypeMarkSetting.length(); l++) {
												JSONObject c2 = (JSONObject) QuestionTypeMarkSetting.get(l);
												NegativeMarks negativeMarks = new NegativeMarks();
												// Marks are stored as the text of the double, e.g.
												// -0.25 becomes "-0.25" and 1 becomes "1.0".
												negativeMarks.setWrongAnswer(String.valueOf(c2.getDouble("WrongAnswerMarks")));
												negativeMarks.setCorrectAnswer(String.valueOf(c2.getDouble("CorrectAnswerMarks")));
												negativeMarks.setQuestionType(c2.getString("QuestionTypeName"));
												negativeMarks.setQuestionTypeID(String.valueOf(c2.getInt("QuestionTypeID")));
												negativeMarksArrayList.add(negativeMarks);
											}
											
										}
									 }
										// The context is cast to AsyncTaskCompleteListener, so it
										// must be one, and the result is kept in
										// mAsyncTaskCompleteListenerq.
										setAsyncReceiverq((AsyncTaskCompleteListener)ctx);
									}

									if (TransactionStatus.equals("Error")) {

										int code = c.getInt("ERROR");

									}
									if (TransactionStatus.equals("Empty")) {

									}

									// Checked again so that the stored-details request runs after
									// the negative-mark list is filled, once per Success entry.
									if (TransactionStatus.equals("Success")) {
										getTestTypeWiseTestDetails();
									}
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}

					}

				});

	}

	public void setAsyncReceiverq(
			AsyncTaskCompleteListener ASkListenerObj) {
		this.mAsyncTaskCompleteListenerq = ASkListenerObj;
	}

	/**
	 * Runs db.AddtoIncompleteTest off the main thread, using the ids current when doInBackground
	 * runs and the reference id from InsertintoStudentTest.
	 */
	class asyncAddToIncompleteTest extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... args0) {
			db.AddtoIncompleteTest(Test_ID, Package_ID, Class_ID, TestType_ID,
					AppConstants.StudentTestRefrenceID);
			return null;
		}

	}

}
