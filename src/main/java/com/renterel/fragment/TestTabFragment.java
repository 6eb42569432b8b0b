/*
 * Shows one test as a tabbed pager of subject pages and runs a countdown over the test's allowed
 * time, showing and saving the elapsed time. onCreateView builds the adapter from lstSubject,
 * wires the tab indicator and text views, then calls StartTimer. StartTimer either resumes from
 * the time stored in the database, moving the recorded start time back to match, or records now as
 * a fresh start. Every fifth tick the elapsed text is written to the matching StudentTest row off
 * the UI thread, and when time runs out TestSubmissionActivity is opened and the host activity
 * finished. Much state is shared through static AppConstants fields: total time, start and end
 * times, time taken.
 */
package com.renterel.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.TestSubmissionActivity;
import com.renterel.adapter.TestSubjectTabAdapter;
import com.renterel.beans.StudentTest;
import com.renterel.beans.SubjectDetails;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseMethods;
import com.renterel.utils.CustomViewPager;
import com.renterel.utils.TabPageIndicator;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TestTabFragment extends Fragment {

    List<SubjectDetails> lstSubject = new ArrayList<SubjectDetails>();
    CustomViewPager pager;
    int Test_ID;
    TextView txtTimeSpent, txtQuestionNo, txtTestName, txtTime;
    SharedPreferences prefs;
    int UserRecordID;
    int TotalQue_in_PrevTab = 0, TotalQue_in_CurrentTab = 0;
    static boolean isPreviuous;
    Dao<StudentTest, Integer> StudentTestDao = null;
    /**
     * Tick counter that triggers a background save every fifth tick, then resets to 0.
     */
    int CountTimeSpend = 0;
    Calendar c;
    DatabaseMethods db;
    /**
     * timeSpent is the milliseconds already used in earlier sessions, and millisSpent is the total
     * elapsed including them.
     */
    long timeSpent = 0l, millisSpent = 0l;
    /**
     * millisTotalTime is the full allowed duration, and millisUpdatedTotalTime is what the
     * countdown actually runs for.
     */
    long millisTotalTime = 0l, millisUpdatedTotalTime = 0l;
    int hrSpent = 0, minSpent = 0, secSpent = 0;
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Twelve-hour pattern with an AM/PM marker, used for start and end times and for the round
     * trip in AddTimeSpenttoStartTime.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
    CountDownTimer countDownTimer;
    String hh, mm, ss;
    BaseActivity baseAct = new BaseActivity();
    List<StudentTest> lstStudent = null;
    Date date;

    public TestTabFragment() {
        super();
    }

    /**
     * Must be called before onCreateView, because the adapter is built from lstSubject there;
     * otherwise it gets the initial empty list.
     */
    public void setSubjectList(List<SubjectDetails> lst, int test_id) {
        lstSubject = lst;
        Test_ID = test_id;
    }

    public CustomViewPager getCustomPager() {

        return pager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.test_tab_fragment_layout, container, false);
        db = new DatabaseMethods(getActivity());
        try {
            StudentTestDao = baseAct.getHelper(getActivity()).getStudentTestDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to 0 when no id is stored; together with StudentTestRefrenceID it selects the
        // StudentTest row that is updated.
        UserRecordID = prefs.getInt("UserRecordId", 0);

        final FragmentPagerAdapter adapter = new TestSubjectTabAdapter(
                getActivity().getSupportFragmentManager(), getActivity(),
                lstSubject);
        pager = (CustomViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
         txtTestName = (TextView) rootView.findViewById(R.id.txtTestName);
        txtTime = (TextView) rootView.findViewById(R.id.txtTime);
        final TabPageIndicator indicator = (TabPageIndicator) rootView
                .findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        txtTimeSpent = (TextView) rootView.findViewById(R.id.txtTimeSpent);
        txtQuestionNo = (TextView) rootView.findViewById(R.id.txtQuestionNo);
        txtTestName.setText(AppConstants.TEST_NAME);
        txtQuestionNo.setText("Q 1 of " + AppConstants.TOTALQUESTION);
        setQuestionNumberPanel();
        BaseActivity.StopLoadingDialog();
        // Runs after txtTime and txtTimeSpent are looked up, since StartTimer writes to both at
        // once.
        StartTimer();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.getItem(position);
                // Rebuilds the jump-to-question panel on every tab change.
                setQuestionNumberPanel();
                System.out.println("Tab at position " + position
                        + " refreshed");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // not used
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // not used

            }
        });

        return rootView;
    }

    public void setQuestionNumberPanel() {
        // Detaching and re-attaching in one transaction makes the fragment tagged "jump_fragment"
        // rebuild its view; if there is no such fragment, the transaction is begun but never
        // committed and nothing changes.
        JumpToQuestionFragment frag = (JumpToQuestionFragment) getFragmentManager()
                .findFragmentByTag("jump_fragment");
        FragmentTransaction fragTransaction = getFragmentManager()
                .beginTransaction();
        if (frag != null) {
            fragTransaction.detach(frag);
            fragTransaction.attach(frag);
            fragTransaction.commit();
        }
    }

    public void StartTimer() {
        // TOTALTIME holds minutes as text, so "90" gives 90 * 60 * 1000 = 5,400,000 ms.
        millisTotalTime = Integer.parseInt(AppConstants.TOTALTIME) * 60 * 1000;
        // When resuming, only the remaining time is counted down: with 5,400,000 total and 630,000
        // already spent, the timer runs for 4,770,000 ms.
        if (AppConstants.ISINCOMPLETE_TEST) {
            timeSpent = getMillisSpent();
            millisUpdatedTotalTime = millisTotalTime - timeSpent;
        } else {
            c = Calendar.getInstance();
            AppConstants.STARTTIME = sdf.format(c.getTime());
            try {
                // Formatting and then parsing drops the milliseconds, so the stored start time
                // matches the text in STARTTIME.
                InsertStartTimeintoStudentTest(sdf.parse(AppConstants.STARTTIME));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            timeSpent = 0l;
            millisSpent = 0l;
            txtTimeSpent.setText("00:00:00");
            millisUpdatedTotalTime = millisTotalTime;
        }

        // The header always shows the full allowed time, not the remaining time; hours are taken
        // modulo 24, so 5,400,000 ms shows as 01:30:00.
        hh = String.format("%02d",
                ((int) (millisTotalTime / (1000 * 60 * 60) % 24)));
        mm = String.format("%02d", (millisTotalTime / (60 * 1000) % 60));
        ss = String.format("%02d", ((millisTotalTime % (60 * 1000)) / 1000));
        Log.d("", "time : " + hh + ":" + mm + ":" + ss);
        txtTime.setText(hh + ":" + mm + ":" + ss);

        countDownTimer = new CountDownTimer(millisUpdatedTotalTime, 1000) {
            public void onTick(long millisUntilFinished) {
                // elapsed time including the time spent in earlier sessions
                millisSpent = millisUpdatedTotalTime - (millisUntilFinished - timeSpent);
                hh = String.format("%02d",
                        ((int) (millisSpent / (1000 * 60 * 60) % 24)));
                mm = String.format("%02d", (millisSpent / (60 * 1000) % 60));
                ss = String.format("%02d", ((millisSpent % (60 * 1000)) / 1000));
                txtTimeSpent.setText(hh + ":" + mm + ":" + ss);
                System.out.println("Time Spent===" + txtTimeSpent.getText());
                // Kept current on every tick, so TIMETAKEN always holds the latest displayed
                // value.
                AppConstants.TIMETAKEN = txtTimeSpent.getText().toString()
                        .trim();

                CountTimeSpend++;
                // With one-second ticks the elapsed time is saved about every five seconds, as
                // HH:mm:ss text.
                if (CountTimeSpend == 5) {
                    CountTimeSpend = 0;
                    new AsyncSaveTimeSpend()
                            .execute(txtTimeSpent.getText().toString().trim());
                }

            }

            // Records the end time before leaving, so the submission screen can read ENDTIME.
            public void onFinish() {
                Calendar c = Calendar.getInstance();
                AppConstants.ENDTIME = sdf.format(c.getTime());
                Intent i = new Intent(getActivity(),
                        TestSubmissionActivity.class);
                getActivity().startActivity(i);
                getActivity().finish();

            }
        }.start();

    }

    /**
     * Reads the stored HH:mm:ss text, shows it, and converts it, so "00:10:30" becomes 630,000 ms.
     * A non-numeric part leaves the result at 0. Each call also moves the stored start time back
     * by the result.
     */
    public long getMillisSpent() {
        String mTimeSpent = db.getTimeSpentonTest(UserRecordID,
                AppConstants.StudentTestRefrenceID);
        long millis = 0l;
        txtTimeSpent.setText(mTimeSpent);
        try {
            String[] units = mTimeSpent.split(":"); // will break the string up
            // into an array
            int hours = Integer.parseInt(units[0]); // first element
            int minutes = Integer.parseInt(units[1]);
            int seconds = Integer.parseInt(units[2]);
            millis = ((hours * 60 * 60) + (minutes * 60) + (seconds)) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AddTimeSpenttoStartTime(millis);
        return millis;
    }

    /**
     * Sets the start time to now minus the time already spent. At 14:00:00 with 630,000 ms spent
     * this gives 13:49:30.
     */
    public void AddTimeSpenttoStartTime(long mTimeSpent) {
        c = Calendar.getInstance();
        String dateString = sdf.format(c.getTime());
        try {
            Date date = sdf.parse(dateString);
            // Milliseconds since local midnight of the current time; at 14:00:00 that is
            // 50,400,000.
            long millis = ((date.getHours() * 60 * 60)
                    + (date.getMinutes() * 60) + (date.getSeconds())) * 1000;
            long diff = millis - mTimeSpent;
            hh = String.format("%02d",
                    ((int) (diff / (1000 * 60 * 60) % 24)));
            mm = String.format("%02d", (diff / (60 * 1000) % 60));
            ss = String.format("%02d", ((diff % (60 * 1000)) / 1000));
            String StartTime = hh + ":" + mm + ":" + ss;
            Calendar c = Calendar.getInstance();
            // The calendar keeps today's date and only its time fields are replaced by the
            // computed start time.
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hh));
            c.set(Calendar.MINUTE, Integer.parseInt(mm));
            c.set(Calendar.SECOND, Integer.parseInt(ss));
            // Ensure the AM/PM is the same...
            c.set(Calendar.AM_PM, c.get(Calendar.AM_PM));

            // A full "yyyy/MM/dd hh:mm:ss a" string is rebuilt so that sdf can parse it back into
            // a Date without milliseconds.
            String strTime = new SimpleDateFormat("hh:mm:ss a")
                    .format(c.getTime());
            String SecondDateString = sdfDate
                    .format(c.getTime())
                    + " " + strTime;
            Date newDate = sdf.parse(SecondDateString);
            AppConstants.STARTTIME = sdf.format(newDate);
            System.out.println("AppConstants.STARTTIME"
                    + AppConstants.STARTTIME);
            InsertStartTimeintoStudentTest(newDate);

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the start time on the first StudentTest row matching the reference id and user; if no
     * row matches, nothing is written. Any exception is printed and swallowed.
     */
    public void InsertStartTimeintoStudentTest(java.util.Date newDate) {
        lstStudent = new ArrayList<StudentTest>();
        try {
            lstStudent = StudentTestDao
                    .queryBuilder()
                    .where()
                    .eq("StudentTestRefrenceID",
                            AppConstants.StudentTestRefrenceID).and()
                    .eq("UserRecordID", UserRecordID).query();

            if (lstStudent.size() > 0) {

                lstStudent.get(0).setStartTime(newDate);
                StudentTestDao.update(lstStudent.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the elapsed-time text on a background thread; it reassigns the same lstStudent field
     * that InsertStartTimeintoStudentTest uses on the UI thread.
     */
    public class AsyncSaveTimeSpend extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... timeSpentValues) {
            lstStudent = new ArrayList<StudentTest>();
            try {
                lstStudent = StudentTestDao
                        .queryBuilder()
                        .where()
                        .eq("StudentTestRefrenceID",
                                AppConstants.StudentTestRefrenceID).and()
                        .eq("UserRecordID", UserRecordID).query();

                // Only the first matching row is updated; an empty result skips the write.
                if (lstStudent.size() > 0) {

                    lstStudent.get(0).setTimeSpent(timeSpentValues[0]);
                    StudentTestDao.update(lstStudent.get(0));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further background saves and keeps onFinish from launching the
        // submission screen after the fragment is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        // The last displayed elapsed time is placed in TIMESPENT before db.saveTimeSpent() is
        // called.
        AppConstants.TIMESPENT = txtTimeSpent.getText().toString();
        db.saveTimeSpent();
    }
}
