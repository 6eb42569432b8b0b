/*
 * Downloads the review of a finished student test, stores its subjects, questions and answers in
 * the local database, and then shows them in a paged tab view. onCreate clears the answer-history
 * and descriptive-image tables, builds the request URL from AppConstants.StudentTestID and calls
 * GetAnswerHistory. GetAnswerHistory fetches JSON with Ion and passes the SubjectList to
 * AsyncParseJSONData. That task inserts every subject first, then walks the questions and answers
 * in order, numbering questions across subjects. It then calls loadTest on the UI thread, which
 * reads the subjects back and binds CheckAnswerTabAdapter to the pager. A loading dialog opens
 * before the request and is closed by the task, or on the error paths shown here.
 */
package com.renterel.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.renterel.R;
import com.renterel.adapter.CheckAnswerTabAdapter;
import com.renterel.beans.DiscriptiveImageAnswer;
import com.renterel.beans.StudentTest;
import com.renterel.beans.SubjectDetails;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;
import com.renterel.utils.CustomViewPager;
import com.renterel.utils.TabPageIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAnswerActivity extends FragmentActivity {

    CustomViewPager pager;

    /**
     * Hidden in initComponentes and shown only in loadTest, so no tab strip appears before the
     * subject rows are in the database.
     */
    TabPageIndicator indicator;
    TextView txtTestName, txtTotalQuestion;

    /**
     * Built once in onCreate from AppConstants.REVIEW_TEST_REPORT and the student test id.
     */
    String Url;
    /**
     * Starts empty and is replaced, not appended to, each time loadTest reads the subject list
     * from the database.
     */
    List<SubjectDetails> lstSubject = new ArrayList<SubjectDetails>();
    int TotalQue_in_PrevTab = 0, TotalQue_in_CurrentTab = 0;

    SharedPreferences prefs;
    /**
     * Class_ID and Test_id come from default SharedPreferences with 0 when absent, while
     * StudentTestID is copied from a static in AppConstants. Class_ID is written into every
     * subject row the task inserts.
     */
    int Class_ID, Test_id, StudentTestID;

    public static boolean isPreviuous;
    /**
     * These hold per-answer values while the background task walks the JSON. They are fields
     * rather than locals, so any value not reassigned for the current answer keeps the one from
     * the previous answer. For example, Marks is not changed when the negative-marks list has
     * entries but none matches the question type, and UserAnsID is not read for a question whose
     * AnswerList is empty.
     */
    String Marks, MarkObtained, StudentAnswerText, UserAnsID, AnswerText,
            ImagePathDiscriptive;

    TextView txtExpairyDate;
    LinearLayout linExpairyDate;
    /**
     * The same list object is passed to every insertAnswerHistory call. It is cleared and refilled
     * only for answers carrying AnswerAttachmentJson, so other rows are inserted alongside
     * whatever it last held, which is empty until the first descriptive answer.
     */
    ArrayList<DiscriptiveImageAnswer> discriptiveImageArrayList = new ArrayList<DiscriptiveImageAnswer>();

    // Database
    Dao<StudentTest, Integer> StudentTestDao = null;
    List<StudentTest> lstStudent = null;

    /**
     * db handles reads and inserts, while dh is used here only to clear the two tables before a
     * new fetch.
     */
    DatabaseMethods db = null;

    // Database
    DatabaseHelper dh = null;

    // Base Activity
    BaseActivity baseAct = new BaseActivity();
    /**
     * Created with the activity and reused. Android lets one AsyncTask instance be executed only
     * once, and a second execute on it throws IllegalStateException.
     */
    public AsyncParseJSONData objasynctask = new AsyncParseJSONData();

    /**
     * Returns the same instance that GetAnswerHistory executes, so a caller sees the task that is
     * running or has finished, not a new one.
     */
    public AsyncParseJSONData getAsyncTask() {
        return objasynctask;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.checkanswer_activity);

        db = new DatabaseMethods(this);
        dh = new DatabaseHelper(this);

        // If the DAO lookup throws, the error is only printed and StudentTestDao stays null.
        try {
            StudentTestDao = baseAct.getHelper(CheckAnswerActivity.this)
                    .getStudentTestDao();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        StudentTestID = AppConstants.StudentTestID;
        Class_ID = prefs.getInt("Class_ID", 0);
        Test_id = prefs.getInt("Test_ID", 0);

        // Initialize all controls
        initComponentes();
        // Both tables are emptied before the request, so rows from an earlier review do not mix
        // with the rows the task is about to insert.
        dh.ClearAnswerHistoryTable();
        dh.ClearDiscriptiveImageAnswer();
        baseAct.setCustomActionBar("Test Review", CheckAnswerActivity.this);

        // With a StudentTestID of 57 this gives the REVIEW_TEST_REPORT prefix followed by
        // studentTestID=57, so the prefix must already end in a query start or separator.
        Url = AppConstants.REVIEW_TEST_REPORT + "studentTestID="
                + StudentTestID;

        // The request is asynchronous, so onCreate returns with the loading dialog still showing
        // and the pager still empty.
        GetAnswerHistory(Url);

    }

    /**
     * Looks up the views and fills in the test name from AppConstants.TEST_NAME. It must run
     * before loadTest, which uses pager and indicator.
     */
    public void initComponentes() {

        txtTestName = (TextView) findViewById(R.id.txtTestName);
        txtTotalQuestion = (TextView) findViewById(R.id.txtQuestion);
        txtExpairyDate = (TextView) findViewById(R.id.txtExpairyDate);
        linExpairyDate = (LinearLayout) findViewById(R.id.linExpairyDate);
        pager = (CustomViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        // Hide tab bar from the screen
        indicator.setVisibility(View.GONE);

        txtTestName.setText(AppConstants.TEST_NAME);

    }

    /**
     * Reads the subject rows for the Test_ID in preferences, builds a CheckAnswerTabAdapter from
     * them and attaches it to the pager, then shows the indicator and binds it to that pager. It
     * touches views, so the task calls it through runOnUiThread.
     */
    public void loadTest() {

        // Reads Test_ID from preferences again rather than using the Test_id field. Both come from
        // the same key, so they match unless the preference changes after onCreate.
        lstSubject = db
                .getTestSubjectList(prefs.getInt("Test_ID", 0));

        CheckAnswerTabAdapter adapter = new CheckAnswerTabAdapter(
                getSupportFragmentManager(), CheckAnswerActivity.this, lstSubject);
        pager.setAdapter(adapter);

        // Bind the title indicator to the adapter
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(pager);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Implementation of Listener
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The page listener only logs the selected position and does not reload any tab.
            @Override
            public void onPageSelected(int position) {

                System.out.println("Tab at position " + position
                        + " refreshed");

            }

        });
    }

    /**
     * Shows the loading dialog, then requests the review as a string. The callback checks
     * TransactionStatus in each element of the top-level array. Success entries hand their
     * SubjectList to the background task, and Error entries show a message for the server's error
     * code.
     */
    public void GetAnswerHistory(String url) {
        BaseActivity.ShowLoading(CheckAnswerActivity.this, "Loading test...");
        Builders.Any.B loader = null;
        // Ion's timeout is in milliseconds, so this is 30 seconds.
        loader = Ion.with(CheckAnswerActivity.this).load(url).setTimeout(30000);

        loader.asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception error, String result) {

                // The error path shows an alert and closes the dialog but does not return, so
                // control still reaches the try block below.
                if (error != null) {
                    error.printStackTrace();
                    BaseActivity.displayAlert(CheckAnswerActivity.this,
                            getString(R.string.app_name),
                            getString(R.string.strInternetSlow), "0");
                    BaseActivity.StopLoadingDialog();
                }
                try {

                    // Parsing runs only when there is a result and it is not the literal text
                    // null. Otherwise the callback ends without further action.
                    if (result != null && !result.equals("null")) {

                        JSONArray jarrData = new JSONArray(result);
                        if (jarrData != null) {
                            for (int i = 0; i < jarrData.length(); i++) {
                                JSONObject jobj = (JSONObject) jarrData.get(i);
                                // A missing TransactionStatus key makes getString throw, which
                                // lands in the JSONException handler below. A status other than
                                // Success or Error is passed over silently.
                                String TransactionStatus = jobj
                                        .getString("TransactionStatus");

                                if (TransactionStatus.equals("Success")) {
                                    JSONArray jsonArrayTest = (JSONArray) jobj.get("TestDetails");
                                    for (int j = 0; j < jsonArrayTest.length(); j++) {

                                        JSONObject JObject = (JSONObject) jsonArrayTest.get(j);
                                        // The static flag changes only when the key is present,
                                        // otherwise it keeps its earlier value. It is set before
                                        // execute so the background task reads it when inserting
                                        // subjects.
                                        if(JObject.has("DescriptiveTypeTest")){
                                            AppConstants.DescriptiveTypeTest = JObject.getBoolean("DescriptiveTypeTest");
                                        }
                                        txtTotalQuestion.setText(JObject
                                                .getString("TotalQuestion"));
                                        JSONArray jsonArrSubject = (JSONArray) JObject
                                                .get("SubjectList");
                                        // Starts the parse on the shared task instance. The dialog
                                        // stays open until that task closes it.
                                        objasynctask.execute(jsonArrSubject);

                                    }

                                } else if (TransactionStatus.equals("Error")) {

                                    // ERROR CODES

                                    int errorCode = jobj.getInt("ERROR");
                                    // The dialog is not closed on this path by the code shown
                                    // here.
                                    baseAct.showErrorMessage(errorCode,
                                            CheckAnswerActivity.this);

                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    // Any malformed field in the response ends parsing here with the dialog closed
                    // and a general error alert.
                    e.printStackTrace();
                    BaseActivity.StopLoadingDialog();
                    BaseActivity.displayAlert(CheckAnswerActivity.this,
                            getString(R.string.app_name),
                            getString(R.string.errMsg_someproblemoccuers), "0");
                }
            }

        });
    }

    /**
     * Runs on every resume, so the domain is re-read from the Domain_Name preference, or an empty
     * string when absent, before AppConstants.initComponents is called.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Current Activity resumed===ViewTestAnsActivity");
        AppConstants.DOMAIN_NAME = PreferenceManager
                .getDefaultSharedPreferences(this).getString("Domain_Name", "");
        AppConstants.initComponents();

    }

    /**
     * Parses one SubjectList array on a worker thread and inserts rows through db. It returns to
     * the UI thread through runOnUiThread for loadTest and for the dialog.
     */
    public class AsyncParseJSONData extends AsyncTask<JSONArray, Void, Void> {

        @Override
        protected Void doInBackground(JSONArray... params) {
            // count only grows, once per question across all subjects, and queNumber takes each
            // new value, so both end equal to the total number of questions.
            int queNumber = 0;
            int count = 0;
            try {
                // Only the first argument is read, so execute must be given the SubjectList as its
                // first value.
                JSONArray jsubSubject = params[0];
                // All subjects are inserted before any question. loadTest may run after the 31st
                // question, while later questions are still being parsed, and it can still build a
                // tab for every subject.
                for (int s = 0; s < jsubSubject.length(); s++)// jsonSubject iteration start
                {
                    JSONObject jsonobjSubject = (JSONObject) jsubSubject.get(s);
                    db.insertSubjectDetails(Class_ID,
                            jsonobjSubject.getInt("CustomTestID"),
                            jsonobjSubject.getInt("SubjectID"),
                            jsonobjSubject.getString("SubjectName"),
                            jsonobjSubject.getInt("TotalQuestionContain"),
                            jsonobjSubject.getInt("TotalMarks"),
                            AppConstants.DescriptiveTypeTest);
                }

                // The second pass reads each subject again from the same array, in the same order,
                // for its QuestionList.
                for (int i = 0; i < jsubSubject.length(); i++)// jsonSubject iteration start
                {
                    JSONObject jsonobjSubject = (JSONObject) jsubSubject.get(i);
                    // get throws if a subject has no QuestionList key. That ends the whole parse
                    // in the outer catch, leaving the rows already inserted in place.
                    JSONArray jsonQueList = (JSONArray) jsonobjSubject
                            .get("QuestionList");

                    // query iteration start
                    if (jsonQueList != null && jsonQueList.length() > 0) {
                        for (int j = 0; j < jsonQueList.length(); j++) {

                            // queNumber is a sequence numbered from 1 across all subjects in
                            // order, and the server's QuestionID is stored separately. For
                            // example, a first subject with 10 questions and a second with 5 give
                            // the second subject's questions 11 to 15. A question without an
                            // AnswerList key still takes a number but gets no row.
                            queNumber = ++count;
                            JSONObject jsonobjQue = (JSONObject) jsonQueList.get(j);

                            if (jsonobjQue.has("AnswerList")) {

                                // Parse Answer
                                JSONArray jsonAnswerList = jsonobjQue
                                        .getJSONArray("AnswerList");
                                // Logs the raw answer array with an empty tag.
                                Log.d("", "==" + jsonAnswerList);
                                if (jsonAnswerList != null && jsonAnswerList.length() > 0) {
                                    for (int k = 0; k < jsonAnswerList.length(); k++) {
                                        JSONObject jobjAns = (JSONObject) jsonAnswerList.get(k);

                                        // Each apostrophe in answer_text is stored as ^, the same
                                        // change applied to question text, explanation,
                                        // UserSequence and ParaText below.
                                        if (jobjAns.has("answer_text"))
                                            AnswerText = jobjAns
                                                    .getString("answer_text")
                                                    .trim()
                                                    .replace("'", "^");
                                        else
                                            AnswerText = "";

                                        // User_AnswerID is read from the question, not the answer,
                                        // so every answer row of one question gets the same value.
                                        if (jsonobjQue.has("User_AnswerID"))
                                            UserAnsID = jsonobjQue
                                                    .getString("User_AnswerID");
                                        else
                                            UserAnsID = "";

                                        // Marks is only compared with "1" further down; the Marks
                                        // stored in each row is read straight from the question
                                        // JSON. When the negative-marks list from
                                        // TestDetailActivity has entries, Marks takes
                                        // getCorrectAnswer of the last entry whose QuestionTypeID
                                        // equals this question's type. If the list is empty, Marks
                                        // takes the question's Marks.
                                        try {
                                            if (!TestDetailActivity.negativeMarksArrayList
                                                    .isEmpty()
                                                    && TestDetailActivity.negativeMarksArrayList != null)
                                            {
                                                for (int n = 0; n < TestDetailActivity.negativeMarksArrayList
                                                        .size(); n++) {

                                                    // The question's integer type is turned into a
                                                    // string before the compare. A question with type 3
                                                    // matches an entry whose getQuestionTypeID returns
                                                    // "3".
                                                    if (String
                                                            .valueOf(
                                                                    jsonobjQue
                                                                            .getInt("QuestionTypeID"))
                                                            .equals(TestDetailActivity.negativeMarksArrayList
                                                                    .get(n)
                                                                    .getQuestionTypeID()))
                                                        Marks = TestDetailActivity.negativeMarksArrayList
                                                                .get(n)
                                                                .getCorrectAnswer();
                                                }

                                            } else
                                                Marks = jsonobjQue.getString(
                                                        "Marks").trim();
                                        } catch (IndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }

                                        // When MarksObtained is present and not "1", it is stored
                                        // as sent. When it is "1" and Marks is also "1", it stays
                                        // "1". When it is "1" and Marks differs, it takes
                                        // getCorrectAnswer of the matching type entry. For
                                        // example, with Marks "4" from an entry for type 3,
                                        // MarkObtained becomes that entry's getCorrectAnswer
                                        // value. With no matching entry, it stays "1".
                                        if (jsonobjQue.has("MarksObtained")) {
                                            MarkObtained = jsonobjQue
                                                    .getString("MarksObtained")
                                                    .trim();

                                            // A missing MarksObtained key makes MarkObtained an
                                            // empty string. A value other than "1" skips the table
                                            // lookup and is kept as sent.
                                            if (MarkObtained.equals("1")) {

                                                if (!"1".equals(Marks)) {
                                                    try {
                                                        // Even when the condition passes, the loop changes
                                                        // MarkObtained only when an entry's type matches.
                                                        // With no entries or no match, it stays "1".
                                                        if (!TestDetailActivity.negativeMarksArrayList
                                                                .isEmpty()
                                                                || TestDetailActivity.negativeMarksArrayList != null) {
                                                            for (int n = 0; n < TestDetailActivity.negativeMarksArrayList
                                                                    .size(); n++) {

                                                                if (String
                                                                        .valueOf(jsonobjQue
                                                                                .getInt("QuestionTypeID"))
                                                                        .equals(TestDetailActivity.negativeMarksArrayList
                                                                                .get(n)
                                                                                .getQuestionTypeID()))
                                                                    MarkObtained = TestDetailActivity.negativeMarksArrayList
                                                                            .get(n).getCorrectAnswer();
                                                            }
                                                        }

                                                    } catch (IndexOutOfBoundsException e) {
                                                        e.printStackTrace();
                                                    }
                                                }else
                                                    MarkObtained = jsonobjQue
                                                            .getString("MarksObtained")
                                                            .trim();
                                            }


                                        } else
                                            MarkObtained = "";

                                        // Three answer shapes are handled. A fiblist gives one row
                                        // per blank, with that blank's correct text, sequence and
                                        // student text. AnswerAttachmentJson gives one descriptive
                                        // row with AnswerID 0 and the built image list. Any other
                                        // answer gives one row with AnswerText as the correct
                                        // text, sequence 0 and an empty student text.
                                        if (jobjAns.has("fiblist")) {
                                            // Parse fill-in-the-blank answers
                                            JSONArray jArrfib = jobjAns.getJSONArray("fiblist");
                                            if (jArrfib != null && jArrfib.length() > 0) {
                                                // All rows for the blanks of one answer share
                                                // queNumber and AnswerID and differ in Sequence,
                                                // CorrectAnswerText and StudentAnswerText.
                                                for (int m = 0; m < jArrfib.length(); m++) {
                                                    JSONObject jobjAnswer = (JSONObject) jArrfib
                                                            .get(m);

                                                    // StudentAnswerText for a blank is read from the
                                                    // fiblist entry itself, and is empty when the key is
                                                    // absent.
                                                    if (jobjAnswer
                                                            .has("StudentAnswerText"))
                                                        StudentAnswerText = jobjAnswer
                                                                .getString("StudentAnswerText");
                                                    else
                                                        StudentAnswerText = "";

                                                    // Insert Answer
                                                    db.insertAnswerHistory(
                                                            StudentTestID,
                                                            queNumber,
                                                            jsonobjQue
                                                                    .getInt("QuestionID"),
                                                            jobjAns.getInt("AnswerID"),
                                                            UserAnsID,
                                                            jsonobjQue.optInt("ChapterID"),
                                                            jsonobjQue
                                                                    .getString("QuestionText")
                                                                    .trim()
                                                                    .replace("'", "^"),
                                                            jsonobjQue
                                                                    .optString("Explanation")
                                                                    .trim()
                                                                    .replace("'", "^"),
                                                            jsonobjQue
                                                                    .getString("Marks")
                                                                    .trim(),
                                                            MarkObtained,
                                                            jobjAnswer
                                                                    .getString("CorrectAnswerText")
                                                                    .trim(),
                                                            jobjAns.getInt("IsCorrect"),
                                                            jobjAns.getString("UserSequence")
                                                                    .trim()
                                                                    .replace("'", "^"),
                                                            jobjAnswer.getInt("Sequence"),
                                                            StudentAnswerText,
                                                            jsonobjQue.getInt("QuestionTypeID"),
                                                            discriptiveImageArrayList);
                                                }
                                            }
                                        } else if (jobjAns.has("AnswerAttachmentJson")) {

                                            //Discriptive
                                            // Parse Attachments
                                            if (jobjAns.has("StudentAnswerText"))
                                                StudentAnswerText = jobjAns
                                                        .getString("StudentAnswerText");
                                            else
                                                StudentAnswerText = "";

                                            //image path
                                            if (jobjAns.has("ImagePath"))
                                                ImagePathDiscriptive = jobjAns.getString("ImagePath") + "/";
                                            else
                                                ImagePathDiscriptive = "";

                                            //Image array
                                            JSONArray jsonArrAttach = jobjAns.getJSONArray("AnswerAttachmentJson");
                                            // Cleared before rebuilding, so this row's image list
                                            // holds only this answer's attachments.
                                            discriptiveImageArrayList.clear();

                                            DiscriptiveImageAnswer discAnswer;
                                            JSONObject jobjAttachment;

                                            if (jsonArrAttach != null && jsonArrAttach.length() > 0) {
                                                for (int n = 0; n < jsonArrAttach.length(); n++) {
                                                    jobjAttachment = (JSONObject) jsonArrAttach.get(n);

                                                    discAnswer = new DiscriptiveImageAnswer();
                                                    if (jobjAttachment.has("ImageName"))
                                                        discAnswer.setImage(jobjAttachment.getString("ImageName"));

                                                    // Both keys go to setReferenceNo. When an attachment
                                                    // has both, ReferaralImage is applied second and its
                                                    // value is the one kept.
                                                    if (jobjAttachment.has("ReferalNumber"))
                                                        discAnswer.setReferenceNo(jobjAttachment.getString("ReferalNumber"));

                                                    if (jobjAttachment.has("ReferaralImage"))
                                                        discAnswer.setReferenceNo(jobjAttachment.getString("ReferaralImage"));

                                                    // Every image of the answer shares the answer's
                                                    // ImagePath with a trailing slash, or an empty
                                                    // string when ImagePath is absent.
                                                    discAnswer.setImageLocation(ImagePathDiscriptive);
                                                    discriptiveImageArrayList.add(discAnswer);
                                                }
                                            }
                                            // Descriptive rows carry no answer id, correct text,
                                            // correctness flag or sequence, so zeros and empty
                                            // strings fill those columns.
                                            db.insertAnswerHistory(
                                                    StudentTestID,
                                                    queNumber,
                                                    jsonobjQue
                                                            .getInt("QuestionID"),
                                                    0,
                                                    ""/*No User_AnswerID so Insert Empty*/,
                                                    jsonobjQue.optInt("ChapterID"),
                                                    jsonobjQue.getString("QuestionText")
                                                            .trim()
                                                            .replace("'", "^"),
                                                    jsonobjQue.optString("Explanation")
                                                            .trim()
                                                            .replace("'", "^"),
                                                    jsonobjQue.getString("Marks")
                                                            .trim(),
                                                    MarkObtained,
                                                    ""/*No CorrectTextAnswer Insert Empty*/,
                                                    0/*No IsCorrect so Insert 0*/,
                                                    "",
                                                    0,
                                                    StudentAnswerText,
                                                    jsonobjQue.getInt("QuestionTypeID"),
                                                    discriptiveImageArrayList);


                                        }
                                        else {

                                            // Insert answer
                                            db.insertAnswerHistory(
                                                    StudentTestID,
                                                    queNumber,
                                                    jsonobjQue.getInt("QuestionID"),
                                                    jobjAns.getInt("AnswerID"),
                                                    UserAnsID,
                                                    jsonobjQue.optInt("ChapterID"),
                                                    jsonobjQue.getString("QuestionText")
                                                            .trim()
                                                            .replace("'", "^"),
                                                    jsonobjQue.optString("Explanation")
                                                            .trim()
                                                            .replace("'", "^"),
                                                    jsonobjQue.getString("Marks")
                                                            .trim(),
                                                    MarkObtained,
                                                    AnswerText,
                                                    jobjAns.getInt("IsCorrect"),
                                                    jobjAns.getString("UserSequence")
                                                            .trim()
                                                            .replace("'", "^"),
                                                    0,
                                                    "",
                                                    jsonobjQue.getInt("QuestionTypeID"),
                                                    discriptiveImageArrayList);
                                        }
                                    }// jsonAnswerList iteration end
                                } else {

                                    // Reached when AnswerList is present but empty. One row is
                                    // inserted with AnswerID 0 so the question still appears in
                                    // the history. UserAnsID and Marks are not read here, so they
                                    // carry the values from the last answer handled before.
                                    if (jsonobjQue.has("MarksObtained")) {
                                        MarkObtained = jsonobjQue
                                                .getString("MarksObtained")
                                                .trim();

                                        // Same rule as for answered questions: "1" is swapped for
                                        // the matching type's getCorrectAnswer only when Marks is
                                        // not "1", and any other value is kept as sent.
                                        if (MarkObtained.equals("1")) {
                                            try {
                                                if (!"1".equals(Marks)) {
                                                    if (!TestDetailActivity.negativeMarksArrayList
                                                            .isEmpty()
                                                            || TestDetailActivity.negativeMarksArrayList != null) {
                                                        for (int n = 0; n < TestDetailActivity.negativeMarksArrayList
                                                                .size(); n++) {

                                                            if (String
                                                                    .valueOf(jsonobjQue
                                                                            .getInt("QuestionTypeID"))
                                                                    .equals(TestDetailActivity.negativeMarksArrayList
                                                                            .get(n)
                                                                            .getQuestionTypeID()))
                                                                MarkObtained = TestDetailActivity.negativeMarksArrayList
                                                                        .get(n)
                                                                        .getCorrectAnswer();
                                                        }
                                                    }
                                                }

                                            } catch (IndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                            }
                                        }else
                                            MarkObtained = jsonobjQue
                                                    .getString("MarksObtained")
                                                    .trim();

                                    }

                                    else
                                        MarkObtained = "";

                                    // Empty text and zero fill the answer, correctness and
                                    // sequence columns, and the shared image list is passed as it
                                    // stands.
                                    db.insertAnswerHistory(
                                            StudentTestID,
                                            queNumber,
                                            jsonobjQue
                                                    .getInt("QuestionID"),
                                            0,
                                            UserAnsID,
                                            jsonobjQue.optInt("ChapterID"),
                                            jsonobjQue.getString(
                                                    "QuestionText")
                                                    .trim()
                                                    .replace("'", "^"),
                                            jsonobjQue.optString(
                                                    "Explanation")
                                                    .trim()
                                                    .replace("'", "^"),
                                            jsonobjQue.getString("Marks")
                                                    .trim(),
                                            MarkObtained,
                                            "",
                                            0,
                                            "",
                                            0,
                                            "",
                                            jsonobjQue.getInt("QuestionTypeID"),
                                            discriptiveImageArrayList);

                                }

                                //Insert Comprehensive
                                if (jsonobjQue.has("ParaText")) {
                                    // A paragraph row is keyed by the same queNumber as the
                                    // question. It is written only for questions that have an
                                    // AnswerList and a non-empty ParaText.
                                    if (!jsonobjQue.getString("ParaText").equals("")) {
                                        db.insertParaAnswerHistory(queNumber, StudentTestID, jsonobjQue.getString("ParaText").trim().replace("'", "^"));
                                    }
                                }
                            }
                            // The check sits inside the question loop, so it fires once, after the
                            // 31st question of the whole test. For subjects with 20 and 15
                            // questions it fires at the 11th question of the second subject. The
                            // UI then loads while questions 32 to 35 are still being inserted, and
                            // the final count of 35 skips the check after the loops.
                            if (queNumber == 31) {
                                // loadTest changes views and the dialog belongs to the UI, so both
                                // are posted to the main thread from this worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        loadTest();
                                        BaseActivity.StopLoadingDialog();
                                    }
                                });
                            }
                        }// Query iteration end
                    }
                }// jsonSubject iteration end
                // This covers tests of 30 questions or fewer, where the check inside the loop
                // never reaches 31. It also runs with a count of 0 when no subject has questions,
                // so the dialog is still dismissed. At most one of the two loadTest calls runs,
                // and neither runs if a JSONException ends the parse early; the dialog is then
                // dismissed with an alert instead.
                if (queNumber <= 30) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loadTest();
                            BaseActivity.StopLoadingDialog();
                        }
                    });
                }
            } catch (JSONException e) {
                // Any JSON error ends the parse here. The dialog is closed and an alert shown on
                // the UI thread, and loadTest is not called.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        BaseActivity.StopLoadingDialog();
                        BaseActivity.displayAlert(CheckAnswerActivity.this,
                                getString(R.string.app_name),
                                getString(R.string.errMsg_someproblemoccuers), "0");
                    }
                });
            }
            // The task has no result to pass on. All of its output goes to the database and to the
            // runnables posted above.
            return null;

        }
    }
}
