/*
 * Checks test history reached from a course row on the home screen, then the score summary it
 * opens and the answer review and analysis that follow. clickCourse waits for the course row, taps
 * it to expand it, and then taps one of its buttons; history waits for the list's small progress
 * to hide. student2 has a scored attempt in Engineering Entrance, while student1 has an attempt
 * still under evaluation.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renterel.activity.BaseActivity;
import com.renterel.activity.CheckAnswerActivity;
import com.renterel.activity.MainActivity;
import com.renterel.activity.TestAnalysisActivity;
import com.renterel.activity.TestDetailActivity;
import com.renterel.activity.TestHistoryActivity;
import com.renterel.activity.TestScoreSummary;
import com.renterel.beans.NegativeMarks;
import com.renterel.db.AppConstants;
import com.renterel.fragment.AvailableCourseFragment;

import org.json.JSONArray;
import org.junit.Test;

public class TestHistoryTest extends ServerTest {

	/** The row of a list whose TextView id shows the text, once the list shows it. */
	static View row(ListView list, int id, String text) {
		// Only the list's attached children are searched; null means the text is not shown yet,
		// which lets waitFor poll on it.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(id);
			if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
		}
		return null;
	}

	/** Taps the course's row in a tab of the home screen, as a user opens it, then the row's button. */
	static void clickCourse(MainActivity main, Class<? extends Fragment> tab, String course, int button) {
		// A one-element array lets the lambda store the list it finds, since a lambda can only
		// capture effectively final locals.
		ListView[] list = new ListView[1];
		waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// When several fragments match, the last one with a view is kept.
				if (tab.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(R.id.listView);
			}
			return list[0] != null && row(list[0], R.id.txtCourseName, course) != null;
		});
		View r = row(list[0], R.id.txtCourseName, course);
		// performItemClick takes the adapter position: the child index plus the first visible
		// position, so child 0 with first visible position 3 is position 3.
		list[0].performItemClick(r, list[0].indexOfChild(r) + list[0].getFirstVisiblePosition(), 0);
		// The tap expands the row to show rellay, and the button inside it is tapped only after
		// that.
		waitFor(() -> row(list[0], R.id.txtCourseName, course).findViewById(R.id.rellay).getVisibility() == View.VISIBLE);
		assertTrue(row(list[0], R.id.txtCourseName, course).findViewById(button).performClick());
	}

	/** The test history of a course in the home screen's available tab, once loaded. */
	static TestHistoryActivity history(MainActivity main, String course) {
		clickCourse(main, AvailableCourseFragment.class, course, R.id.btnTestHistory);
		TestHistoryActivity history = follow(main, TestHistoryActivity.class);
		assertEquals(course, text(history, R.id.note));
		// The small progress going to GONE marks the end of the history request.
		waitFor(() -> history.findViewById(R.id.progress_small1).getVisibility() == View.GONE);
		return history;
	}

	MainActivity home(String user, String pw) {
		return start(MainActivity.class, logIn(user, pw));
	}

	static void assertEmpty(TestHistoryActivity history) {
		// The empty state shows the message panel and leaves the list with no rows.
		assertEquals(View.VISIBLE, history.findViewById(R.id.linLay).getVisibility());
		assertEquals("No attempted test found.", text(history, R.id.txtMessage));
		assertEquals(0, ((ListView) history.findViewById(R.id.listView)).getChildCount());
	}

	@Test
	public void historyListsTheUsersAttemptsOfThePackageOnly() {
		MainActivity main = home("student2", "secret2");
		// The attempt belongs to the other package.
		assertEmpty(history(main, "Medical Entrance"));
		TestHistoryActivity history = history(main, "Engineering Entrance");
		ListView list = history.findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() == 1);
		View row = row(list, R.id.txtTestName, "Free Demo Mock Test");
		// The attempt shows 8.00 marks; tapping it opens the score summary and sets StudentTestID
		// to 9001.
		assertEquals("8.00", ((TextView) row.findViewById(R.id.txtMarksObtain)).getText().toString());
		assertTrue(row.findViewById(R.id.relMain).performClick());
		assertEquals(TestScoreSummary.class.getName(), nextStarted(history).getComponent().getClassName());
		assertEquals(9001, AppConstants.StudentTestID);
	}

	@Test
	public void historyOfAnAttemptUnderEvaluationCannotBeOpened() {
		TestHistoryActivity history = history(home("student1", "secret1"), "Engineering Entrance");
		ListView list = history.findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() == 1);
		View row = row(list, R.id.txtTestName, "Descriptive Practice Test");
		// An attempt under evaluation shows "EUP"; neither its row nor its marks respond to taps,
		// and nothing starts.
		assertEquals("EUP", ((TextView) row.findViewById(R.id.txtMarksObtain)).getText().toString());
		assertFalse(row.findViewById(R.id.relMain).performClick());
		assertFalse(row.findViewById(R.id.txtMarksObtain).performClick());
		assertNull(shadowOf(history).getNextStartedActivity());
	}

	@Test
	public void scoreSummaryWithoutAReportStopsLoading() throws Exception {
		TestHistoryActivity history = history(home("student2", "secret2"), "Engineering Entrance");
		ListView list = history.findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() == 1);
		server.state().put("submissions", new JSONArray()); // the server has no report of the attempt
		list.getChildAt(0).findViewById(R.id.txtMarksObtain).performClick();
		follow(history, TestScoreSummary.class);
		// The summary hides the shared progress even with no report to show.
		waitFor(() -> !BaseActivity.progress.isShowing());
	}

	@Test
	public void scoreSummaryShowsTheReportAndLeadsToReviewAndAnalysis() throws Exception {
		AppConstants.TOTALQUESTION = 4; // left by a test taken earlier in the same run of the app
		NegativeMarks earlier = new NegativeMarks(); // and that test's marking: 2 for a right single-choice answer
		earlier.setQuestionTypeID("1");
		earlier.setCorrectAnswer("2");
		TestDetailActivity.negativeMarksArrayList.add(earlier);
		// the report gives the attempt's first question 1 mark
		server.state().getJSONArray("submissions").getJSONObject(0).getJSONArray("Questions").getJSONObject(0).put("MarksObtained", "1");
		TestHistoryActivity history = history(home("student2", "secret2"), "Engineering Entrance");
		ListView list = history.findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.txtMarksObtain).performClick();
		TestScoreSummary summary = follow(history, TestScoreSummary.class);
		// The summary gives 7 questions, 4 attempted, 2 correct, 8.00 of 28.00 marks, and the end
		// time and time spent from the report.
		assertEquals("Free Demo Mock Test|7|4|2|28.00|8.00|2016/07/02 10:20:30 AM| 00:20:30 (HH:MM:SS)", text(summary, R.id.txtTestName)
				+ "|" + text(summary, R.id.txtTotalQue) + "|" + text(summary, R.id.txtAttempQue) + "|" + text(summary, R.id.txtCorrectAns)
				+ "|" + text(summary, R.id.txtTotalMark) + "|" + text(summary, R.id.txtMarkObtain) + "|" + text(summary, R.id.txtEndTime)
				+ "|" + text(summary, R.id.txtTimeSpend));
		// What answer review and test analysis read.
		assertEquals(7, AppConstants.TOTALQUESTION);
		// The total question count is replaced by the summary's 7, and 8 of 28 marks gives a
		// percentage of 8 / 28 × 100 = 28.57.
		assertEquals("8.0|8.00|8.00|28|1|28.57|100.00|1", AppConstants.YOURMARK + "|" + AppConstants.MAXMARK + "|" + AppConstants.TESTAVG
				+ "|" + AppConstants.TOTALMARK + "|" + AppConstants.RANK + "|" + AppConstants.PERCENTAGE + "|" + AppConstants.PERCENTILE
				+ "|" + AppConstants.TotalStudentsAttempted);
		// The summary writes the attempt's test type 3 and test id 501 into the default
		// preferences.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(summary).getInt("TestType_ID", 0));
		assertEquals(501, PreferenceManager.getDefaultSharedPreferences(summary).getInt("Test_ID", 0));

		click(summary, R.id.btnCheckAns);
		CheckAnswerActivity review = follow(summary, CheckAnswerActivity.class);
		waitFor(() -> ((ViewPager) review.findViewById(R.id.pager)).getAdapter() != null && !text(review, R.id.txtCorrectAns).isEmpty());
		// The review pager has two pages, and the first shows answer A, correct answer A and the 1
		// mark the report gave.
		assertEquals(2, ((ViewPager) review.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("A|A|1.00", text(review, R.id.txtYourAns) + "|" + text(review, R.id.txtCorrectAns) + "|" + text(review, R.id.txtMarkObtain)); // Q1: Newton, answered

		click(summary, R.id.btnTestAnalysis);
		TestAnalysisActivity analysis = follow(summary, TestAnalysisActivity.class);
		waitFor(() -> ((ViewPager) analysis.findViewById(R.id.pager)).getAdapter() != null);
		assertEquals(View.VISIBLE, analysis.findViewById(R.id.linButtons).getVisibility());
		click(analysis, R.id.btnRankWise);
		// The rank view shows 8.0 of 28 marks, rank 1 of 1 and percentile 100.00.
		assertEquals("8.0 / 28|1 / 1|100.00", text(analysis, R.id.txtYourMark) + "|" + text(analysis, R.id.txtRank) + "|"
				+ text(analysis, R.id.txtPercentile));
	}
}
