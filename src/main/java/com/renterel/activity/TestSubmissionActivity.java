/*
 * Shows the result of a finished test from locally stored answers and then sends that test to the
 * server. onCreate reads the test, user and type ids from preferences and AppConstants, loads the
 * question rows, fills the views, and only then starts submitTest, because the task reads the
 * marks text from those views. submitTest posts the test summary, keeps the returned TestID in
 * Student_testID and AppConstants, builds one JSON array of per-question answers and posts it as a
 * second request. onPostExecute judges only that second response; on success it clears the
 * answered fields and marks the test complete in the local database.
 */
package com.renterel.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.beans.Answer;
import com.renterel.beans.DiscriptiveImage;
import com.renterel.beans.QuestionList;
import com.renterel.beans.TestReportHistory;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseMethods;
import com.renterel.webservice.HttpRequest;
import com.renterel.webservice.WebServiceCall;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestSubmissionActivity extends BaseActivity {
	

	TextView txtTestName, txtTotalQue, txtAttemptedQue, txtCorrectAns,txtTotalMark, txtMarkObtain;
	TextView txtStartTime, txtEndTime, txtTimeSpend, txtDuration;
	LinearLayout llMain, ll_btn_testreview,ll_discriptive;
	Button btnCheckAns,btnTestAnalysis;
		
	/**
	 * Filled once in onCreate: the first three from preferences (0 when a key is absent),
	 * StudentTestRefrenceID copied from AppConstants; every database query here filters on these
	 * values.
	 */
	int UserRecordID,TestType_ID,pref_Test_id,StudentTestRefrenceID;
	SharedPreferences prefs;
	
	DatabaseMethods db = new DatabaseMethods(this);
	
	/**
	 * Stays "0" until the background task stores the server's TestID, so the analysis button looks
	 * up report rows for "0" if pressed before the submission finishes.
	 */
	String Student_testID="0";
	List<DiscriptiveImage> discriptiveImageArrayList=new ArrayList<DiscriptiveImage>();
	
	Dao<QuestionList, Integer> QuestionListDao = null;
	/**
	 * Question rows for the current test and reference id, one per Number value; the background
	 * task walks this list to build the question JSON.
	 */
	List<QuestionList> alAnswerHistory;
	Dao<Answer, Integer> AnswerDao = null;
	/**
	 * Replaced for each question inside the submission loop; holds that question's stored answer
	 * rows.
	 */
	List<Answer> alAnswerList;
	Dao<TestReportHistory, Integer> TestReportHistoryDao = null;
	
	List<TestReportHistory>arrHistory=new ArrayList<TestReportHistory>();
	WebServiceCall ws =new WebServiceCall();
	
	/**
	 * Parses the stored start and end strings; myFormat below writes them back day-first, and its
	 * single "h" drops a leading zero, so an hour of 09 shows as 9.
	 */
	SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
	SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a");
	
	/**
	 * Both posts in submitTest share this map and request field; the map is cleared before each
	 * post so the two requests carry different parameters.
	 */
	HttpRequest httpRequest;
	HashMap<String, String> valueMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_submission_activity);
		setCustomActionBar("Test Result",TestSubmissionActivity.this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		alAnswerHistory = new ArrayList<QuestionList>();
		
		pref_Test_id = prefs.getInt("Test_ID", 0);
		UserRecordID= prefs.getInt("UserRecordId", 0);
		TestType_ID = prefs.getInt("TestType_ID", 0);
		// Comes from AppConstants rather than preferences, so it holds whatever was set there
		// before this screen opened.
		StudentTestRefrenceID=AppConstants.StudentTestRefrenceID;		
		 
		try {

			QuestionListDao = getHelper(TestSubmissionActivity.this).getQuestionListDao();
			AnswerDao = getHelper(TestSubmissionActivity.this).getAnswerDao();
			TestReportHistoryDao = getHelper(TestSubmissionActivity.this).getTestReportHistoryDao();
			// Grouping by Number keeps one row per Number value; if any DAO lookup throws, the
			// empty list from above stays, and submitTest then skips the question post.
			alAnswerHistory = QuestionListDao.queryBuilder().groupBy("Number").where().eq("Test_Id", pref_Test_id).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		valueMap = new HashMap<String, String>();
		
		initComponents();
		// Must run before the task starts: doInBackground sends txtMarkObtain's text as
		// MarksObtained, and it is empty until this call sets it.
		getTestResult();
	
		//Call API Method to Submit Test
		new submitTest().execute("");
		
	}

	//initialize components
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

		//Buttons
		btnCheckAns = (Button)findViewById(R.id.btnCheckAns);
		btnTestAnalysis = (Button)findViewById(R.id.btnTestAnalysis); 


		// Descriptive tests show only ll_discriptive and hide both the score summary and the
		// review buttons.
		if (AppConstants.DescriptiveTypeTest) {
			llMain.setVisibility(View.GONE);
			ll_discriptive.setVisibility(View.VISIBLE);
			ll_btn_testreview.setVisibility(View.GONE);
		} else {
			llMain.setVisibility(View.VISIBLE);
			ll_btn_testreview.setVisibility(View.VISIBLE);
			ll_discriptive.setVisibility(View.GONE);
		}

		//Click Listener 

		btnCheckAns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestSubmissionActivity.this, CheckAnswerActivity.class);
				startActivity(intent);

			}
		});

		btnTestAnalysis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					// Runs on the UI thread before the local lookup; if Student_testID is not
					// numeric, parseInt throws, the catch skips the report values, and the
					// analysis screen still opens.
					ws.GetTestReportHistory(TestSubmissionActivity.this, Integer.parseInt(Student_testID));

					// Only the first matching row is used, and only when at least one row exists,
					// which setReportValues needs because it reads index 0 without a check.
					arrHistory = TestReportHistoryDao.queryForEq("StudentTestID", Student_testID);
					if (arrHistory.size() > 0) {
						setReportValues(arrHistory, prefs);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(TestSubmissionActivity.this, TestAnalysisActivity.class);
				intent.putExtra("TestName", txtTestName.getText().toString());
				startActivity(intent);

			}
		});


	}
	
	/**
	 * Sets the values that the analysis and rank screens read from the first score-report row,
	 * and stores its TestType_ID.
	 */
	public static void setReportValues(List<TestReportHistory> arrHistory, SharedPreferences prefs) {
		// The list must not be empty, since every value comes from get(0); other rows are ignored.
		AppConstants.YOURMARK=String.valueOf(arrHistory.get(0).getMarkObtain());
		AppConstants.MAXMARK=String.valueOf(arrHistory.get(0).getMaxMark());
		AppConstants.TESTAVG=String.valueOf(arrHistory.get(0).getTestAvg());
		AppConstants.TOTALMARK=String.valueOf(arrHistory.get(0).getTotalMark());
		AppConstants.RANK=String.valueOf(arrHistory.get(0).getRank());
		AppConstants.PERCENTAGE=arrHistory.get(0).getPercentage();
		AppConstants.PERCENTILE=arrHistory.get(0).getPercentile();
		AppConstants.TotalStudentsAttempted=arrHistory.get(0).getTotalStudentsAttempted();
		
		SharedPreferences.Editor edits = prefs.edit();
		// Overwrites the preference onCreate reads into TestType_ID, but the TestType_ID field of
		// a running activity keeps its old value.
		edits.putInt("TestType_ID", arrHistory.get(0).getTestTypeId());
		edits.commit();
	}

	//Get The Results Of Test
		public void getTestResult() {
			int AttemptedQuestionCount=db.getAttemptedQuestionCount();
			int CorrectCount = db.getCorrectAnswerCount();			
			double MarksObtained = db.getTotalMarks();

			// The counts and marks come straight from the database helper; totals, name and
			// duration come from AppConstants values set before this screen opened.
			txtTestName.setText(AppConstants.TEST_NAME);
			txtTotalQue.setText(String.valueOf(AppConstants.TOTALQUESTION));
			txtTotalMark.setText(formatTwoDecimalplace(String.valueOf(AppConstants.TOTALMARK)));
			txtAttemptedQue.setText(String.valueOf(AttemptedQuestionCount));
			txtCorrectAns.setText(String.valueOf(CorrectCount));
			txtMarkObtain.setText(formatTwoDecimalplace(String.valueOf(MarksObtained)));
			txtDuration.setText(AppConstants.TOTALTIME + " (Min)");
			
			
			// Time spent is worked out from the raw start and end strings, not from the
			// reformatted ones shown below.
			String timediff=BaseActivity.calculateTimeDiffernce(AppConstants.STARTTIME,AppConstants.ENDTIME);
			txtTimeSpend.setText(" "+timediff+ " (HH:MM:SS)");
			
			System.out.println("Time Spent=="+txtTimeSpend.getText().toString());
			
			AppConstants.TEST_NAME=txtTestName.getText().toString();
			
			try {

				// If the start string fails to parse, neither time view is set; if only the end
				// fails, just the end view stays empty.
				String strStartDateTime = myFormat.format(defaultFormat.parse(AppConstants.STARTTIME));
				String strEndDateTime= myFormat.format(defaultFormat.parse(AppConstants.ENDTIME));
				
				txtStartTime.setText(String.valueOf(strStartDateTime));
				txtEndTime.setText(String.valueOf(strEndDateTime));
				

			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
	
	
		private class submitTest extends AsyncTask<String, Void, Boolean> {

			ProgressDialog pd = null;
			String test_post = "",test_que_response="";

			protected void onPreExecute() {
				super.onPreExecute();
				// The loading dialog stays up until onPostExecute calls StopLoadingDialog,
				// whatever the outcome.
				ShowLoading(TestSubmissionActivity.this, "Submitting Test...");
				
				
			}

			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				try {
					httpRequest = new HttpRequest();
					valueMap.clear();
					// Sent as strings; an id missing from preferences goes out as "0".
					valueMap.put("StudentID", String.valueOf(prefs.getInt("UserRecordId", 0)));
					valueMap.put("StartTime", AppConstants.STARTTIME);
					valueMap.put("EndTime", AppConstants.ENDTIME);
					valueMap.put("TestTypeID", String.valueOf(TestType_ID));
					valueMap.put("SubjectID", String.valueOf(AppConstants.Subject_ID));
					valueMap.put("TotalMarks", String.valueOf(AppConstants.TOTALMARK));
					valueMap.put("MarksObtained", txtMarkObtain.getText().toString().trim());
					valueMap.put("customtestid", String.valueOf(prefs.getInt("Test_ID", 0)));
					valueMap.put("SpendTimeDate", AppConstants.ENDTIME);
					valueMap.put("packageID", String.valueOf(prefs.getInt("Package_ID", 0)));
					
					// First post: the summary. Its response must be JSON with a "success" field,
					// or the outer catch ends the task with test_que_response still empty.
					test_post = httpRequest.doPost(AppConstants.SUBMIT_TEST_DETAILS, valueMap);
					
					JSONObject json = new JSONObject(test_post.toString());

					// Check for success tag
					String TAG_SUCESS = json.getString("success");
					
					System.out.println("Test Response  ----" + test_post);

					  if (TAG_SUCESS.equalsIgnoreCase("1")) {
						// success

						try {

							httpRequest = new HttpRequest();
							// A non-numeric TestID makes parseInt throw; the inner catch then
							// skips the question post, and the result screen reports failure.
							Student_testID = json.getString("TestID");
							AppConstants.StudentTestID=Integer.parseInt(Student_testID);
							
							if (alAnswerHistory != null && alAnswerHistory.size() > 0) {
								
								// Clearing here means the second post carries questionjson as its
								// only parameter.
								valueMap.clear();

							}
							if (alAnswerHistory != null && alAnswerHistory.size() > 0) {
								
								JSONObject jsonQuestion = null;
								jsonQuestion = new JSONObject();
								
								JSONArray jsonArrayQuestion = new JSONArray();
								
								// Rows are compared with the one just sent, so a run of equal
								// QuestionIds sends only its first row; ids 5, 5, 7 give entries
								// for 5 and 7. Starting at 0 also means a question whose id is 0
								// is never sent.
								int prevQueId=0;

								
								for (int i = 0; i < alAnswerHistory.size(); i++) {
									
									if(prevQueId!=alAnswerHistory.get(i).getQuestionId()){

									JSONObject jsonQue = new JSONObject();									
									
									jsonQue.put("StudentTestID", Student_testID);
									jsonQue.put("QuestionID", alAnswerHistory.get(i).getQuestionId());
									jsonQue.put("QuestionTypeID", alAnswerHistory.get(i).getQuestionTypeId());

									jsonQue.put("StartDateTime", AppConstants.STARTTIME);
									jsonQue.put("EndDateTime", AppConstants.ENDTIME);
									
									jsonQue.put("Duration", BaseActivity.calculateTimeDiffernce(AppConstants.STARTTIME, AppConstants.ENDTIME));
									
									// Only a stored value of exactly 1 is sent as correct; any
									// other value goes out as 0.
									if (alAnswerHistory.get(i).getIsCorrect()==1) {
										jsonQue.put("IsCorrect", alAnswerHistory.get(i).getIsCorrect());
									}else{
										jsonQue.put("IsCorrect", 0);
									}
									

									jsonQue.put("totalMarks", AppConstants.TOTALMARK);
									jsonQue.put("MarksObtained", alAnswerHistory.get(i).getMarkObtain());

									jsonQue.put("Attempted", alAnswerHistory.get(i).getIsAttempted());
									jsonQue.put("LastUpdateDate", AppConstants.ENDTIME);
									jsonQue.put("Marks", alAnswerHistory.get(i).getMark());

									
									// Answer rows are matched by question id and reference id
									// only, not by test id.
									alAnswerList = AnswerDao.queryBuilder().where().eq("QuestionId", alAnswerHistory.get(i).getQuestionId()).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
									
									
										if (alAnswerList != null && alAnswerList.size() > 0) {
										
										JSONArray jsonArrayanswer = new JSONArray();

										// Type 6 sends one answer entry whose StudentAnswerText is
										// an object of the row count plus keys "0".."n-1" mapped
										// to each row's text; two rows give TotalFIB 2 with keys
										// "0" and "1". AnswerID comes from the first row.
										if(alAnswerHistory.get(i).getQuestionTypeId()==6){
											
											JSONObject jsonanswer = new JSONObject();
											JSONObject jsonStud = new JSONObject();

											jsonStud.put("TotalFIB", alAnswerList.size());
											for (int j = 0; j < alAnswerList.size(); j++) {
												jsonStud.put(String.valueOf(j), alAnswerList.get(j).getAnswerText());
											}
											

											jsonanswer.put("StudentAnswerText", jsonStud);
											jsonanswer.put("StudentTestID", Student_testID);
											jsonanswer.put("QuestionID", alAnswerHistory.get(i).getQuestionId());
											jsonanswer.put("AnswerID", alAnswerList.get(0).getAnswerId());
											jsonanswer.put("LastUpdateDate", AppConstants.ENDTIME);

											jsonArrayanswer.put(jsonanswer);
										
										}										
										
										else if(alAnswerHistory.get(i).getQuestionTypeId()==7 || alAnswerHistory.get(i).getQuestionTypeId()==8 || alAnswerHistory.get(i).getQuestionTypeId()==9 || alAnswerHistory.get(i).getQuestionTypeId()==10){
											
											//Fetch Discriptive Type Image
											discriptiveImageArrayList.clear();
											// Images are looked up by question id and the Test_ID
											// preference; each becomes one attachment carrying its
											// reference number, image name and question id.
											discriptiveImageArrayList = db.getDiscriptiveImage(alAnswerHistory.get(i).getQuestionId(), prefs.getInt("Test_ID", 0));											
											JSONArray jsonAttachment = new JSONArray();
											if(discriptiveImageArrayList.size()>0){
												for (int k = 0; k < discriptiveImageArrayList.size(); k++) {
													
													JSONObject jsonDisImage = new JSONObject();
													jsonDisImage.put("ReferaralImage", discriptiveImageArrayList.get(k).getReferenceNo());
													jsonDisImage.put("ImageName", discriptiveImageArrayList.get(k).getImage());
													jsonDisImage.put("Question", alAnswerHistory.get(i).getQuestionId());
													jsonAttachment.put(jsonDisImage);	
													
												}
												
											}
											
											JSONObject jsonStud = new JSONObject();
											// For types 7 to 10, StudentAnswerText is the first
											// answer row's text, since every pass of the loop
											// reads index 0.
											String user_attempt_answer = "";
											for (int j = 0; j < alAnswerList.size(); j++) {
												user_attempt_answer = alAnswerList.get(0).getAnswerText();
											}
											jsonStud.put("StudentAnswerText", user_attempt_answer);
											jsonStud.put("QuestionID", alAnswerHistory.get(i).getQuestionId());
											jsonStud.put("LastUpdateDate", AppConstants.ENDTIME);
											jsonStud.put("discriptiveAttachments", jsonAttachment);
											jsonArrayanswer.put(jsonStud);
											
										} else {
											
											// Every type outside 6 to 10 reaches this branch. Each
											// answer row becomes its own entry, with AnswerID taken
											// from getUserAnswer.
											for (int j = 0; j < alAnswerList.size(); j++) {
												
												JSONObject jsonanswer = new JSONObject();
												
												
												jsonanswer.put("StudentTestID", Student_testID);
												jsonanswer.put("QuestionID", alAnswerHistory.get(i).getQuestionId());
												jsonanswer.put("AnswerID", alAnswerList.get(j).getUserAnswer());												
												jsonanswer.put("LastUpdateDate", AppConstants.ENDTIME);

												jsonArrayanswer.put(jsonanswer);
												
											}
										}
										
										Log.d("Json Answer String = ", ""+jsonArrayanswer.toString());
											
										// The Answer key is added only when answer rows exist; a
										// question with none is sent without it.
										jsonQue.put("Answer", jsonArrayanswer);

									}

									jsonArrayQuestion.put(jsonQue);
									
									// The same array is put again under the same key on each pass,
									// so the final object is {"Question": [all entries]}.
									jsonQuestion.put("Question", jsonArrayQuestion);
									
									Log.d("", ""+jsonArrayQuestion);
									
									prevQueId=alAnswerHistory.get(i).getQuestionId();
									
									
									}

								}

								Log.d("Json Question String = ", ""+jsonQuestion.toString());

								valueMap.put("questionjson", jsonQuestion.toString());
								
								// Only this response reaches onPostExecute; success of the first
								// post alone does not count as a submitted test.
								test_que_response = httpRequest.doPost(AppConstants.SUBMIT_TESTQUESTION_TESTDETAILS, valueMap);

								System.out.println("Que Answer Response  ----" + test_que_response);
							}
										
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				StopLoadingDialog();
				try {
					
					// test_que_response stays empty when the first post fails or there are no
					// history rows. Parsing then throws, and the catch shows the failure alert.
					JSONObject json = new JSONObject(test_que_response.toString());
					// Check for success tag
					String TAG_SUCESS = json.getString("success");

					// The local clean-up and the complete status happen only when the second
					// response reports success, so a failed submission leaves the stored answers
					// in place.
					if (TAG_SUCESS.equalsIgnoreCase("1")) {
						//clear answered fields in question list
						db.ClearAnswerdFieldsinQuestionList(pref_Test_id,StudentTestRefrenceID);

						//set test status to complete
						db.setTestStatustoComplete(TestSubmissionActivity.this, UserRecordID,StudentTestRefrenceID);
						
						//creating our AlertDialogBuilder Builder
						AlertDialog.Builder builder = new AlertDialog.Builder(
								TestSubmissionActivity.this);

						builder.setMessage(
								"Test answers submitted successfully.")
								.setTitle(
										getString(R.string.app_name))
								.setCancelable(false)
								.setPositiveButton(
										"OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Closing the dialog leaves the user on this result
												// screen; nothing else happens.
												dialog.cancel();
												
											}
										});
			
						AlertDialog alert = builder.create();
						alert.show();// Show the Build Alert															
					
					} else {
						
						displayAlert(TestSubmissionActivity.this,	getString(R.string.app_name), "Test answers are not submitted successfully", "0");
					
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any parse or database error here shows the same failure alert as an explicit
					// non-success response.
					displayAlert(TestSubmissionActivity.this,	getString(R.string.app_name), "Test answers are not submitted successfully", "0");
				}
			}
			
		}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, MainActivity.class);	             
		finish();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The flags in force when MainActivity starts are NEW_TASK and CLEAR_TASK, which start it
		// in a cleared task so back does not return to the test screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

	}

}
