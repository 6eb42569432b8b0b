/*
 * Shows the questions of one subject tab of a test one at a time. The student answers each as
 * single choice, multiple choice, fill in the blanks or descriptive text with image attachments,
 * and every answer is written through DatabaseMethods and the ORMLite DAOs. The question number in
 * next drives control: the navigation handlers save any pending typed answer, then either change
 * next or move the CustomViewPager to a neighbouring tab. DisplayQuestion then reloads the answer
 * rows and calls createQuestion and createAns, which rebuild the views. The static isNextPrevious
 * flag and the selected index decide whether a redrawn row takes its state from stored answers or
 * from the choice just made. Submission either hands off to another screen or, for demo tests,
 * posts the results and answers in a background task, after which Volley requests for email and
 * fees can follow.
 */
package com.renterel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.CoursesFessStructure;
import com.renterel.activity.EmailSentActivity;
import com.renterel.activity.TestDetailActivity;
import com.renterel.activity.TestSubmissionActivity;
import com.renterel.beans.Answer;
import com.renterel.beans.DiscriptiveImage;
import com.renterel.beans.QuestionList;
import com.renterel.beans.UserDetailsBean;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;
import com.renterel.marshmallowpermissions.FragmentManagePermission;
import com.renterel.marshmallowpermissions.PermissionResult;
import com.renterel.utils.CustomViewPager;
import com.renterel.utils.Utils;
import com.renterel.utils.camera.CameraActivity;
import com.renterel.utils.camera.ResultHolder;
import com.renterel.webservice.HttpRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance covers questions FirstQue_in_Tab to LastQue_in_Tab of one subject. The question
 * number label, timer, pager and drawer are looked up on the activity, so they are shared with any
 * other fragment placed on it.
 */
public class TestQuestionFragment extends FragmentManagePermission {
	
	private DrawerLayout mDrawerLayout;
	private CustomViewPager viewPager;
	private LinearLayout linControls, rrlinAns, img_listview, lnr_web_question;
	/**
	 * Static, so shared by every instance. True means answer rows are redrawn from the answers
	 * stored in the database; false means they are redrawn from the choice just made on screen,
	 * through selected.
	 */
	static boolean isNextPrevious;
	/**
	 * frg_Visible follows setUserVisibleHint and gates writes to the shared header. isCheckBox is
	 * set when the shown question uses checkboxes, so that leaving it can mark it attempted.
	 */
	private boolean frg_Visible = false, isCheckBox;
	/**
	 * The tab's question range and subject come from the constructor. selected holds the index of
	 * the option last picked; 9 lies past the lettered indexes 0 to 7, so it preselects none of
	 * them.
	 */
	private int FirstQue_in_Tab, LastQue_in_Tab, selected = 9, SubjectId;
	private LayoutInflater linf;
	private View activityRootView;
	/**
	 * Kept so DetectKeyboard can remove the earlier listener before adding a new one.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
	/**
	 * next is the number of the question on screen. previousQueNo is where DisplayQuestion goes
	 * back to when the requested question has no row yet.
	 */
	private int totalQue = 0, next, previousQueNo = 1;
	private Button btnNext, btnPrevious, btnMarked, btnShowPara, btnJump, btnSubmit, btnClearAns, btnExit;
	private EditText edtAnswer, edt_Ans_discriptive;
	private TextView txtQuestion, txtQuestionNo, txtNotation, txtTimeSpent;
	
	private String Student_testID = "0";
	private DatabaseMethods db = null;
	
	/**
	 * Form fields for the submission posts; submitTest clears and refills it for each request.
	 */
	private HashMap<String, String> valueMap;
	
	static String TAG_NAME;
	
	private SharedPreferences prefs;
	
	/**
	 * alQuestion holds the answer rows of the shown question, one per option. alAnswerHistory
	 * holds one row per question number and feeds the answer JSON in submitTest.
	 */
	private List<QuestionList> alQuestion, alAnswerHistory;
	
	/**
	 * Formats the end time on a 12-hour clock with an AM/PM marker. The same string is sent as
	 * EndTime, SpendTimeDate and LastUpdateDate.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
	private Calendar c;
	/**
	 * Filled from the fee response in getPackageFeeDetailsSubscribedCourse and passed on as string
	 * extras to the fee screen.
	 */
	private String otherFeesLabel = "", payableAmount = "", serviceTaxAmount = "", otherFees = "", actualAmount = "", OnlinePayment = "", VoucherPayment = "", ServiceTax = "";
	private boolean PackagePaid = false;
	private Dialog dialog;
	
	private Context mContext;
	private Activity mActivity;
	
	/**
	 * Read from the default preferences. Test_id and User_id also feed the answer queries and the
	 * email request.
	 */
	private int pref_Test_id, UserRecordID, TestType_ID, StudentTestRefrenceID, User_id, Test_id;
	/**
	 * NegativeMark is passed with every answer save. totalMarks is read from the database and
	 * posted as MarksObtained.
	 */
	private double NegativeMark = 0.0, totalMarks;
	
	private BaseActivity baseAct = new BaseActivity();
	private Dao<QuestionList, Integer> QuestionListDao = null;
	private Dao<Answer, Integer> AnswerDao = null;
	
	/**
	 * Views of the current answer rows, cleared by createAns before each redraw. The save methods
	 * read typed text from the edit lists and answer ids from the text view tags, matched by
	 * index.
	 */
	private List<RadioButton> ListradioButtons = new ArrayList<>();
	/**
	 * Holds 6 for fill in the blanks, 7 to 10 for descriptive, and 0 for choice questions. It
	 * decides which save runs before the question changes.
	 */
	private int Question_type_id = 0;
	/**
	 * Values of the shown typed-answer row, kept for the save methods. questionID keys the image
	 * attachments.
	 */
	private String discrip_AnswerID, discrip_mark, fib_AnswerID, fib_mark, questionID = "";
	private List<EditText> ListeditTextRichEditor = new ArrayList<>();
	private List<EditText> ListeditText = new ArrayList<>();
	private List<TextView> ListTextView = new ArrayList<>();
	
	/**
	 * Attachments of the shown descriptive question. getDiscriptiveImage replaces it with the
	 * database copy, and the delete handlers index into it by position.
	 */
	private List<DiscriptiveImage> discriptiveImageArrayList = new ArrayList<>();
	
	private DatabaseHelper databaseHelper = null;
	
	/**
	 * Creates the helper on first use and returns the same one afterwards.
	 */
	public DatabaseHelper getHelper(Activity context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context);
		}
		return databaseHelper;
	}
	
	/**
	 * Stores the tab's range and starts next at its first question, so the first display shows
	 * that question.
	 */
	@SuppressLint("ValidFragment")
	public TestQuestionFragment(int SubjectId, int FirstQue_in_Tab, int LastQue_in_Tab) {
		this.SubjectId = SubjectId;
		this.FirstQue_in_Tab = FirstQue_in_Tab;
		this.LastQue_in_Tab = LastQue_in_Tab;
		this.next = FirstQue_in_Tab;
		
		if (getView() == null) {
		
		} else {
			DisplayQuestion();
		}
	}
	
	@SuppressLint("ValidFragment")
	public TestQuestionFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Called as the pager changes tabs. The view check skips display before onCreateView has run,
	 * because onCreateView displays question next itself.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.frg_Visible = isVisibleToUser;
		
		if (isVisibleToUser) {
			if (getView() == null) {
			
			} else {
				// Coming back from the next tab shows its last question, otherwise its first
				if (TestTabFragment.isPreviuous) {
					next = LastQue_in_Tab;
					DisplayQuestion();
				} else {
					next = FirstQue_in_Tab;
					DisplayQuestion();
				}
				
			}
		}
	}
	
	/**
	 * Loads the negative mark, test ids and answer history, sets up the views and handlers, then
	 * shows question next. initComponents must run before setEvents and DisplayQuestion, which use
	 * its views.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.test_question_fragment, container, false);
		
		mContext = getContext();
		mActivity = getActivity();
		
		db = new DatabaseMethods(mActivity);
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		try {
			// With no per-test negative marks, the int preference is used. Otherwise every entry
			// is read in turn and the last one's wrong-answer value is kept; for example, entries
			// 0.25 and 0.5 give 0.5.
			if (TestDetailActivity.negativeMarksArrayList.isEmpty()) {
				NegativeMark = prefs.getInt("NegativeMarks", 0);
			} else {
				for (int i = 0; i < TestDetailActivity.negativeMarksArrayList.size(); i++) {
					NegativeMark = Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(i).getWrongAnswer());
				}
			}
		} catch (IndexOutOfBoundsException ie) {
			ie.printStackTrace();
		}
		
		totalMarks = db.getTotalMarks();

		pref_Test_id = prefs.getInt("Test_ID", 0);
		UserRecordID = prefs.getInt("UserRecordId", 0);
		TestType_ID = prefs.getInt("TestType_ID", 0);
		StudentTestRefrenceID = AppConstants.StudentTestRefrenceID;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		alAnswerHistory = new ArrayList<>();
		
		pref_Test_id = prefs.getInt("Test_ID", 0);
		UserRecordID = prefs.getInt("UserRecordId", 0);
		TestType_ID = prefs.getInt("TestType_ID", 0);
		StudentTestRefrenceID = AppConstants.StudentTestRefrenceID;
		
		try {
			QuestionListDao = getHelper(mActivity).getQuestionListDao();
			AnswerDao = getHelper(mActivity).getAnswerDao();
			// One row per question number for this test and attempt, grouped on Number. submitTest
			// walks this list to build the question JSON.
			alAnswerHistory = QuestionListDao.queryBuilder().groupBy("Number").where().eq("Test_Id", pref_Test_id).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		valueMap = new HashMap<>();
		
		// Keeps the keyboard hidden on entry and the screen on while the test runs.
		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		initComponents(v);
		setEvents();
		
		totalQue = AppConstants.TOTALQUESTION;
		Test_id = prefs.getInt("Test_ID", 0);
		User_id = prefs.getInt("UserRecordId", 0);
		StudentTestRefrenceID = AppConstants.StudentTestRefrenceID;
		
		// Resuming an unfinished test makes the first display restore the saved answers.
		if (AppConstants.ISINCOMPLETE_TEST) {
			isNextPrevious = true;
		}
		
		DisplayQuestion();
		return v;
	}
	
	/**
	 * txtQuestionNo, txtTimeSpent, the drawer and the pager are found on the activity, not on the
	 * fragment view, so they exist only once the activity layout is set.
	 */
	public void initComponents(View view) {
		txtQuestion = view.findViewById(R.id.txtQuestion);
		txtQuestionNo = mActivity.findViewById(R.id.txtQuestionNo);
		txtTimeSpent = mActivity.findViewById(R.id.txtTimeSpent);

		btnPrevious = view.findViewById(R.id.btnPrevious);
		btnNext = view.findViewById(R.id.btnNext);

		rrlinAns = view.findViewById(R.id.list_ans);

		lnr_web_question =  view.findViewById(R.id.lnr_web_question);
		txtNotation = view.findViewById(R.id.txtNotation);

		linControls = view.findViewById(R.id.linControls);
		edtAnswer = view.findViewById(R.id.edtAnswer);
		edtAnswer.setVisibility(View.GONE);
		btnShowPara = view.findViewById(R.id.btnPara);

		activityRootView = view.findViewById(R.id.linMain);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmitTest);
		btnExit = (Button) view.findViewById(R.id.btnExitTest);
		btnJump = (Button) view.findViewById(R.id.imgDrawerJump);
		btnMarked = (Button) view.findViewById(R.id.btnMarked);
		btnClearAns = (Button) view.findViewById(R.id.btnClearAns);

		mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
		alQuestion = new ArrayList<>();

		viewPager = (CustomViewPager) mActivity.findViewById(R.id.pager);

		linf = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linf = LayoutInflater.from(mActivity);

		TAG_NAME = getTag();
		try {
			AnswerDao = baseAct.getHelper(mActivity).getAnswerDao();
			QuestionListDao = baseAct.getHelper(mActivity).getQuestionListDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void setEvents() {
		btnMarked.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mark after moving on: Next saves a pending answer, and saving sets the status to answered
				int marked = next;
				nextButtonOnclick();
				// Statuses are kept as the decimal text of resource ids, so reads and writes must
				// both use String.valueOf on the id. An answered question becomes marked-answered
				// and any other becomes plain marked; for example, marked 4 with an answer stores
				// que_Marked_Ans for question 4.
				String qStatus = db.getQuestionStatus(marked, StudentTestRefrenceID);
				if (qStatus.equals(String.valueOf((R.string.que_Answerd)))) {
					db.insertQuestionStatus(marked, StudentTestRefrenceID, String.valueOf((R.string.que_Marked_Ans)));
				} else {
					db.insertQuestionStatus(marked, StudentTestRefrenceID, String.valueOf((R.string.que_Marked)));
				}
			}
		});
		
		btnJump.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the question drawer on the end edge.
				if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
					mDrawerLayout.closeDrawer(Gravity.END);
				} else {
					mDrawerLayout.openDrawer(Gravity.END);
				}
			}
		});
		
		btnPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Attachments belong to the question being left, so the list is emptied first.
				discriptiveImageArrayList.clear();
				// Navigation is refused offline with an error alert.
				if (BaseActivity.isOnline(mActivity)) {
					isNextPrevious = true;
					selected = 9;
					// Question 1 has no previous question. The check uses the test-wide number,
					// not the tab range.
					if (next != 1) {
						// Typed answers live only in the edit texts until saved here, so leaving
						// the question without this step would drop them.
						if (Question_type_id == 6) {
							saveFillinTheBlankAns();
						}
						
						if (Question_type_id == 7 || Question_type_id == 8 || Question_type_id == 9 || Question_type_id == 10) {
							saveDiscriptiveBlankAns();
						}
						
						isNextPrevious = true;
						
						// A checkbox question counts as attempted once at least one of its answers
						// is stored.
						if (isCheckBox) {
							isCheckBox = false;
							if (db.getAnswerExist(next, StudentTestRefrenceID)) {
								db.insertAttemption(next, StudentTestRefrenceID, "1");
							}
						}
						
						// The first question of this tab moves the pager to the previous tab
						if (next == FirstQue_in_Tab) {
							TestTabFragment.isPreviuous = true;
							viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
						} else {
							TestTabFragment.isPreviuous = false;
							
							// previousQueNo lets DisplayQuestion come back here if the earlier
							// question is not loaded.
							previousQueNo = next;
							next--;
							DisplayQuestion();
						}
					} else {
						BaseActivity.displayAlert(mActivity, "Information", "This is First question.", "0");
					}
				} else {
					BaseActivity.displayAlert(mActivity, "Error", getString(R.string.strInternetConnectionError), "1");
				}
			}
		});
		
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nextButtonOnclick();
			}
		});
		
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				discriptiveImageArrayList.clear();
				if (Question_type_id == 6) {
					saveFillinTheBlankAns();
				}
				
				if (Question_type_id == 7 || Question_type_id == 8 || Question_type_id == 9 || Question_type_id == 10) {
					saveDiscriptiveBlankAns();
				}
				// Pending typed answers and the checkbox attempt are saved before the popup, so
				// its counts include the shown question.
				if (isCheckBox) {
					isCheckBox = false;
					if (db.getAnswerExist(next, StudentTestRefrenceID)) {
						db.insertAttemption(next, StudentTestRefrenceID, "1");
					}
				}
				ShowSubmitPopup();
			}
		});
		
		btnClearAns.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored answer of question next and redraws it with nothing
				// preselected.
				discriptiveImageArrayList.clear();
				db.ClearUserAnswer(next, StudentTestRefrenceID);
				selected = 9;
				DisplayQuestion();
			}
		});
		
		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer text is stored before the exit dialog so the elapsed time is kept.
				AppConstants.TIMESPENT = txtTimeSpent.getText().toString();
				baseAct.ShowExitDialog(mActivity);
			}
		});
	}
	
	/**
	 * Saves the shown question, then moves to next plus one or to the following tab. The mark
	 * button also runs this before it sets the status of the question it left.
	 */
	public void nextButtonOnclick() {
		discriptiveImageArrayList.clear();
		if (BaseActivity.isOnline(mActivity)) {
			isNextPrevious = true;
			selected = 9;
			// totalQue is the test-wide count, so the last question of the whole test stops here
			// even inside the tab range.
			if (next != totalQue) {
				// Cleared so the next tab, on becoming visible, opens at its first question.
				TestTabFragment.isPreviuous = false;
				if (Question_type_id == 6) {
					saveFillinTheBlankAns();
				}
				
				if (Question_type_id == 7 || Question_type_id == 8 || Question_type_id == 9 || Question_type_id == 10) {
					saveDiscriptiveBlankAns();
				}
				
				isNextPrevious = true;
				
				if (isCheckBox) {
					isCheckBox = false;
					if (db.getAnswerExist(next, StudentTestRefrenceID)) {
						db.insertAttemption(next, StudentTestRefrenceID, "1");
					}
				}
				
				// The last question of this tab moves the pager to the next tab
				if (next == LastQue_in_Tab) {
					// The new tab's setUserVisibleHint displays its question. This fragment's next
					// stays at its last question.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				} else {
					previousQueNo = next;
					next++;
					DisplayQuestion();
				}
			} else {
				BaseActivity.displayAlert(mActivity, "Information", "This is Last question.", "0");
			}
		} else {
			BaseActivity.displayAlert(mActivity, "Error", getString(R.string.strInternetConnectionError), "1");
		}
	}
	
	/**
	 * Saves the pending typed answer and shows question quesNo. Only the upper bound is checked. A
	 * number outside this tab's subject finds no row, so DisplayQuestion shows the not-loaded
	 * toast and returns to previousQueNo.
	 */
	public void Jumptoquestion(int quesNo) {
		if (quesNo <= totalQue) {
			if (Question_type_id == 6) {
				saveFillinTheBlankAns();
			}
			
			if (Question_type_id == 7 || Question_type_id == 8 || Question_type_id == 9 || Question_type_id == 10) {
				saveDiscriptiveBlankAns();
			}
			isNextPrevious = true;
			
			previousQueNo = next;
			next = quesNo;
			DisplayQuestion();
		} else {
			Toast.makeText(mContext, "No question found", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Re-saves the current status of question next, loads its answer rows for this attempt and
	 * subject, and rebuilds the question and its answers. With no rows, for example Next from 5 to
	 * 6 before 6 is stored, next goes back to 5 and the views still show 5.
	 */
	private void DisplayQuestion() {
		
		db.insertQuestionStatus(next, StudentTestRefrenceID, db.getQuestionStatus(next, StudentTestRefrenceID));
		alQuestion.clear();
		
		try {

			alQuestion = QuestionListDao.queryBuilder().where().eq("Number", next).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).and().eq("SubjectId", SubjectId).query();
			
			if (alQuestion != null && alQuestion.size() > 0) {
				createQuestion(alQuestion);
				createAns(alQuestion, next);
			} else {
				Toast.makeText(mContext, "Please wait, Question " + next + " is not loaded yet.", Toast.LENGTH_LONG).show();
				next = previousQueNo;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Logs every resource URL that the question and paragraph web views load.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			Log.e("payment ", "URL " + url);
		}
	}
	
	/**
	 * Renders the first row's question text in a new WebView that replaces the previous one. ^
	 * becomes an apostrophe and >> becomes >.
	 */
	public void createQuestion(List<QuestionList> alQuestion) {

		// The number label belongs to the activity, so only the visible tab writes it.
		if (frg_Visible) {
			txtQuestionNo.setText("Q " + next + " of " + totalQue);
		}
		
		WebView web_question = new WebView(mContext);
		
		web_question.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		web_question.setBackgroundColor(Color.TRANSPARENT);
		web_question.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		lnr_web_question.setBackgroundColor(Color.TRANSPARENT);

		web_question.setWebViewClient(new MyWebViewClient());
		web_question.getSettings().setJavaScriptEnabled(true);	
		lnr_web_question.removeAllViews();

		// Returning true consumes long presses, which keeps the WebView's own long-press selection
		// from starting.
		web_question.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		web_question.setLongClickable(false);
		
		// Text that already holds an html or head tag is loaded as it is, after the number prefix;
		// other text is wrapped in html and body. For example, question 3 with text a^b gives
		// <html><body>Q3: a'b</body></html>.
		if (alQuestion.get(0).getQuestionText().toLowerCase().contains("<html>") || (alQuestion.get(0).getQuestionText().toLowerCase().contains("<head>"))) {
			Log.d("", "h=" + alQuestion.get(0).getQuestionText().trim().replace("^", "'"));

			web_question.loadDataWithBaseURL(null, "Q" + next + ": " + alQuestion.get(0).getQuestionText().trim().replace("^", "'").replace(">>", ">"), "text/html", "UTF-8", null);
			Log.d("", "question text " + alQuestion.get(0).getQuestionText().trim().replace("^", "'").replace(">>", ">"));
			lnr_web_question.addView(web_question);
		} else {
			web_question.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			String h = "<html><body>Q" + next + ": " + alQuestion.get(0).getQuestionText().trim().replace("^", "'").replace(">>", ">") + "</body></html>";
			Log.d("", "h=" + alQuestion.get(0).getQuestionText().trim().replace("^", "'"));
			
			web_question.loadDataWithBaseURL(null, h, "text/html", "UTF-8", null);
			Log.d("", "question text " + h);
			lnr_web_question.addView(web_question);
		}
		
	}
	
	/**
	 * Rebuilds the answer area of question questionNumber. The row kind comes from the question
	 * type and from how many rows have AnswerField 1.
	 */
	public void createAns(final List<QuestionList> alQuestion, int questionNumber) {
		try {
			rrlinAns.setVisibility(View.VISIBLE);
			txtNotation.setVisibility(View.GONE);
			btnShowPara.setVisibility(View.GONE);
			rrlinAns.removeAllViews();
			
			// Row view lists are emptied so that the saves read only the rows drawn now.
			ListradioButtons.clear();
			ListeditText.clear();
			ListeditTextRichEditor.clear();
			ListTextView.clear();
			List<Answer> answer = new ArrayList<>();
			// Rows flagged AnswerField 1 are counted. For a choice question, exactly one such row
			// gives radio rows, and zero or more than one give checkboxes.
			final List<QuestionList> queType = QuestionListDao.queryBuilder().where().eq("AnswerField", 1).and().eq("Number", questionNumber).and().eq("Test_Id", Test_id).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
			Log.d("", "queType size:::" + queType.size());
			
			// Types 7 to 10 are descriptive, 6 is fill in the blanks, one correct answer is a radio group, more are checkboxes
			if (alQuestion.get(0).getQuestionTypeId() == 7 || alQuestion.get(0).getQuestionTypeId() == 8 || alQuestion.get(0).getQuestionTypeId() == 9 || alQuestion.get(0).getQuestionTypeId() == 10) {
				// Remembered so that navigation saves the typed answer through
				// saveDiscriptiveBlankAns.
				Question_type_id = alQuestion.get(0).getQuestionTypeId();
				// The loop runs once, because a descriptive question has one answer box built from
				// its first row.
				for (int j = 0; j < 1; j++) {
					
					final List<QuestionList> ques = QuestionListDao.queryBuilder().where().eq("Number", questionNumber).and().eq("Test_Id", Test_id).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
					if (ques.size() > 0) {
						txtQuestion.setTag(ques.get(0).getQuestionId());
						if (ques.get(0).getAnswerText().trim().replace("^", "'").equalsIgnoreCase(" ")) {
							
						} else {
							
							// When restoring, filledAnswer is 1 only if the stored user answer for
							// this answer id is non-empty, which puts the saved text back in the
							// box.
							if (isNextPrevious) {
								
								// The id text has ' changed back to ^, the reverse of the display
								// conversion, before it is compared.
								List<Answer> alAnswer = AnswerDao.queryBuilder().where().eq("QuestionNumber", next).and().eq("AnswerId", ques.get(0).getAnswerText().trim().replace("'", "^")).and()
										.eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
								String answerText = "";
								if (alAnswer.size() > 0) {
									answerText = alAnswer.get(0).getUserAnswer();
								}
								
								int filledAnswer = 0;
								if (!answerText.equalsIgnoreCase("")) {
									filledAnswer = 1;
								}
								
								row_Discriptive(ques.get(0).getAnswerText().trim().replace("^", "'").replace(">>",">"), String.valueOf(ques.get(0).getAnswerField()), j, filledAnswer, ques.get(0).getAnswerText(), ques.get(0).getAnswer().trim().replace("^", "'"),
										ques.get(0).getCorrectSequence(), ques.get(0).getMark().trim(), ques.get(0).getQuestionId(), ques.get(0).getFib_UserAnswer(), ques.get(0).getImageDiscriptive());
							} else {
								row_Discriptive(ques.get(0).getAnswerText().trim().replace("^", "'").replace(">>",">"), String.valueOf(ques.get(0).getAnswerField()), j, 0, ques.get(0).getAnswerText(), ques.get(0).getAnswer().trim().replace("^", "'"),
										ques.get(0).getCorrectSequence(), ques.get(0).getMark().trim(), ques.get(0).getQuestionId(), ques.get(0).getFib_UserAnswer(), ques.get(0).getImageDiscriptive());
							}
						}
					}
				}
			}
			
			else if (alQuestion.get(0).getQuestionTypeId() == 6) {
				Question_type_id = 6;
				
				// One blank per row, looked up by CorrectSequence 1 to n, so blanks appear in
				// sequence order whatever order the rows came in.
				for (int j = 0; j < alQuestion.size(); j++) {
					List<QuestionList> ques = QuestionListDao.queryBuilder().where().eq("CorrectSequence", j + 1).and().eq("Number", questionNumber).and().eq("Test_Id", Test_id).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
					
					if (ques.size() > 0) {
						txtQuestion.setTag(ques.get(0).getQuestionId());
						if (ques.get(0).getAnswerText().trim().replace("^", "'").equalsIgnoreCase(" ")) {
							
						} else {
							if (isNextPrevious) {
								// SelectArg binds the sequence number as a query argument.
								List<Answer> alAnswer = AnswerDao.queryBuilder().where().eq("QuestionNumber", next).and().eq("CorrectSequence", new SelectArg(ques.get(0).getCorrectSequence())).and()
										.eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
								String answerText = "";
								if (alAnswer.size() > 0) {
									answerText = alAnswer.get(0).getUserAnswer();
								}
								
								int filledAnswer = 0;
								if (!answerText.equalsIgnoreCase("")) {
									filledAnswer = 1;
								}
								
								row_fillBlanks(ques.get(0).getAnswerText().trim().replace("^", "'").replace(">>",">"), String.valueOf(ques.get(0).getAnswerField()), j, filledAnswer, ques.get(0).getAnswerText(), ques.get(0).getAnswer().trim().replace("^", "'"),
										ques.get(0).getCorrectSequence(), ques.get(0).getMark().trim(), ques.get(0).getQuestionId(), ques.get(0).getFib_UserAnswer());
							} else {
								row_fillBlanks(ques.get(0).getAnswerText().trim().replace("^", "'").replace(">>",">"), String.valueOf(ques.get(0).getAnswerField()), j, 0, ques.get(0).getAnswerText(), ques.get(0).getAnswer().trim().replace("^", "'"),
										ques.get(0).getCorrectSequence(), ques.get(0).getMark().trim(), ques.get(0).getQuestionId(), ques.get(0).getFib_UserAnswer());
							}
						}
					}
				}
			}
			
			else if (queType.size() >= 1 && queType.size() < 2) {
				
				// Type 11 carries a paragraph, shown in a popup from the extra button.
				if (alQuestion.get(0).getQuestionTypeId() == 11) {
					btnShowPara.setVisibility(View.VISIBLE);
					btnShowPara.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ShowParaPopup(alQuestion.get(0).getParaText());
						}
					});
				}
				
				// 0 tells the navigation handlers there is no typed answer to save.
				Question_type_id = 0;
				for (int j = 0; j < alQuestion.size(); j++) {
					
					txtQuestion.setTag(alQuestion.get(j).getQuestionId());
					// The row's AnswerText rides on txtQuestionNo's tag. It reaches row as
					// user_Ansid and as the radio's id.
					txtQuestionNo.setTag(alQuestion.get(j).getAnswerText());
					if (alQuestion.get(j).getAnswerText().trim().replace("^", "'").equalsIgnoreCase(" ")) {
						
					} else {
						edtAnswer.setVisibility(View.GONE);
						Log.d("", "ans=" + alQuestion.get(j).getAnswerField());
						if (isNextPrevious) {
							// The stored answer whose AnswerText matches this option decides
							// whether its radio is checked.
							List<Answer> alAnswer = AnswerDao.queryBuilder().where().eq("QuestionNumber", next).and().eq("AnswerText", alQuestion.get(j).getAnswerText().trim().replace("'", "^")).and()
									.eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
							String answerText = "";
							if (alAnswer.size() > 0) {
								answerText = alAnswer.get(0).getUserAnswer();
							}
							
							int filledAnswer = 0;
							if (!answerText.equalsIgnoreCase("")) {
								filledAnswer = 1;
							}
							
							row(alQuestion.get(j).getAnswerText().trim().replace("^", "'").replace(">>",">"), String.valueOf(alQuestion.get(j).getAnswerField()), j, filledAnswer, txtQuestionNo.getTag().toString(), 
                                    alQuestion.get(j).getAnswer().trim().replace("^", "'"), alQuestion.get(j).getMark().trim(), alQuestion.get(j).getQuestionId(), alQuestion.get(j).getQuestionTypeId());
                             

						} else {
							row(alQuestion.get(j).getAnswerText().trim().replace("^", "'").replace(">>",">"), String.valueOf(alQuestion.get(j).getAnswerField()), j, 0, txtQuestionNo.getTag().toString(), 
							alQuestion.get(j).getAnswer().trim().replace("^", "'"), alQuestion.get(j).getMark().trim(), alQuestion.get(j).getQuestionId(), alQuestion.get(j).getQuestionTypeId());
							
						}
					}
				}
			} else {
				
				// Set so that leaving this question marks it attempted when an answer exists.
				isCheckBox = true;
				Question_type_id = 0;
				
				for (int j = 0; j < alQuestion.size(); j++) {
					txtQuestion.setTag(alQuestion.get(j).getQuestionId());
					txtQuestionNo.setTag(alQuestion.get(j).getAnswerText());
					if (alQuestion.get(j).getAnswerText().trim().replace("^", "'").equalsIgnoreCase(" ")) {
					
					} else {
						edtAnswer.setVisibility(View.GONE);
						Log.d("", "ans=" + alQuestion.get(j).getAnswerField());
						
						List<QuestionList> user_Ansid = new ArrayList<>();
						
						if (isNextPrevious) {
							// Every stored answer of this question is copied into user_Ansid, so
							// row_checkbox can compare texts.
							List<Answer> alAnswer = AnswerDao.queryBuilder().where().eq("QuestionNumber", next).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
							
							for (int l = 0; l < alAnswer.size(); l++) {
								QuestionList userAnsQueList = new QuestionList();
								userAnsQueList.setAnswerText(alAnswer.get(l).getAnswerText());
								user_Ansid.add(userAnsQueList);
							}
							row_checkbox(alQuestion.get(j).getAnswerText().trim().replace("^", "'").replace(">>",">"), String.valueOf(alQuestion.get(j).getAnswerField()), j, user_Ansid, 
									txtQuestionNo.getTag().toString(), alQuestion.get(j).getAnswer().trim().replace("^", "'"), alQuestion.get(j).getMark().trim(),  alQuestion.get(j).getQuestionId(), alQuestion.get(j).getQuestionTypeId());
						} else {
							row_checkbox(alQuestion.get(j).getAnswerText().trim().replace("^", "'").replace(">>",">"), String.valueOf(alQuestion.get(j).getAnswerField()), j, user_Ansid, 
									txtQuestionNo.getTag().toString(), alQuestion.get(j).getAnswer().trim().replace("^", "'"), alQuestion.get(j).getMark().trim(), alQuestion.get(j).getQuestionId(), alQuestion.get(j).getQuestionTypeId());
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one radio row for option i: a letter label, the option HTML in a WebView, and a
	 * listener that saves the choice. The rows are not grouped, so only one stays checked through
	 * ListradioButtons.
	 */
	private void row(String question, String ans, final int i, int isAttempt, String user_Ansid, String answer, String mark, final int questionid, 
                     final int QuestionType) {
		View v1 = linf.inflate(R.layout.ans_row, null);
		
		try {
			
			final RadioButton chk_ans = (RadioButton) v1.findViewById(R.id.chk_ans);
			final WebView web_ans = (WebView) v1.findViewById(R.id.lnr_web_ans);
			final TextView txt_id = (TextView) v1.findViewById(R.id.txt_id);

			web_ans.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			web_ans.setLongClickable(false);
			
			ListradioButtons.add(chk_ans);
			
			// Indexes 0 to 7 get the letters A to H; a ninth option gets no letter.
			if (i == 0) {
				txt_id.setText("A");
			} else if (i == 1) {
				txt_id.setText("B");
			} else if (i == 2) {
				txt_id.setText("C");
			} else if (i == 3) {
				txt_id.setText("D");
			} else if (i == 4) {
				txt_id.setText("E");
			} else if (i == 5) {
				txt_id.setText("F");
			} else if (i == 6) {
				txt_id.setText("G");
			} else if (i == 7) {
				txt_id.setText("H");
			}
			
			web_ans.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			web_ans.setBackgroundColor(Color.TRANSPARENT);

			web_ans.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			web_ans.loadDataWithBaseURL(null, answer, "text/html", "UTF-8", null);
			
			// The radio's id is the option's AnswerText parsed as an int. Text that is not a
			// number throws, and the catch logs it. The row is then added with its option loaded
			// but unchecked and without its listener.
			chk_ans.setId(Integer.parseInt(txtQuestionNo.getTag().toString()));
			// When restoring, isAttempt decides. After an on-screen pick, only the row whose index
			// equals selected is checked.
			if (isNextPrevious) {
				if (isAttempt == 1) {
					chk_ans.setChecked(true);
				} else {
					chk_ans.setChecked(false);
				}
			} else {
				if (i == selected) {
					chk_ans.setChecked(true);
				} else {
					chk_ans.setChecked(false);
				}
			}

			chk_ans.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					// The rows are not in a RadioGroup, so keep only one of them checked by hand
					if(b)
					{
						for(RadioButton r : ListradioButtons) {
							if (r != compoundButton) {
								r.setChecked(false);
							}
							else{
								r.setChecked(true);
							}
						}
					}
					// Unchecking the other rows fires this listener for them with b false, which
					// also runs these lines. The checked row's own call ends last, so its index
					// and answer are the last written. isNextPrevious false then keeps later
					// redraws on selected.
					Log.d("", "Question ID : " + txtQuestion.getTag().toString());
					isNextPrevious = false;
					selected = i;

					// Saves the choice with its mark and the negative mark, then marks the
					// question attempted.
					db.insertAnswer(next, txtQuestion.getTag().toString(), user_Ansid, ans, question, txtQuestionNo.getTag().toString(), mark, NegativeMark, questionid, StudentTestRefrenceID, Test_id, QuestionType);
					db.insertAttemption(next, StudentTestRefrenceID, "1");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		rrlinAns.addView(v1);
	}
	
	/**
	 * Adds one checkbox row for option i. Any number of boxes can be checked, and each click saves
	 * that option's state alone.
	 */
	private void row_checkbox(String question, String ans, final int i, List<QuestionList> user_Ansid, String userAnswer, String answer, String mark, final int questionid, 
                              final int QuestionType) {
		
		View v1 = linf.inflate(R.layout.ans_row_checkbox, null);
	
		try {

			final CheckBox chk_ans = (CheckBox) v1.findViewById(R.id.chk_ans);

			final WebView lnr_web_ans = (WebView) v1.findViewById(R.id.lnr_web_ans);
			final TextView txt_id = v1.findViewById(R.id.txt_id);
			lnr_web_ans.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
			lnr_web_ans.setLongClickable(false);

			lnr_web_ans.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
			if (i == 0) {
				txt_id.setText("A");
			} else if (i == 1) {
				txt_id.setText("B");
			} else if (i == 2) {
				txt_id.setText("C");
			} else if (i == 3) {
				txt_id.setText("D");
			} else if (i == 4) {
				txt_id.setText("E");
			} else if (i == 5) {
				txt_id.setText("F");
			} else if (i == 6) {
				txt_id.setText("G");
			} else if (i == 7) {
				txt_id.setText("H");
			}
			
			// Restore the check state from the answers already saved for this question
			if (isNextPrevious) {
				// A box is checked when one of the first eight saved answer texts equals this
				// option's text, ignoring case; for example, saved texts for C and A check both
				// rows. With isNextPrevious true here, the selected branch is not taken.
				if (user_Ansid.size() > 0) {
					for (int j = 0; j < user_Ansid.size(); j++) {
						String cb_word = user_Ansid.get(j).getAnswerText();
						Log.d("", "Arr Answer ::::: " + user_Ansid.size() + "--" + cb_word + "--" + question);
						
						if (j == 0 && cb_word.equalsIgnoreCase(question)) {
							if (isNextPrevious) {
								chk_ans.setChecked(true);
							} else {
								if (i == selected) {
									chk_ans.setChecked(true);
								} else {
									chk_ans.setChecked(false);
								}
							}
						}
						if (j == 1 && cb_word.equalsIgnoreCase(question)) {
							if (isNextPrevious) {
								chk_ans.setChecked(true);
							} else {
								if (i == selected) {
									chk_ans.setChecked(true);
								} else {
									chk_ans.setChecked(false);
								}
							}
						}
						if (j == 2 && cb_word.equalsIgnoreCase(question)) {
							if (isNextPrevious) {
								chk_ans.setChecked(true);
							} else {
								if (i == selected) {
									chk_ans.setChecked(true);
								} else {
									chk_ans.setChecked(false);
								}
							}
						}
						if (j == 3 && cb_word.equalsIgnoreCase(question)) {
							if (isNextPrevious) {
								chk_ans.setChecked(true);
							} else {
								if (i == selected) {
									chk_ans.setChecked(true);
								} else {
									chk_ans.setChecked(false);
								}
							}
						}
						if (j == 4 && cb_word.equalsIgnoreCase(question)) {
							if (isNextPrevious) {
								chk_ans.setChecked(true);
							} else {
								if (i == selected) {
									chk_ans.setChecked(true);
								} else {
									chk_ans.setChecked(false);
								}
							}
						}
						if (j == 5 && cb_word.equalsIgnoreCase(question)) {
							if (isNextPrevious) {
								chk_ans.setChecked(true);
							} else {
								if (i == selected) {
									chk_ans.setChecked(true);
								} else {
									chk_ans.setChecked(false);
								}
							}
						}
						if (j == 6 && cb_word.equalsIgnoreCase(question)) {
							if (isNextPrevious) {
								chk_ans.setChecked(true);
							} else {
								if (i == selected) {
									chk_ans.setChecked(true);
								} else {
									chk_ans.setChecked(false);
								}
							}
						}
						if (j == 7 && cb_word.equalsIgnoreCase(question)) {
							if (isNextPrevious) {
								chk_ans.setChecked(true);
							} else {
								if (i == selected) {
									chk_ans.setChecked(true);
								} else {
									chk_ans.setChecked(false);
								}
							}
						}
						
					}
				}
			}
			
			lnr_web_ans.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			lnr_web_ans.setBackgroundColor(Color.TRANSPARENT);

			lnr_web_ans.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			lnr_web_ans.loadDataWithBaseURL(null, answer, "text/html", "UTF-8", null);
			lnr_web_ans.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
			lnr_web_ans.setLongClickable(false);
			
			// A click listener is used, so only user taps save an answer; the setChecked calls of
			// the restore above do not.
			chk_ans.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isNextPrevious = false;
					selected = i;
					Log.d("", "Question ID : " + txtQuestion.getTag().toString());
					// isChecked already holds the new state. The question row gets
					// MultipleCorrectUserAns 1 or 0, and the answer is saved with the same flag.
					if (chk_ans.isChecked()) {
						insertAnswerAttemption(question, next, 1);
						
						db.insertCheckboxAnswer(next, txtQuestion.getTag().toString(), userAnswer, ans, question, txtQuestionNo.getTag().toString(), mark, true, NegativeMark, questionid, StudentTestRefrenceID, Test_id, QuestionType);
					} else {
						insertAnswerAttemption(question, next, 0);
						
						db.insertCheckboxAnswer(next, txtQuestion.getTag().toString(), userAnswer, ans, question, txtQuestionNo.getTag().toString(), mark, false, NegativeMark, questionid, StudentTestRefrenceID, Test_id, QuestionType);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		rrlinAns.addView(v1);
	}
	
	/**
	 * Sets MultipleCorrectUserAns on the first row of question qNum whose AnswerText equals ans;
	 * no match leaves everything unchanged. It reuses the alQuestion field, which DisplayQuestion
	 * reloads before each use.
	 */
	public void insertAnswerAttemption(String ans, int qNum, int status) {
		try {
			alQuestion = QuestionListDao.queryBuilder().where().eq("AnswerText", ans).and().eq("Number", qNum).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
			
			if (alQuestion.size() > 0) {
				alQuestion.get(0).setMultipleCorrectUserAns(status);
				QuestionListDao.update(alQuestion.get(0));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds blank i as "Fib i+1:" with an edit text. The edit tag holds the correct sequence and
	 * the label tag holds the answer, which saveFillinTheBlankAns reads back by index. The last
	 * call's mark and answer id are the ones kept for saving.
	 */
	private void row_fillBlanks(String question, String ans, int i, int filledAnswer, String answerText, String answer, int correctAns, String mark, int questionId, String userAnswer) {
		
		View v1 = linf.inflate(R.layout.ans_row_fillblanks, null);
		txtNotation.setVisibility(View.VISIBLE);
		txtNotation.setText("Fib = Fill in the blanks");
	
		try {
			final TextView txt_id = (TextView) v1.findViewById(R.id.txt_id);
			final EditText edt_Ans = (EditText) v1.findViewById(R.id.edt_Ans);
			edt_Ans.setTag(correctAns);
			txt_id.setTag(answer);
			
			ListeditText.add(edt_Ans);
			ListTextView.add(txt_id);
			
			txt_id.setText("Fib " + (i + 1) + ": ");
			if (filledAnswer == 1) {
				edt_Ans.setText(userAnswer);
			}
			
			fib_mark = mark;
			fib_AnswerID = answerText;
			// Gaining focus starts keyboard tracking so the controls hide while the student types.
			edt_Ans.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						DetectKeyboard();
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		rrlinAns.addView(v1);
	}
	
	/**
	 * Adds the descriptive answer box and its image list, loads the stored attachments of
	 * questionID, and wires the upload button through the permission request.
	 */
	private void row_Discriptive(String question, String ans, int i, int filledAnswer, String answerText, String answer, int correctAns, String mark, int questionId, String userAnswer, String imageDiscriptive) {
		
		View v1 = linf.inflate(R.layout.ans_row_discriptive, null);
		txtNotation.setVisibility(View.VISIBLE);
		txtNotation.setText("");
		// questionID keys attachment loads and uploads, so it must be set before
		// getDiscriptiveImage runs below.
		questionID=String.valueOf(questionId);
		discriptiveImageArrayList.clear();
		try {
			
			Button btnuploadimage = (Button) v1.findViewById(R.id.btnuploadimage);
			edt_Ans_discriptive = (EditText) v1.findViewById(R.id.edt_Ans_discriptive);

			img_listview = (LinearLayout) v1.findViewById(R.id.img_listview);
			img_listview.setVisibility(View.VISIBLE);
			
			final TextView txt_id = (TextView) v1.findViewById(R.id.txt_id);
			edt_Ans_discriptive.setTag(correctAns);
			txt_id.setTag(answer);
			ListeditTextRichEditor.add(edt_Ans_discriptive);
			ListTextView.add(txt_id);
			
			if (filledAnswer == 1) {
				edt_Ans_discriptive.setText(userAnswer);
				
			}
			
			discrip_mark = mark;
			discrip_AnswerID = answerText;
			
			// The list view and the edit text are fields set just above, and getDiscriptiveImage
			// draws into them.
			getDiscriptiveImage(prefs.getInt("Test_ID", 0));
			
			edt_Ans_discriptive.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
			
			btnuploadimage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker opens only when all four permissions are granted; a denial shows
					// a dialog instead.
					askCompactPermissions(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
						@Override
						public void permissionGranted() {
							selectImage();
						}
						
						@Override
						public void permissionDenied() {
							new AlertDialog.Builder(mContext).setMessage("You need to give All Permission.").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).setIcon(android.R.drawable.ic_dialog_alert).show();
						}
					});
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		rrlinAns.addView(v1);
	}
	
	/**
	 * Nothing is saved when every blank is empty. Otherwise each blank is saved, empty ones too,
	 * and the question is marked attempted. For example, blanks "x" and "" join to "x", so both
	 * rows are written.
	 */
	public void saveFillinTheBlankAns() {
		StringBuilder blankAns = new StringBuilder();
		for (EditText aListedtTxt : ListeditText) {
			blankAns.append(aListedtTxt.getText().toString());
		}
		
		if (!blankAns.toString().equals("")) {
			for (int i = 0; i < ListeditText.size(); i++) {
				// isNextPrevious goes false here; the navigation handlers set it true again right
				// after the save.
				isNextPrevious = false;
				// The tag set in row_fillBlanks is the correct sequence, so it parses as an int.
				int correctAnswer = Integer.parseInt(ListeditText.get(i).getTag().toString());
				String userAns = ListeditText.get(i).getText().toString();
				String answerId = ListTextView.get(i).getTag().toString();

				db.insertFillinBlankAnswer(next, txtQuestion.getTag().toString(), fib_AnswerID, userAns, answerId, "1", fib_mark, NegativeMark, StudentTestRefrenceID, Test_id, correctAnswer, Question_type_id);
				db.insertAttemption(next, StudentTestRefrenceID, "1");
			}
		}
	}
	
	/**
	 * Follows the same rule as the blanks: it saves only when the joined text is non-empty. The
	 * answer id sent is the editor's tag, the correct sequence, and discrip_AnswerID from
	 * row_Discriptive goes with it.
	 */
	public void saveDiscriptiveBlankAns() {
		StringBuilder blankAns = new StringBuilder();
		for (EditText aListedtTxt : ListeditTextRichEditor) {
			blankAns.append(aListedtTxt.getText().toString());
		}
		
		if (!blankAns.toString().equals("")) {
			for (int i = 0; i < ListeditTextRichEditor.size(); i++) {
				isNextPrevious = false;
				int correctAnswer = Integer.parseInt(ListeditTextRichEditor.get(i).getTag().toString());
				String userAns = ListeditTextRichEditor.get(i).getText().toString();
				String answerId = ListeditTextRichEditor.get(i).getTag().toString();
				db.insertDiscriptiveAnswer(next, txtQuestion.getTag().toString(), discrip_AnswerID, userAns, answerId, "1", discrip_mark, NegativeMark, StudentTestRefrenceID, Test_id, correctAnswer, Question_type_id);
				db.insertAttemption(next, StudentTestRefrenceID, "1");
			}
			
		}
	}
	
	public void DetectKeyboard() {
		// Hide the navigation controls while the soft keyboard takes up the screen. The listener
		// of an earlier focus is removed first, so only one is ever registered.
		activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
		keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The height gap between the root and this layout grows while the keyboard is up.
				// For example, a root of 1920 and a layout of 1100 give 820, which is above 250,
				// so the controls hide.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 250) {
					linControls.setVisibility(View.GONE);
					
				} else {
					linControls.setVisibility(View.VISIBLE);
				}
			}
		};
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
	}
	
	/**
	 * Shows the paragraph in a WebView inside an alert dialog, with the same html wrapping and
	 * character swaps as the question.
	 */
	public void ShowParaPopup(String paraText) {
		// dialog is replaced by builder.create below. The close button reads the field when
		// pressed, so it dismisses the dialog that is shown.
		dialog = new Dialog(mContext);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.popup_showpara, null, false);
		
		LinearLayout lnr_web_para = view.findViewById(R.id.lnr_web_para);
		ImageView imgClose = view.findViewById(R.id.imgClose);
		ProgressBar progressBar = view.findViewById(R.id.progress_small1);

		WebView web_para = new WebView(mContext);

		web_para.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		web_para.setBackgroundColor(Color.TRANSPARENT);

		web_para.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		web_para.setBackgroundColor(Color.TRANSPARENT);
		web_para.setWebViewClient(new MyWebViewClient());
		web_para.getSettings().setJavaScriptEnabled(true);
		web_para.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		web_para.setLongClickable(false);
		
		if (paraText.toLowerCase().contains("<html>") || (paraText.toLowerCase().contains("<head>"))) {
			Log.e("", "h=" + paraText.trim().replace("^", "'"));
			web_para.loadDataWithBaseURL(null, paraText.trim().replace("^", "'").replace(">>",">"), "text/html", "UTF-8", null);
			Log.e("", "para text " + paraText.trim().replace("^", "'").replace(">>",">"));
			Log.e("web_para ", " " + web_para);
			lnr_web_para.addView(web_para);
		} else {
			String h = "<html><body>" + paraText.trim().replace("^", "'").replace(">>",">") + "</body></html>";
			Log.d("", "h=" + paraText.trim().replace("^", "'"));
			web_para.loadDataWithBaseURL(null, h, "text/html", "UTF-8", null);
			Log.d("", "question text " + h);
			lnr_web_para.addView(web_para);
		}
		
		// The spinner is hidden right away because the content loads inside the WebView.
		progressBar.setVisibility(View.GONE);
		
		imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Shows the total, attempted and marked counts, and lets the student go back or submit.
	 */
	public void ShowSubmitPopup() {
		dialog = new Dialog(mContext);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.popup_confirm_submit, null, false);
		
		TextView txtTotalQue = (TextView) view.findViewById(R.id.txtTotalQue);
		TextView txtAttempQue = (TextView) view.findViewById(R.id.txtAttempQue);
		TextView txtMarkQue = (TextView) view.findViewById(R.id.txtMarkQue);
		Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		Button btnContinue = (Button) view.findViewById(R.id.btnContinue);
		
		txtTotalQue.setText(String.valueOf(AppConstants.TOTALQUESTION));
		txtAttempQue.setText(String.valueOf(db.getAttemptedQuestionCount()));
		txtMarkQue.setText(String.valueOf(db.getMarkedQuestionCount()));
		
		btnContinue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end time is taken at the moment Submit is pressed.
				c = Calendar.getInstance();
				AppConstants.ENDTIME = sdf.format(c.getTime());
				
				// Demo tests are submitted from here, the others on the submission screen
				if (AppConstants.isDemo) {
					getTestResult();
					new submitTest().execute("");
					dialog.dismiss();
				} else {
					
					Intent intent = new Intent(mContext, TestSubmissionActivity.class);
					mContext.startActivity(intent);
					mActivity.finish();
					dialog.dismiss();
				}
			}
		});

		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}


	/**
	 * Reloads the ids, answer history and total marks just before demo submission, so submitTest
	 * posts the latest values.
	 */
	public void getTestResult() {

		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		alAnswerHistory = new ArrayList<>();

		pref_Test_id = prefs.getInt("Test_ID", 0);
		UserRecordID = prefs.getInt("UserRecordId", 0);
		TestType_ID = prefs.getInt("TestType_ID", 0);
		StudentTestRefrenceID = AppConstants.StudentTestRefrenceID;

		try {
			QuestionListDao = getHelper(mActivity).getQuestionListDao();
			AnswerDao = getHelper(mActivity).getAnswerDao();
			alAnswerHistory = QuestionListDao.queryBuilder().groupBy("Number").where().eq("Test_Id", pref_Test_id).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		valueMap = new HashMap<>();
		totalMarks = db.getTotalMarks();
	}


	/**
	 * Shows the test name and the user's stored email, prefilled in the edit box. OK sends the
	 * score report to the address as typed.
	 */
	public void showAlert(Context context, String strValue) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_email, null);

		Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
		final EditText edt_email_id = (EditText) layout.findViewById(R.id.edt_email_id);
		TextView txt_test_email = (TextView) layout.findViewById(R.id.txt_test_email);
		TextView txt_test_name = (TextView) layout.findViewById(R.id.txt_test_name);

		txt_test_name.setText(AppConstants.TEST_NAME);
		int userRecordId = prefs.getInt("UserRecordId", 0);

		try {
			List<UserDetailsBean> userArray = baseAct.getHelper(mActivity).getUserDetailDao().queryForEq("UserRecordID", userRecordId);
			if (userArray.size() > 0) {
				txt_test_email.setText("Thank you for trying the mock test. Your result will be sent to " + userArray.get(0).getEmailID());
				edt_email_id.setText(userArray.get(0).getEmailID());
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		Dialog dialog;
		dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout rl = (LinearLayout) layout.findViewById(R.id.rl);
		rl.setPadding(0, 0, 0, 0);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		rl.setLayoutParams(params);
		
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String Email_ID = edt_email_id.getText().toString().trim();
				// Test_id and User_id here are the values read in onCreateView.
				sendEmail(String.valueOf(Test_id), String.valueOf(User_id), Email_ID);
			}
		});
	}


	/**
	 * Posts the test id, user id and email. On Success it requests the package fee details; on any
	 * other status it alerts the server's message. A response that is not JSON leaves the status
	 * empty, so the else branch runs with ErrorMessage still null.
	 */
	@SuppressWarnings("deprecation")
	private void sendEmail(final String Test_Id, final String User_Id, final String Email_id) {

		final String url = AppConstants.sendFreeTestScoreTestReport;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String SubcribeCourseStaus = "";
				
				Log.e("packageSubscribedCourse", response);
				String ErrorMessage = null;
				try {
					
					JSONObject jsonObject = new JSONObject(response);
					
					if (jsonObject.getString("TransactionStatus").equalsIgnoreCase("Success")) {
						SubcribeCourseStaus = jsonObject.getString("TransactionStatus");
					} else {
						SubcribeCourseStaus = jsonObject.getString("TransactionStatus");
						ErrorMessage = jsonObject.getString("ErrorMessage");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (SubcribeCourseStaus.equalsIgnoreCase("Success")) {
					// The test name and test id are passed on as the package name and package id.
					getPackageFeeDetailsSubscribedCourse(AppConstants.TEST_NAME, String.valueOf(Test_id), String.valueOf(User_id));
				} else {
					BaseActivity.displayAlert(mActivity, getString(R.string.app_name), ErrorMessage, "0");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Maps the Volley error class to the toast text.
				String message = null;
				if (error instanceof NetworkError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					message = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					message = "Parsing error! Please try again after some time!!";
				} else if (error instanceof TimeoutError) {
					message = "Connection TimeOut! Please check your internet connection.";
				}
				
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		}) {
			
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("studentTestID", String.valueOf(Test_Id));
				params.put("userRecordID", String.valueOf(User_Id));
				params.put("emailID", Email_id);
				
				return checkParams(params);
			}
		};
		// A 30 second socket timeout, with Volley's default retry count and backoff.
		int socketTimeout = 30000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		// A new request queue is created for each call.
		RequestQueue queue = Volley.newRequestQueue(mContext);
		queue.add(postRequest);
	}
	
	/**
	 * Reads the fee fields from packageFees when present. Unless the package is already paid, it
	 * opens the fee screen with them as string extras; a paid package shows an alert instead.
	 */
	private void getPackageFeeDetailsSubscribedCourse(final String PackageName, final String packID, final String user_id) {
		final String url = AppConstants.packageFeeDetailsSubscribedCourse;
		
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String SubcribeCourseStaus = "";
				
				Log.e("packageSubscribedCourse", response);
				String ErrorMessage = null;
				try {
					
					JSONObject jsonObject = new JSONObject(response);
					
					if (jsonObject.getString("TransactionStatus").equalsIgnoreCase("Success")) {
						SubcribeCourseStaus = jsonObject.getString("TransactionStatus");
						
						// PackagePaid keeps its earlier value when the key is absent.
						if (jsonObject.has("PackagePaid"))
							PackagePaid = jsonObject.getBoolean("PackagePaid");
						JSONObject packageFeesDetails = null;
						boolean PackgeFeesAvailable = false;
						
						if (jsonObject.has("packageFees")) {
							packageFeesDetails = jsonObject.getJSONObject("packageFees");
							
							if (packageFeesDetails.has("otherFeesLabel")) {
								otherFeesLabel = packageFeesDetails.getString("otherFeesLabel");
							}
							
							// PackgeFeesAvailable records only whether the key exists, not its
							// value.
							PackgeFeesAvailable = packageFeesDetails.has("PackgeFeesAvailable");
							
							if (packageFeesDetails.has("payableAmount")) {
								// Amounts are read as ints, so a value such as 499.5 becomes 499.
								payableAmount = String.valueOf(packageFeesDetails.getInt("payableAmount"));
							}
							
							if (packageFeesDetails.has("serviceTaxAmount")) {
								serviceTaxAmount = String.valueOf(packageFeesDetails.getInt("serviceTaxAmount"));
							}
							
							if (packageFeesDetails.has("otherFees")) {
								otherFees = String.valueOf(packageFeesDetails.getInt("otherFees"));
							}
							
							if (packageFeesDetails.has("actualAmount")) {
								actualAmount = String.valueOf(packageFeesDetails.getInt("actualAmount"));
							}
							
							if (packageFeesDetails.has("OnlinePayment")) {
								OnlinePayment = String.valueOf(packageFeesDetails.getBoolean("OnlinePayment"));
							}
							
							if (packageFeesDetails.has("VoucherPayment")) {
								VoucherPayment = String.valueOf(packageFeesDetails.getBoolean("VoucherPayment"));
							}
							
							if (packageFeesDetails.has("ServiceTax")) {
								ServiceTax = String.valueOf(packageFeesDetails.getDouble("ServiceTax"));
							}
							
						}
					} else {
						SubcribeCourseStaus = jsonObject.getString("TransactionStatus");
						ErrorMessage = jsonObject.getString("ErrorMessage");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (SubcribeCourseStaus.equalsIgnoreCase("Success")) {
					if (PackagePaid) {
						BaseActivity.displayAlert(mActivity, getString(R.string.app_name), "Fees Structure Not Define", "0");
					} else {
						Intent i = new Intent(mContext, CoursesFessStructure.class);
						i.putExtra("PackageName", PackageName);
						i.putExtra("packId", packID);
						i.putExtra("otherFeesLabel", otherFeesLabel);
						i.putExtra("payableAmount", payableAmount);
						i.putExtra("serviceTaxAmount", serviceTaxAmount);
						i.putExtra("otherFees", otherFees);
						i.putExtra("actualAmount", actualAmount);
						i.putExtra("OnlinePayment", OnlinePayment);
						i.putExtra("VoucherPayment", VoucherPayment);
						i.putExtra("ServiceTax", ServiceTax);
						
						startActivity(i);
					}
					
				} else {
					BaseActivity.displayAlert(mActivity, getString(R.string.app_name), ErrorMessage, "0");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String message = null;
				if (error instanceof NetworkError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					message = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					message = "Parsing error! Please try again after some time!!";
				} else if (error instanceof TimeoutError) {
					message = "Connection TimeOut! Please check your internet connection.";
				}
				
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		}) {
			
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("packageID", packID);
				params.put("userRecordID", user_id);
				
				return checkParams(params);
			}
		};
		
		int socketTimeout = 30000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		RequestQueue queue = Volley.newRequestQueue(mContext);
		queue.add(postRequest);

	}
	
	// Replaces null values with empty strings before the request is sent
	private Map<String, String> checkParams(Map<String, String> map) {
		// Map.put on a key that is already present changes only its value, so the loop over
		// entrySet can keep going.
		for (Map.Entry<String, String> pairs : map.entrySet()) {
			if (pairs.getValue() == null) {
				map.put(pairs.getKey(), "");
			}
		}
		return map;
	}
	
	/**
	 * Posts the test summary first. When the server reports success, it then posts the
	 * per-question answers as one JSON string, and onPostExecute reads the second response.
	 */
	private class submitTest extends AsyncTask<String, Void, Boolean> {
		
		ProgressDialog pd = null;
		String test_post = "";
		String test_que_response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog stays up until onPostExecute.
			BaseActivity.ShowLoading(mActivity, "Submitting Test...");
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			Boolean flag = false;
			try {
				// Summary fields: ids from the preferences and AppConstants, the start and end
				// times, and the total and obtained marks.
				valueMap.clear();

				valueMap.put("StudentID", String.valueOf(prefs.getInt("UserRecordId", 0)));
				valueMap.put("StartTime", AppConstants.STARTTIME);
				valueMap.put("EndTime", AppConstants.ENDTIME);
				valueMap.put("TestTypeID", String.valueOf(TestType_ID));
				valueMap.put("SubjectID", String.valueOf(AppConstants.Subject_ID));
				valueMap.put("TotalMarks", String.valueOf(AppConstants.TOTALMARK));
				valueMap.put("MarksObtained", String.valueOf(totalMarks));
				valueMap.put("customtestid", String.valueOf(prefs.getInt("Test_ID", 0)));
				valueMap.put("SpendTimeDate", AppConstants.ENDTIME);
				valueMap.put("packageID", String.valueOf(prefs.getInt("Package_ID", 0)));
				
				test_post = new HttpRequest().doPost(AppConstants.SUBMIT_TEST_DETAILS, valueMap);

				JSONObject jObject = new JSONObject(test_post);
				String success = jObject.getString("success");
				
				// Only success 1 yields the server's TestID, which every question and answer entry
				// then carries.
				if (success.equalsIgnoreCase("1")) {
					
					try {
						
						HttpRequest httpRequest = new HttpRequest();
						
						Student_testID = jObject.getString("TestID");
						
						// A TestID that is not numeric throws here, and the inner catch skips the
						// answer post.
						AppConstants.StudentTestID = Integer.parseInt(Student_testID);

						if (alAnswerHistory != null && alAnswerHistory.size() > 0) {
							
							valueMap.clear();
							
							JSONObject jsonJobject = new JSONObject();
							JSONArray jsonJobject1 = new JSONArray();
							
							// Each run of consecutive rows with the same QuestionId yields one
							// entry; lastQue_Id remembers the id just written.
							int lastQue_Id = 0;
							
							for (int i = 0; i < alAnswerHistory.size(); i++) {
								if (lastQue_Id != alAnswerHistory.get(i).getQuestionId()) {
									
									JSONObject questionJson = new JSONObject();
									questionJson.put("StudentTestID", Student_testID);
									questionJson.put("QuestionID", alAnswerHistory.get(i).getQuestionId());
									questionJson.put("QuestionTypeID", alAnswerHistory.get(i).getQuestionTypeId());
									questionJson.put("StartDateTime", AppConstants.STARTTIME);
									questionJson.put("EndDateTime", AppConstants.ENDTIME);
									questionJson.put("Duration", BaseActivity.calculateTimeDiffernce(AppConstants.STARTTIME, AppConstants.ENDTIME));
									
									// Any value other than 1 is sent as 0.
									if (alAnswerHistory.get(i).getIsCorrect() == 1) {
										questionJson.put("IsCorrect", alAnswerHistory.get(i).getIsCorrect());
									} else {
										questionJson.put("IsCorrect", 0);
									}
									questionJson.put("totalMarks", AppConstants.TOTALMARK);
									questionJson.put("MarksObtained", alAnswerHistory.get(i).getMarkObtain());
									questionJson.put("Attempted", alAnswerHistory.get(i).getIsAttempted());
									questionJson.put("LastUpdateDate", AppConstants.ENDTIME);
									questionJson.put("Marks", alAnswerHistory.get(i).getMark());
									
									// All stored answers of the question in this attempt. With
									// none, the entry goes out without an Answer key.
									List<Answer> AnswerListValidation = AnswerDao.queryBuilder().where().eq("QuestionId", alAnswerHistory.get(i).getQuestionId()).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
									
									if (AnswerListValidation != null && AnswerListValidation.size() > 0) {
										JSONArray jsonNested = new JSONArray();
										
										// Fill in the blanks sends one entry with TotalFIB and the
										// texts under keys 0, 1 and so on. For example, two blanks
										// give {TotalFIB:2, 0:first, 1:second}.
										if (alAnswerHistory.get(i).getQuestionTypeId() == 6) {
											
											JSONObject answerJson = new JSONObject();
											JSONObject anserTextArray = new JSONObject();
											anserTextArray.put("TotalFIB", AnswerListValidation.size());
											
											for (int l = 0; l < AnswerListValidation.size(); l++) {
												anserTextArray.put(String.valueOf(l), AnswerListValidation.get(l).getAnswerText());
											}
											
											answerJson.put("StudentAnswerText", anserTextArray);
											answerJson.put("StudentTestID", Student_testID);
											answerJson.put("QuestionID", alAnswerHistory.get(i).getQuestionId());
											answerJson.put("AnswerID", AnswerListValidation.get(0).getAnswerId());
											answerJson.put("LastUpdateDate", AppConstants.ENDTIME);
											
											jsonNested.put(answerJson);
										}
										
										else if (alAnswerHistory.get(i).getQuestionTypeId() == 7 || alAnswerHistory.get(i).getQuestionTypeId() == 8 || alAnswerHistory.get(i).getQuestionTypeId() == 9 || alAnswerHistory.get(i).getQuestionTypeId() == 10) {
											// Descriptive questions send the first stored answer
											// text and the attachment list read from the database
											// for this question.
											discriptiveImageArrayList.clear();
											discriptiveImageArrayList = db.getDiscriptiveImage(alAnswerHistory.get(i).getQuestionId(), prefs.getInt("Test_ID", 0));

											JSONArray jsonJobject_Array = new JSONArray();

											if (discriptiveImageArrayList.size() > 0) {
												for (int j = 0; j < discriptiveImageArrayList.size(); j++) {
													JSONObject jsonJobject_Array_Data = new JSONObject();
													jsonJobject_Array_Data.put("ReferaralImage", discriptiveImageArrayList.get(j).getReferenceNo());
													jsonJobject_Array_Data.put("ImageName", discriptiveImageArrayList.get(j).getImage());
													jsonJobject_Array_Data.put("Question", alAnswerHistory.get(i).getQuestionId());

													jsonJobject_Array.put(jsonJobject_Array_Data);
												}
											}

											JSONObject answerJson = new JSONObject();
											String discriAns = "";
											
											for (int k = 0; k < AnswerListValidation.size(); k++) {
												discriAns = AnswerListValidation.get(0).getAnswerText();
											}
											
											answerJson.put("StudentAnswerText", discriAns);
											answerJson.put("QuestionID", alAnswerHistory.get(i).getQuestionId());
											answerJson.put("LastUpdateDate", AppConstants.ENDTIME);
											answerJson.put("discriptiveAttachments", jsonJobject_Array);

											jsonNested.put(answerJson);
										}
										
										else if (alAnswerHistory.get(i).getQuestionTypeId() != 7 && alAnswerHistory.get(i).getQuestionTypeId() != 8 && alAnswerHistory.get(i).getQuestionTypeId() != 9 && alAnswerHistory.get(i).getQuestionTypeId() != 10) {
											for (int j = 0; j < AnswerListValidation.size(); j++) {
												
												JSONObject answerJson = new JSONObject();
												answerJson.put("StudentTestID", Student_testID);
												answerJson.put("QuestionID", alAnswerHistory.get(i).getQuestionId());
												answerJson.put("AnswerID", AnswerListValidation.get(j).getUserAnswer());
												answerJson.put("LastUpdateDate", AppConstants.ENDTIME);
												
												jsonNested.put(answerJson);
											}
										}
										
										Log.d("Json Answer String = ", jsonNested.toString());
										questionJson.put("Answer", jsonNested);
									}
									jsonJobject1.put(questionJson);
									
									// Put again on each pass, the Question key keeps referring to
									// the same growing array.
									jsonJobject.put("Question", jsonJobject1);
									Log.d("", "" + jsonJobject1);
									lastQue_Id = alAnswerHistory.get(i).getQuestionId();
								}
							}
							
							// The whole payload goes as one form field.
							valueMap.put("questionjson", jsonJobject.toString());
							
							test_que_response = httpRequest.doPost(AppConstants.SUBMIT_TESTQUESTION_TESTDETAILS, valueMap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
		
		/**
		 * If the first post failed or there was no history, the response stays empty, parsing
		 * throws, and the failure alert shows. On success 1, the answered fields are cleared and
		 * the test is set complete, then the OK dialog opens the email screen and closes this
		 * activity.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			BaseActivity.StopLoadingDialog();
			try{
				JSONObject jsonTest = new JSONObject(test_que_response);
				String result_test_que = jsonTest.getString("success");
				if (result_test_que.equalsIgnoreCase("1")) {
					db.ClearAnswerdFieldsinQuestionList(pref_Test_id, StudentTestRefrenceID);
					db.setTestStatustoComplete(mActivity, UserRecordID, StudentTestRefrenceID);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("Test answers submitted successfully.").setTitle(getString(R.string.app_name)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// User_id is read again so the email screen gets the current
							// preference value.
							User_id = prefs.getInt("UserRecordId", 0);
							
							Intent mIntent = new Intent(mContext, EmailSentActivity.class);
							mIntent.putExtra("Test_id", String.valueOf(Student_testID));
							mIntent.putExtra("User_id", String.valueOf(User_id));
							mContext.startActivity(mIntent);
							mActivity.finish();
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				} else {
					BaseActivity.displayAlert(mActivity, getString(R.string.app_name), "Test answers are not submitted successfully", "0");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				BaseActivity.displayAlert(mActivity, getString(R.string.app_name), "Test answers are not submitted successfully", "0");
			}
		}
	}

	
	/**
	 * The camera option goes to CameraActivity and the gallery option to a pick chooser. Their
	 * results return to onActivityResult under CAMERA_REQUEST and SELECT_FILE.
	 */
	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Gallery", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(mContext, CameraActivity.class);
					startActivityForResult(intent, CAMERA_REQUEST);
				} else if (items[item].equals("Choose from Gallery")) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Request codes that tell the two picker results apart.
	 */
	private final int CAMERA_REQUEST = 1111;
	private int SELECT_FILE = 1;
	/**
	 * Temporary image made from the picked or captured bitmap; it is deleted after cropping.
	 */
	private Uri originalImgURI = null;
	
	/**
	 * Both sources are turned into a bitmap, stored as a temporary image and sent to the cropper.
	 * The crop result is compressed, checked for size and uploaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
			String imagePath = "";
			Uri uri = data.getData();

			if (uri != null) {
				// A file URI gives the path directly; other URIs are resolved through the
				// MediaStore DATA column.
				if (("" + uri).startsWith("file://")) {
					imagePath = ("" + uri).replace("file://", "");
				} else {
					String[] projection = {MediaStore.MediaColumns.DATA};
					Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(projection[0]);
						imagePath = cursor.getString(columnIndex);
						cursor.close();
					}
				}

				if (imagePath != null && !imagePath.isEmpty()) {
					Bitmap bm = Utils.getBitmap(mContext, imagePath, 1024*1000);

					if(bm != null) {
						originalImgURI = Utils.getImageUri(bm);
						CropImage.activity(originalImgURI)
								.setGuidelines(CropImageView.Guidelines.ON)
								.start(mContext, this);
					}
				}
			}
		} else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

			// Camera captures come from ResultHolder rather than from the intent.
			Bitmap bm = Utils.getBitmap(ResultHolder.getImage(), 1024*1000);
			if (bm!=null){
				originalImgURI = Utils.getImageUri(bm);
				CropImage.activity(originalImgURI).setGuidelines(CropImageView.Guidelines.ON).start(mContext, this);
			}
		}
		else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);

			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri resultUri = result.getUri();

					Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), resultUri);
					
					// Compressed as JPEG at quality 100; the byte size then decides in
					// getImageSize whether it is uploaded.
					if (bitmap != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						getImageSize(out.toByteArray());
					}

					// Remove the temporary cropped and original files
					File croppedImageFile = new File(resultUri.getPath());
					if (croppedImageFile.exists()) {
						croppedImageFile.delete();
					}

					if(originalImgURI!=null){
						File originalImage = new File(originalImgURI.getPath());
						if(originalImage.exists()){
							originalImage.delete();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Toast.makeText(mContext, "Fail to crop image", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * The size in KB comes from integer division. For example, 1,050,000 bytes is 1025 and is
	 * refused, while 1,024,000 bytes is 1000 and is uploaded.
	 */
	private void getImageSize(byte[] imageBytes) {
		long currentFileSize = imageBytes.length / 1024;
		if (currentFileSize > 1000) {
			Toast.makeText(mContext, "Please upload less than 1MB attachments size.", Toast.LENGTH_LONG).show();
		} else {
			getUploadPhoto(String.valueOf(prefs.getInt("UserRecordId", 0)),String.valueOf(prefs.getInt("Package_ID", 0)),String.valueOf(prefs.getInt("Test_ID", 0)),questionID, imageBytes);
		}
	}
	
	/**
	 * Posts the image as Base64 behind a spinner. The response's name and path become a new
	 * attachment, the list is saved for this test and question, and the thumbnails are redrawn.
	 */
	private void getUploadPhoto(String userRecordId, String packageId, String customTestiD,String questionId, byte[] byteArray) {
		
		final ProgressDialog dialogg = new ProgressDialog(mContext);
		dialogg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogg.setMessage("Loading...");
		dialogg.setCancelable(false);
		dialogg.show();
		
		db = new DatabaseMethods(mActivity);
		
		final String url = AppConstants.uploadImageDocument;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String imageName = "";
				
				String imagePath = "";
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					DiscriptiveImage _DiscriptiveImage = new DiscriptiveImage();

					if (jsonObject.has("ImageName")) {
						imageName = jsonObject.getString("ImageName");
						_DiscriptiveImage.setImage(imageName);
					}
					
					if (jsonObject.has("ImagePath")) {
						imagePath = jsonObject.getString("ImagePath");
						// A slash is added so that path and name join into the Glide URL.
						_DiscriptiveImage.setImageLocation(imagePath + "/");
					}
					
					discriptiveImageArrayList.add(_DiscriptiveImage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Runs after a parse failure too, in which case the list is saved as it stood.
				db.saveDiscriptiveImage(Integer.parseInt(customTestiD), Integer.parseInt(questionId), discriptiveImageArrayList);
				
				getDiscriptiveImage(Integer.parseInt(customTestiD));

				if (dialogg.isShowing()) {
					dialogg.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialogg.isShowing()) {
					dialogg.dismiss();
				}

				String message = null;
				if (error instanceof NetworkError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					message = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					message = "Parsing error! Please try again after some time!!";
				} else if (error instanceof TimeoutError) {
					message = "Connection TimeOut! Please check your internet connection.";
				}
				
				try {
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}) {
			
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("imageBase64", Base64.encodeToString(byteArray, Base64.DEFAULT));
				
				return checkParams(params);
			}
		};

		int socketTimeout = 30000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		postRequest.setRetryPolicy(policy);
		RequestQueue queue = Volley.newRequestQueue(mContext);
		queue.add(postRequest);

	}
	
	/**
	 * Asks the server to delete the named image. Only a Delete value of true removes the record at
	 * pos from the database and redraws the list.
	 */
	private void getDeletePhoto(final String imageName, final int pos) {
		final ProgressDialog dialogg = new ProgressDialog(mContext);
		dialogg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogg.setMessage("Loading...");
		dialogg.setCancelable(false);
		dialogg.show();
		
		db = new DatabaseMethods(mActivity);
		
		final String url = AppConstants.DeleteImagedocument;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				
				boolean flag = false;
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					
					if (jsonObject.has("Delete")) {
						flag = jsonObject.getBoolean("Delete");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (flag) {
					db.deleteRecord(discriptiveImageArrayList.get(pos));
					getDiscriptiveImage(prefs.getInt("Test_ID", 0));
				}
				
				if (dialogg.isShowing()) {
					dialogg.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialogg.isShowing()) {
					dialogg.dismiss();
				}

				String message = null;
				if (error instanceof NetworkError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					message = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					message = "Parsing error! Please try again after some time!!";
				} else if (error instanceof NoConnectionError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					message = "Connection TimeOut! Please check your internet connection.";
				}
				
				try {
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				} catch (IllegalStateException e) {
					e.printStackTrace();

				}
			}
		}) {
			
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("ImageName", imageName);
				
				return checkParams(params);
			}
		};
		
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		RequestQueue queue = Volley.newRequestQueue(mContext);
		queue.add(postRequest);

	}
	
	/**
	 * Replaces the attachment list with the database copy for questionID and this test, then
	 * redraws the thumbnails. A questionID that is not numeric throws, and the catch leaves the
	 * views as they were.
	 */
	private void getDiscriptiveImage(int testId) {
		try {
			discriptiveImageArrayList.clear();
			
			discriptiveImageArrayList = db.getDiscriptiveImage(Integer.parseInt(questionID), testId);

			if (discriptiveImageArrayList.size() > 0) {
				img_listview.removeAllViews();	
				for (int i = 0; i < discriptiveImageArrayList.size(); i++) {
					
					// An empty answer gets placeholder text so that saveDiscriptiveBlankAns, which
					// skips empty text, still saves an answer.
					if (edt_Ans_discriptive.getText().toString().equalsIgnoreCase("")) {
						edt_Ans_discriptive.setText("See attached image");
						ListeditTextRichEditor.add(edt_Ans_discriptive);
					}
					
					View v2 = linf.inflate(R.layout.ans_row_discriptive_image, null);
					final TextView txt_imagepath = (TextView) v2.findViewById(R.id.txt_imagepath);
					final ImageView img_imagepath = (ImageView) v2.findViewById(R.id.img_imagepath);
					ImageView img_delete = (ImageView) v2.findViewById(R.id.img_delete);
					
					txt_imagepath.setText(discriptiveImageArrayList.get(i).getReferenceNo());

					// Entries with no reference number are hidden.
					if (txt_imagepath.getText().toString().trim().equalsIgnoreCase("")) {
						img_delete.setVisibility(View.GONE);
						img_imagepath.setVisibility(View.GONE);
						txt_imagepath.setVisibility(View.GONE);
					}
					else
					{
						img_delete.setVisibility(View.VISIBLE);
						img_imagepath.setVisibility(View.VISIBLE);
						txt_imagepath.setVisibility(View.VISIBLE);
					}
					
					// Loads a 75 by 75 thumbnail from location plus name, showing the camera icon
					// while loading or on error.
					Glide.with(mActivity)
							.load(discriptiveImageArrayList.get(i).getImageLocation() + discriptiveImageArrayList.get(i).getImage())
							.asBitmap()
							.placeholder(R.drawable.icon_take_photo)
							.error(R.drawable.icon_take_photo)
							.override(75,75)
							.into(new BitmapImageViewTarget(img_imagepath) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(getResources(), resource);
							circularBitmapDrawable.setCircular(false);
							img_imagepath.setImageDrawable(circularBitmapDrawable);
						}
					});
					
					// pos fixes this row's index, which is looked up in the list as it stands at
					// click time.
					final int pos = i;
					img_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle(mContext.getResources().getString(R.string.app_name));

							builder.setMessage("Are you sure you want to delete " + discriptiveImageArrayList.get(pos).getReferenceNo() + " ? ");
							builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									getDeletePhoto(discriptiveImageArrayList.get(pos).getImage(), pos);
								}
							});
							builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							builder.show();
						}
					});
					
					img_listview.addView(v2);
				}
			}
			else
			{
				img_listview.removeAllViews();
			}
		} catch (IndexOutOfBoundsException ie) {
			ie.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
