/*
 * Loads test-center categories, test score reports, subscription fee details and test questions
 * from the web service with Ion, and writes the parsed JSON into local tables through ORMLite DAOs
 * or DatabaseMethods. The entry calls store the activity, package id and test ids in fields, and
 * the callbacks and the inner AsyncTasks read them later, so one instance serves one load at a
 * time. CallTestCenterCategory saves each center category on the callback thread and gives its
 * TestCategoryList to an AsynSaveTestCategoryDB task. AppConstants.ASYNC_EXECUTION_COUNT decides
 * whether that task's onPostExecute closes the shared progress dialog.
 * getTestQuestionAnswerfromServer gives each SubjectList to an AsyncParseJSONDataQueAns task,
 * which calls the listener from setAsyncReceiver without a null check, so the listener has to be
 * set first.
 */
package com.renterel.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.MainActivity;
import com.renterel.activity.TestDetailActivity;
import com.renterel.beans.TestCategory;
import com.renterel.beans.TestCenterCategory;
import com.renterel.beans.TestReportHistory;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;
import com.renterel.listner.AsyncTaskCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceCall {
	Activity act;
	SharedPreferences prefs;
	/**
	 * Static, so the user record id read in CallTestCenterCategory is shared by every instance.
	 */
	static int CourseType, UserRecodID;
	/**
	 * A plain instance used only for its helpers (getHelper, showErrorMessage); it is not the
	 * screen on display.
	 */
	BaseActivity baseAct = new BaseActivity();
	AsyncTaskCompleteListener mAsyncTaskCompleteListener;
	/**
	 * TestID and StudentTestRefrenceID are set by getTestQuestionAnswerfromServer and written into
	 * every question row. responsePkg_Id is overwritten for each Success object in a category
	 * response.
	 */
	int TestID, StudentTestRefrenceID, responsePkg_Id;
	AsynSaveTestCategoryDB async2;
	/**
	 * Each DAO is fetched again from the helper on every save rather than cached once.
	 */
	Dao<TestCategory, Integer> TestCategoryDao = null;
	Dao<TestCenterCategory, Integer> TestCenterCategoryDao = null;
	Dao<TestReportHistory, Integer> TestReportHistoryDao = null;
	ProgressDialog pd = null;
	/**
	 * Only a successful parse assigns this, so a fee-details call that fails returns what an
	 * earlier call on this instance left there, or null.
	 */
	JSONObject jsonObj = null;

	/**
	 * Listener Receiver
	 * 
	 **/
	public void setAsyncReceiver(AsyncTaskCompleteListener mAsyncTaskCompleteListener) {
		this.mAsyncTaskCompleteListener = mAsyncTaskCompleteListener;
	}

	/**
	 * Requests the center categories of one package for the user id saved under "UserRecordId", or
	 * 0 when none is saved. The trailing get() makes this method wait for the request to finish
	 * before it returns.
	 */
	public void CallTestCenterCategory(final Activity act, final int PackageID) {
		String url = AppConstants.GET_TEST_CENTER_CATEGORY_LIST;
		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(act);
			this.act = act;
			UserRecodID = prefs.getInt("UserRecordId", 0);

			// The timeout is in milliseconds, so 50000 is 50 seconds.
			Ion.with(act)
					.load(url + "userRecordID=" + UserRecodID + "&&packageID=" + PackageID).setTimeout(50000)
					.asString().setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception error, String result) {
							// On a failed request the loading dialog closes and a generic alert is
							// shown. When a refresh is in progress, act is cast to MainActivity,
							// so it has to be one in that case.
							if (error != null) {
								error.printStackTrace();
								BaseActivity.StopLoadingDialog();
								if (AppConstants.ISREFRESH) {
									((MainActivity) act).setRefreshActionButtonState(false);
									AppConstants.ISREFRESH = false;
								}
								BaseActivity.displayAlert(act, act.getString(R.string.app_name), act.getString(R.string.errMsg_someproblemoccuers), "0");
							} else if (result != null) {
								try {
									// The body must be a JSON array of objects, each with
									// TransactionStatus. Objects whose status is not "Success" are
									// skipped without a message.
									JSONArray jsonArray = new JSONArray(result);
									System.out.println("TEST CENTER CATEGORY RESPONSE=====" + result.toString());
									for (int n = 0; n < jsonArray.length(); n++) {
										JSONObject responseObj = (JSONObject) jsonArray.get(n);
										String status = responseObj.getString("TransactionStatus");
										if (status.equals("Success")) {
											// Get Package ID from Server
											if (responseObj.has("PackageID")) {
												// When the server gives no PackageID, the requested
												// one is used. For example, a request for package 4
												// with no PackageID in the answer saves rows under
												// 4.
												responsePkg_Id = responseObj.getInt("PackageID");
											} else {
												responsePkg_Id = PackageID;
											}
											JSONArray myTestCategory = (JSONArray) responseObj.get("TestCenterCategoryList");

											for (int i = 0; i < myTestCategory.length(); i++) {
												// The count is set to 2 here, and
												// SaveTestCenterCategoryDB sets it to 3 in its
												// finally block before the task below starts. The
												// task's onPostExecute then reads 3 and dismisses
												// the progress dialog.
												AppConstants.ASYNC_EXECUTION_COUNT = 2;
												JSONObject myTestCategoryobj = (JSONObject) myTestCategory.get(i);
												// The center category is saved here, synchronously.
												// Its test categories are saved in the background by
												// the task below.
												SaveTestCenterCategoryDB(myTestCategoryobj, responsePkg_Id);

												JSONArray innerArray = (JSONArray) myTestCategoryobj.get("TestCategoryList");
												// The package id goes into the constructor because
												// responsePkg_Id can be overwritten by the next
												// response object before this task runs.
												AsynSaveTestCategoryDB asyncDb = new AsynSaveTestCategoryDB(responsePkg_Id);
												asyncDb.execute(innerArray);
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse or database errors are logged and swallowed, and the execution count still becomes 3.
	 */
	public void SaveTestCenterCategoryDB(JSONObject myTestCategoryobj, int packageId) {
		// Saves or updates one test center category of the given package
		System.out.println("TEST CENTER CATEGORY=====" + myTestCategoryobj.toString());
		try {
			List<TestCenterCategory> list = new ArrayList<TestCenterCategory>();
			TestCenterCategory mTestCenterCategory = new TestCenterCategory();
			TestCenterCategoryDao = baseAct.getHelper(act).getTestCenterCategoryDao();

			// The match uses both TestCenterCategoryID and PackageID. So category 7 under package
			// 3 and under package 5 are separate rows, and only the first match is updated.
			list = TestCenterCategoryDao.queryBuilder().where().eq("TestCenterCategoryID", myTestCategoryobj.getInt("TestCenterCategoryID")).and().eq("PackageID", packageId).query();
			if (list.size() > 0) {
				list.get(0).setPackageID(packageId);
				list.get(0).setTestCenterCategoryID(myTestCategoryobj.getInt("TestCenterCategoryID"));
				list.get(0).setTestCenterCategoryName(myTestCategoryobj.getString("TestCenterCategoryName"));
				list.get(0).setDescription(myTestCategoryobj.getString("Description"));

				TestCenterCategoryDao.update(list.get(0));
			} else {
				mTestCenterCategory.setPackageID(packageId);
				mTestCenterCategory.setTestCenterCategoryID(myTestCategoryobj.getInt("TestCenterCategoryID"));
				mTestCenterCategory.setTestCenterCategoryName(myTestCategoryobj.getString("TestCenterCategoryName"));
				mTestCenterCategory.setDescription(myTestCategoryobj.getString("Description"));
				TestCenterCategoryDao.create(mTestCenterCategory);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// AsynSaveTestCategoryDB.onPostExecute closes the progress dialog only when it reads 3
			// here.
			AppConstants.ASYNC_EXECUTION_COUNT = 3;
		}
	}

	/**
	 * The loading dialog shown here is closed once the answer has been handled, and also by
	 * SaveToTestHistoryReport.
	 */
	public void GetTestReportHistory(final Activity act, int StudentTestId) {
		// The student test id is appended directly to the constant's query string.
		String url = AppConstants.GET_TEST_SCOREREPORT + "studentTestID=" + StudentTestId;
		this.act = act;
		BaseActivity.ShowLoading(act, "Loading test analysis details...");
		try {
			Ion.with(act).load(url)
					/**
					 * Set Log Tag
					 */
					.setLogging("MyTag", Log.VERBOSE).setTimeout(50000)
					.asString().setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception error, String result) {
							// The error check and the result check below are separate ifs. After
							// an error the result is null, so the code falls through to the final
							// StopLoadingDialog.
							if (error != null) {
								error.printStackTrace();
								BaseActivity.StopLoadingDialog();
								BaseActivity.displayAlert(act, "Error", act.getString(R.string.errMsg_someproblemoccuers), "");
							}
							// A body that is the literal text "null" is treated as no data.
							if (result != null && !result.equals("null")) {
								try {
									JSONObject jsonObject = new JSONObject(result.toString());
									// The body must be an object whose "Test_get" array holds the
									// report rows. Without that key nothing is saved and no alert
									// is shown.
									if (jsonObject.has("Test_get")) {
										JSONArray myTestReport = jsonObject.getJSONArray("Test_get");
										if (myTestReport != null && myTestReport.length() > 0) {
											for (int i = 0; i < myTestReport.length(); i++) {
												JSONObject myTestReportobj = (JSONObject) myTestReport.get(i);
												// Each save also closes the loading dialog in its
												// finally block, so the dialog closes after the
												// first row.
												SaveToTestHistoryReport(myTestReportobj);
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									BaseActivity.displayAlert(act, "Error", act.getString(R.string.errMsg_someproblemoccuers), "");
								}
							}
							// This runs on every path through the callback, so the dialog is
							// closed even when nothing was saved.
							BaseActivity.StopLoadingDialog();
						}
					}).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves or updates one score report row, keyed by StudentTestID. On update only the keys
	 * present in the object change the stored row; on insert absent keys are left unset.
	 */
	public void SaveToTestHistoryReport(JSONObject myTestReportobj) {
		try {
			List<TestReportHistory> list = new ArrayList<TestReportHistory>();
			TestReportHistory mTestReportHistory = new TestReportHistory();
			TestReportHistoryDao = baseAct.getHelper(act).getTestReportHistoryDao();

			// getString throws when StudentTestID is absent, so such an object stores nothing and
			// the has("StudentTestID") checks below always pass.
			list = TestReportHistoryDao.queryForEq("StudentTestID", myTestReportobj.getString("StudentTestID"));
			if (list.size() > 0) {
				if (myTestReportobj.has("StudentTestID"))
					list.get(0).setStudentTestID(myTestReportobj.getInt("StudentTestID"));

				if (myTestReportobj.has("TestID"))
					list.get(0).setTestId(myTestReportobj.getInt("TestID"));

				if (myTestReportobj.has("TestName"))
					list.get(0).setTestName(myTestReportobj.getString("TestName"));

				if (myTestReportobj.has("TimeTaken"))
					list.get(0).setTimeTaken(myTestReportobj.getString("TimeTaken"));

				if (myTestReportobj.has("TotalMarks"))
					list.get(0).setTotalMark(myTestReportobj.getInt("TotalMarks"));

				if (myTestReportobj.has("totalQuestions"))
					list.get(0).setTotalQue(myTestReportobj.getInt("totalQuestions"));

				if (myTestReportobj.has("AttemptedQuestion"))
					list.get(0).setAttempQue(myTestReportobj.getInt("AttemptedQuestion"));

				if (myTestReportobj.has("CorrectAnswer"))
					list.get(0).setCorrectAns(myTestReportobj.getInt("CorrectAnswer"));

				if (myTestReportobj.has("EndTime"))
					list.get(0).setDate(myTestReportobj.getString("EndTime"));

				if (myTestReportobj.has("MaxMark"))
					list.get(0).setMaxMark(myTestReportobj.getString("MaxMark"));

				if (myTestReportobj.has("TestAverage"))
					list.get(0).setTestAvg(myTestReportobj.getString("TestAverage"));

				if (myTestReportobj.has("Rank"))
					list.get(0).setRank(myTestReportobj.getString("Rank"));

				if (myTestReportobj.has("MarksObtained"))
					list.get(0).setMarkObtain(myTestReportobj.getDouble("MarksObtained"));

				if (myTestReportobj.has("Percentage"))
					list.get(0).setPercentage(myTestReportobj.getString("Percentage"));

				if (myTestReportobj.has("Percentile"))
					list.get(0).setPercentile(myTestReportobj.getString("Percentile"));

				if (myTestReportobj.has("TotalStudentsAttempted"))
					list.get(0).setTotalStudentsAttempted(myTestReportobj.getString("TotalStudentsAttempted"));

				if (myTestReportobj.has("TestTypeId"))
					list.get(0).setTestTypeId(myTestReportobj.getInt("TestTypeId"));

				TestReportHistoryDao.update(list.get(0));
			} else {
				if (myTestReportobj.has("StudentTestID"))
					mTestReportHistory.setStudentTestID(myTestReportobj.getInt("StudentTestID"));

				if (myTestReportobj.has("TestID"))
					mTestReportHistory.setTestId(myTestReportobj.getInt("TestID"));

				if (myTestReportobj.has("TestName"))
					mTestReportHistory.setTestName(myTestReportobj.getString("TestName"));

				if (myTestReportobj.has("TimeTaken"))
					mTestReportHistory.setTimeTaken(myTestReportobj.getString("TimeTaken"));

				if (myTestReportobj.has("TotalMarks"))
					mTestReportHistory.setTotalMark(myTestReportobj.getInt("TotalMarks"));

				if (myTestReportobj.has("MarksObtained"))
					mTestReportHistory.setMarkObtain(myTestReportobj.getDouble("MarksObtained"));

				if (myTestReportobj.has("totalQuestions"))
					mTestReportHistory.setTotalQue(myTestReportobj.getInt("totalQuestions"));

				if (myTestReportobj.has("AttemptedQuestion"))
					mTestReportHistory.setAttempQue(myTestReportobj.getInt("AttemptedQuestion"));

				if (myTestReportobj.has("CorrectAnswer"))
					mTestReportHistory.setCorrectAns(myTestReportobj.getInt("CorrectAnswer"));

				if (myTestReportobj.has("EndTime"))
					mTestReportHistory.setDate(myTestReportobj.getString("EndTime"));

				if (myTestReportobj.has("MaxMark"))
					mTestReportHistory.setMaxMark(myTestReportobj.getString("MaxMark"));

				if (myTestReportobj.has("TestAverage"))
					mTestReportHistory.setTestAvg(myTestReportobj.getString("TestAverage"));

				if (myTestReportobj.has("Rank"))
					mTestReportHistory.setRank(myTestReportobj.getString("Rank"));

				if (myTestReportobj.has("Percentage"))
					mTestReportHistory.setPercentage(myTestReportobj.getString("Percentage"));

				if (myTestReportobj.has("Percentile"))
					mTestReportHistory.setPercentile(myTestReportobj.getString("Percentile"));

				if (myTestReportobj.has("TotalStudentsAttempted"))
					mTestReportHistory.setTotalStudentsAttempted(myTestReportobj.getString("TotalStudentsAttempted"));

				if (myTestReportobj.has("TestTypeId"))
					mTestReportHistory.setTestTypeId(myTestReportobj.getInt("TestTypeId"));

				TestReportHistoryDao.create(mTestReportHistory);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after every row, whether or not it was stored.
			BaseActivity.StopLoadingDialog();
		}
	}

	/**
	 * Fetches the fee details of one subscribed package and waits on get() so that the callback's
	 * result can be returned. The timeout is 30 seconds. Exceptions other than the two caught
	 * below are passed to the caller.
	 */
	public JSONObject GetFeeDetailsSubscribedCourse(final Context context, int userRecordID, int packageID) {
		String url = AppConstants.GET_FEEDETAILS_SUBSCRIBEDCOURSE + "packageID=" + packageID + "&&userRecordID=" + userRecordID;

		try {
			Ion.with(context).load(url).setTimeout(30000).asString().setCallback(new FutureCallback<String>() {
				@Override
				public void onCompleted(Exception error, String result) {
					// A failed request shows the slow-internet message.
					if (error != null) {
						error.printStackTrace();
						BaseActivity.displayAlertContext(context, context.getString(R.string.app_name), context.getString(R.string.strInternetSlow), "0");
						BaseActivity.StopLoadingDialog();
					} else if (result != null) {
						try {
							// A body that is not a JSON object leaves jsonObj as it was, and no
							// alert is shown.
							jsonObj = new JSONObject(result);
							System.out.print("Subscription Detils Array===" + jsonObj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// No error and no body gives a separate retry message.
						BaseActivity.displayAlertContext(context, context.getString(R.string.app_name), "Unable to get Subscription details. Please try again later...",
								"0");
					}
					BaseActivity.StopLoadingDialog();
				}
			}).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * Reads the whole stream in 1024-byte chunks and closes both streams. toString() decodes with
	 * the platform's default charset.
	 */
	public String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			// An IOException is ignored, and whatever was read before it is returned.
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {

		}
		return outputStream.toString();
	}

	/**
	 * Unlike the other requests, this one is not waited on: the method returns as soon as the
	 * request starts. The ids are stored in fields first because the parsing task reads them.
	 */
	public void getTestQuestionAnswerfromServer(Activity act, String url, int StudentReferenceTestID, int TestID) {
		this.act = act;
		StudentTestRefrenceID = StudentReferenceTestID;
		this.TestID = TestID;
		BaseActivity.ShowLoading(this.act, "Loading Test...");
		try {
			// The timeout is 100000 ms, which is 100 seconds.
			Ion.with(act).load(url).setTimeout(100000)
					/**
					 * Set Log Tag
					 */
					.setLogging("MyTag", Log.VERBOSE)
					.asString().setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception error, String result) {
							if (error != null) {
								error.printStackTrace();
								BaseActivity.StopLoadingDialog();
								// A timeout gets the slow-internet message; any other error gets
								// the generic one.
								if (error instanceof TimeoutException) {
									BaseActivity.displayAlert(WebServiceCall.this.act, WebServiceCall.this.act.getString(R.string.app_name),
											WebServiceCall.this.act.getString(R.string.strInternetSlow), "0");
								} else {
									BaseActivity.displayAlert(WebServiceCall.this.act, WebServiceCall.this.act.getString(R.string.app_name),
											WebServiceCall.this.act.getString(R.string.errMsg_someproblemoccuers), "0");
								}

							}
							// The body must be a JSON array of objects with TransactionStatus.
							// "Success" objects are parsed, and "Error" objects pass their ERROR
							// code to showErrorMessage.
							if (result != null) {
								try {
									JSONArray jsonArray = new JSONArray(result);
									for (int n = 0; n < jsonArray.length(); n++) {
										JSONObject responseObj = (JSONObject) jsonArray.get(n);
										String status = responseObj.getString("TransactionStatus");
										if (status.equals("Success")) {
											JSONArray innerjsonArray = (JSONArray) responseObj.get("TestDetails");
											// Each TestDetails entry starts its own task. Each
											// task numbers its questions from 1 and calls the
											// listener on its own.
											for (int mydata = 0; mydata < innerjsonArray.length(); mydata++) {
												JSONObject myobj = (JSONObject) innerjsonArray.get(mydata);
												JSONArray mAsyncreturnArray = (JSONArray) myobj.get("SubjectList");
												AsyncParseJSONDataQueAns PopulateDataDB = new AsyncParseJSONDataQueAns();
												PopulateDataDB.execute(mAsyncreturnArray);
											}
										}
										if (status.equals("Error")) {
											int errorCode = responseObj.getInt("ERROR");
											baseAct.showErrorMessage(errorCode, WebServiceCall.this.act);
										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the questions of one SubjectList into the database, one row per answer. db and dh are
	 * created when the task is constructed, so act must already be set.
	 */
	public class AsyncParseJSONDataQueAns extends AsyncTask<JSONArray, Void, Void> {
		DatabaseMethods db = new DatabaseMethods(act);
		DatabaseHelper dh = new DatabaseHelper(act);
		/**
		 * These are fields, so their values carry over between answers and questions. For example,
		 * if answer 1 has CorrectSequence 2 and answer 2 has none, answer 2 is also stored with 2.
		 */
		String answerCorrect = "", Marks = "";
		int CorrectSequence = 0;

		@Override
		protected Void doInBackground(JSONArray... params) {
			try {
				// QCount numbers the questions 1, 2, 3 and so on across every subject in the
				// array, and is the question number stored with each row.
				int QCount = 0;
				JSONArray jsonArray = params[0];
				for (int q = 0; q < jsonArray.length(); q++) {
					JSONObject subjectObj = (JSONObject) jsonArray.get(q);
					JSONArray qList = (JSONArray) subjectObj.get("QuestionList");
					if (qList != null && qList.length() > 0) {
						for (int i = 0; i < qList.length(); i++) {
							QCount++;
							System.out.println("Question count ===" + QCount);
							// On an empty question list, a no-question alert with flag "1" is
							// shown for that subject and the loop goes on to the next subject.
							JSONObject qobj = (JSONObject) qList.get(i);
							// A question without an AnswerList key stores no row but is still
							// counted in QCount. So does a question that lacks a field its rows
							// need, and the questions after it still load.
							try {
								if (qobj.has("AnswerList")) {
									JSONArray ansList = (JSONArray) qobj.get("AnswerList");
									System.out.println(qobj.toString());

									/*
									 * One row is stored per answer. Fill in the
									 * blank answers come from the "fiblist" inside
									 * each answer object.
									 */
									if (ansList != null && ansList.length() > 0) {
										// j, the answer's place in the list, is stored as its
										// position.
										for (int j = 0; j < ansList.length(); j++) {
											JSONObject ansobj = (JSONObject) ansList.get(j);
											System.out.println(ansobj.toString());

											if (ansobj.has("CorrectSequence")) {
												CorrectSequence = ansobj.getInt("CorrectSequence");
											}
											/*
											 * For fill in blank pick correct answer
											 * in this loop. i.e. if(ansobj has
											 * "fiblist" )
											 */
											if (ansobj.has("fiblist")) {
												JSONArray fbAnswerArray = (JSONArray) ansobj.get("fiblist");
												// The last fiblist entry that has CorrectAnswerText
												// wins, and its Sequence overrides the answer's
												// CorrectSequence.
												for (int fib = 0; fib < fbAnswerArray.length(); fib++) {
													JSONObject fbAnsobj = (JSONObject) fbAnswerArray.get(fib);
													if (fbAnsobj.has("CorrectAnswerText")) {
														answerCorrect = fbAnsobj.getString("CorrectAnswerText");
													}
													if (fbAnsobj.has("Sequence")) {
														CorrectSequence = fbAnsobj.getInt("Sequence");
													}
												}
											}
											// Single quotes are stored as ^ in the database
											if (ansobj.has("answer_text")) {
												// answer_text, when present, replaces any
												// fill-in-the-blank answer picked above.
												answerCorrect = ansobj.getString("answer_text").toString().trim();
												answerCorrect = answerCorrect.replace("\'", "^");
											}
											try {
												// When the shared negative-marks list has entries,
												// Marks comes from the last entry whose
												// QuestionTypeID text equals this question's type.
												// With no match Marks keeps its previous value.
												// Otherwise Marks comes from the question's own
												// Marks.
												if (TestDetailActivity.negativeMarksArrayList != null && !TestDetailActivity.negativeMarksArrayList.isEmpty()) {
													for (int k = 0; k < TestDetailActivity.negativeMarksArrayList.size(); k++) {
														if (String.valueOf(qobj.getInt("QuestionTypeID")).equals(TestDetailActivity.negativeMarksArrayList.get(k).getQuestionTypeID())) {
															Marks = TestDetailActivity.negativeMarksArrayList.get(k).getCorrectAnswer();
														}
													}
												} else {
													Marks = qobj.getString("Marks").trim();
													Marks = Marks.replace("\'", "^");
												}
											} catch (IndexOutOfBoundsException e) {
												e.printStackTrace();
											}

											// ChapterID and Explanation use optInt and optString,
											// so when they are missing the row gets 0 and ""
											// instead of the question being skipped.
											db.insertQuestions(QCount, j, qobj.getInt("QuestionID"), qobj.optInt("ChapterID"), qobj.getInt("QuestionTypeID"), "",
													qobj.getString("QuestionText").trim().replace("\'", "^"), qobj.optString("Explanation").trim().replace("\'", "^"),
													ansobj.getInt("IsCorrect"), ansobj.getInt("AnswerID"), Marks, "", answerCorrect,
													CorrectSequence, subjectObj.getInt("SubjectID"), subjectObj.getString("SubjectName"), TestID, StudentTestRefrenceID);
										}
									} else {
										/* Question with an empty answer list */
										try {
											if (TestDetailActivity.negativeMarksArrayList != null && !TestDetailActivity.negativeMarksArrayList.isEmpty()) {
												for (int j = 0; j < TestDetailActivity.negativeMarksArrayList.size(); j++) {
													if (String.valueOf(qobj.getInt("QuestionTypeID")).equals(TestDetailActivity.negativeMarksArrayList.get(j).getQuestionTypeID())) {
														Marks = TestDetailActivity.negativeMarksArrayList.get(j).getCorrectAnswer();
													}
												}
											} else {
												Marks = qobj.getString("Marks").trim();
												Marks = Marks.replace("\'", "^");
											}
										} catch (IndexOutOfBoundsException e) {
											e.printStackTrace();
										}
										// A question with an empty answer list still gets one row,
										// with position 0, IsCorrect 0, AnswerID 0 and an empty
										// answer text.
										db.insertQuestions(QCount, 0, qobj.getInt("QuestionID"), qobj.optInt("ChapterID"), qobj.getInt("QuestionTypeID"), "", qobj
												.getString("QuestionText").trim().replace("\'", "^"), qobj.optString("Explanation").trim().replace("\'", "^"), 0, 0,
												Marks, "", "", CorrectSequence, subjectObj.getInt("SubjectID"), subjectObj.getString("SubjectName"),
												TestID, StudentTestRefrenceID);
									}
									/*
									 * Insert ParaText String in Database
									 */
									if (qobj.has("ParaText")) {
										// A non-empty ParaText is stored once per question, keyed
										// by QCount and the student test reference id.
										if (!qobj.getString("ParaText").equals("")) {
											String paraText = qobj.getString("ParaText").trim();
											paraText = paraText.replace("\'", "^");
											db.insertParagarph(QCount, StudentTestRefrenceID, paraText);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The listener fires as soon as the 51st question has been handled,
							// while the rest keep loading. For example, with 120 questions it
							// fires at 51 and not again at the end.
							if (QCount == 51) {
								mAsyncTaskCompleteListener.onTaskComplete();
							}
						}
					} else {
						BaseActivity.displayAlert(WebServiceCall.this.act, WebServiceCall.this.act.getString(R.string.app_name),
								WebServiceCall.this.act.getString(R.string.strNoQuestionFound), "1");
					}
				}
				// With 50 or fewer questions, including none, the listener fires once after the
				// loop. A JSONException in the outer loop skips this call.
				if (QCount <= 50) {
					mAsyncTaskCompleteListener.onTaskComplete();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/* async class for getting and setting test category */
	class AsynSaveTestCategoryDB extends AsyncTask<JSONArray, Integer, Void> {
		/**
		 * Fixed at construction, so later changes to responsePkg_Id do not affect this task.
		 */
		int TestCategory_Pkg_id;

		AsynSaveTestCategoryDB(int pkgid) {
			TestCategory_Pkg_id = pkgid;
		}

		@Override
		protected Void doInBackground(JSONArray... params) {
			System.out.print("Package id while saving test category===" + TestCategory_Pkg_id);
			JSONArray jsonArray = params[0];
			// Each category has its own try, so a bad entry is skipped and the rest are still
			// saved.
			for (int k = 0; k < jsonArray.length(); k++) {
				try {
					JSONObject testCategoryObj = (JSONObject) jsonArray.get(k);
					System.out.println("TEST CATEGORY=====" + TestCategory_Pkg_id + "=======" + testCategoryObj.toString());
					List<TestCategory> list = new ArrayList<TestCategory>();
					TestCategory mTestCategory = new TestCategory();
					TestCategoryDao = baseAct.getHelper(act).getTestCategoryDao();
					// Matched by TestCategoryID and PackageID, as center categories are, and only
					// the first match is updated.
					list = TestCategoryDao.queryBuilder().where().eq("TestCategoryID", testCategoryObj.getInt("TestCategoryID")).and().eq("PackageID", TestCategory_Pkg_id).query();
					if (list.size() > 0) {
						list.get(0).setPackageID(TestCategory_Pkg_id);
						list.get(0).setTestCenterCategoryID(testCategoryObj.getInt("TestCenterCategoryID"));
						list.get(0).setTestCategoryID(testCategoryObj.getInt("TestCategoryID"));
						list.get(0).setTestCategoryName(testCategoryObj.getString("TestCategoryName"));
						list.get(0).setAvailableTests(testCategoryObj.getInt("AvailableTests"));
						list.get(0).setTotalQuestionAvailable(testCategoryObj.getInt("TotalQuestionAvailable"));
						list.get(0).setAttemptedTests(testCategoryObj.getInt("AttemptedTests"));
						list.get(0).setIncompletTests(testCategoryObj.getInt("IncompletTests"));
						list.get(0).setExpiredTests(testCategoryObj.getInt("ExpiredTests"));

						TestCategoryDao.update(list.get(0));
					} else {
						mTestCategory.setPackageID(TestCategory_Pkg_id);
						mTestCategory.setTestCenterCategoryID(testCategoryObj.getInt("TestCenterCategoryID"));
						mTestCategory.setTestCategoryID(testCategoryObj.getInt("TestCategoryID"));
						mTestCategory.setTestCategoryName(testCategoryObj.getString("TestCategoryName"));
						mTestCategory.setAvailableTests(testCategoryObj.getInt("AvailableTests"));
						mTestCategory.setTotalQuestionAvailable(testCategoryObj.getInt("TotalQuestionAvailable"));
						mTestCategory.setAttemptedTests(testCategoryObj.getInt("AttemptedTests"));
						mTestCategory.setIncompletTests(testCategoryObj.getInt("IncompletTests"));
						mTestCategory.setExpiredTests(testCategoryObj.getInt("ExpiredTests"));
						TestCategoryDao.create(mTestCategory);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread. Each finished task that reads 3 dismisses the shared progress
			// dialog again and ends the refresh state; act is cast to MainActivity only when a
			// refresh is in progress.
			if (AppConstants.ASYNC_EXECUTION_COUNT == 3) {
				if (BaseActivity.progress != null) {
					BaseActivity.progress.dismiss();
				}
				if (AppConstants.ISREFRESH) {
					((MainActivity) act).setRefreshActionButtonState(false);
					AppConstants.ISREFRESH = false;
				}
			}
		}
	}
}
