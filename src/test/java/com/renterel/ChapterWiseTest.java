/*
 * Robolectric tests of the chapter-wise test flow. From the test centre the user ticks subjects,
 * then ticks chapters on per-subject tabs, starts the test, answers one question and submits. The
 * submission stored on the stub server is then checked. pickSubjects is run twice in a row to show
 * that a second visit still lists each subject's own chapters. A second test ticks one subject and
 * scrolls the list so that recycled rows must not carry the tick. first is a depth-first search
 * used to find the first RadioButton on the test screen.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renterel.activity.ChapterWise_Subject_Activity;
import com.renterel.activity.MainActivity;
import com.renterel.activity.TestActivity;
import com.renterel.activity.TestCenterActivity;
import com.renterel.activity.TestDetailActivity;
import com.renterel.activity.TestSubmissionActivity;
import com.renterel.db.AppConstants;
import com.renterel.fragment.SubscribedCourseFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChapterWiseTest extends ServerTest {

	/** The chapter boxes on a tab of the chapter picker. */
	static ViewGroup chapters(FragmentActivity a, int tab) {
		// The tag follows the "android:switcher:<pager id>:<position>" scheme of
		// FragmentPagerAdapter, so tab is the adapter position. If that page's fragment has not
		// been created, the lookup returns null and the call throws.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.linMain);
	}

	static String names(ViewGroup boxes) {
		String s = "";
		// Each CheckBox label is followed by ";", for example "Motion;Optics;". An empty group
		// gives "", and a child that is not a CheckBox throws.
		for (int i = 0; i < boxes.getChildCount(); i++) s += ((CheckBox) boxes.getChildAt(i)).getText() + ";";
		return s;
	}

	/** From the test centre: the chapter-wise picker, both subjects ticked, on to their chapter tabs. */
	static ChapterWise_Subject_Activity pickSubjects(TestCenterActivity center) {
		click(center, R.id.linChapterTest);
		ChapterWise_Subject_Activity pick = follow(center, ChapterWise_Subject_Activity.class);
		ListView subjects = pick.findViewById(R.id.listView);
		waitFor(() -> subjects.getChildCount() == 2);
		// Next with no subject ticked must only show a toast.
		click(pick, R.id.btnNext);
		assertEquals("Please select your subject", ShadowToast.getTextOfLatestToast());
		subjects.getChildAt(0).findViewById(R.id.chksubject).performClick();
		// The main looper is idled between the two ticks, so any work the first tick posts runs
		// before the second.
		shadowOf(Looper.getMainLooper()).idle();
		subjects.getChildAt(1).findViewById(R.id.chksubject).performClick();
		click(pick, R.id.btnNext);
		// The pager holds one page per ticked subject, which makes two, each listing its chapters
		// in order.
		assertEquals(2, ((ViewPager) pick.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("Motion;Optics;", names(chapters(pick, 0)));
		assertEquals("Atomic Structure;Chemical Bonding;", names(chapters(pick, 1)));
		return pick;
	}

	@Test
	public void chapterWiseTestIsChosenTakenAndSubmitted() throws Exception {
		AppConstants.isDemo = true; // left so by a free demo test taken earlier in the same run of the app
		logIn("student1", "secret1");
		MainActivity main = payOnline(1);
		TestHistoryTest.clickCourse(main, SubscribedCourseFragment.class, "Engineering Entrance", R.id.btnTestCenter);
		TestCenterActivity center = follow(main, TestCenterActivity.class);
		// The test waits for the chapter-test entry to carry a tag before clicking it.
		waitFor(() -> center.findViewById(R.id.linChapterTest).getTag() != null);

		// The picker is opened twice: each visit must show every subject's own chapters.
		pickSubjects(center).finish();
		ChapterWise_Subject_Activity pick = pickSubjects(center);
		// Start with no chapter ticked must only show a toast.
		click(pick, R.id.btnStart);
		assertEquals("Please select your chapter", ShadowToast.getTextOfLatestToast());
		// Ticking the first chapter on each tab gives the ids "11,21", joined in tab order.
		chapters(pick, 0).getChildAt(0).performClick();
		chapters(pick, 1).getChildAt(0).performClick();
		click(pick, R.id.btnStart);
		assertEquals("11,21", AppConstants.strChapterID);

		// The details and the test hold the chosen chapters' questions: 101, 102 (Motion), 201, 204 (Atomic Structure).
		TestDetailActivity detail = follow(pick, TestDetailActivity.class);
		waitFor(() -> text(detail, R.id.txtQuestions).equals("4"));
		click(detail, R.id.btnStart);
		TestActivity test = follow(detail, TestActivity.class);
		// The one-element array lets the lambda keep the RadioButton it finds.
		RadioButton[] a = new RadioButton[1];
		waitFor(() -> (a[0] = first(test.getWindow().getDecorView(), RadioButton.class)) != null);
		a[0].performClick(); // Q1 "SI unit of force": A, Newton
		click(test, R.id.btnSubmitTest);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
		follow(test, TestSubmissionActivity.class);

		JSONObject[] s = new JSONObject[1];
		// All stored submissions are scanned for customtestid 701, and the last match wins. The
		// wait ends only when that submission holds all four questions.
		waitFor(() -> {
			JSONArray stored = server.state().optJSONArray("submissions");
			for (int i = 0; i < stored.length(); i++) {
				if (stored.optJSONObject(i).optInt("customtestid") == 701) s[0] = stored.optJSONObject(i);
			}
			return s[0] != null && s[0].optJSONArray("Questions").length() == 4;
		});
		// Only question 101 was answered, and answered correctly, so MarksObtained is 4.00.
		assertEquals("1001 1 16 4.00", s[0].getString("StudentID") + " " + s[0].getString("TestTypeID") + " "
				+ s[0].getString("TotalMarks") + " " + s[0].getString("MarksObtained"));
		String got = "";
		for (int i = 0; i < 4; i++) {
			JSONObject q = s[0].getJSONArray("Questions").getJSONObject(i);
			// Each entry reads QuestionID ":" Attempted IsCorrect. "101:11" means Attempted "1"
			// and IsCorrect 1. "102:0" means an empty Attempted and IsCorrect 0.
			got += q.getInt("QuestionID") + ":" + q.getString("Attempted") + q.getInt("IsCorrect") + " ";
		}
		assertEquals("101:11 102:0 201:0 204:0 ", got);
		// The stored answer for question 101 is the option that was clicked, 1011.
		assertEquals("1011", s[0].getJSONArray("Questions").getJSONObject(0).getJSONArray("Answer").getJSONObject(0).getString("AnswerID"));
	}

	/**
	 * Subjects 4 to 15 are added, each with one chapter and one question placed in test 701, for
	 * 14 subjects in all.
	 */
	@Test
	public void aTickStaysWithItsSubjectWhenTheListScrolls() throws Exception {
		JSONObject state = server.state();
		JSONArray questions = state.getJSONArray("questions");
		JSONArray tests = state.getJSONArray("tests");
		for (int s = 4; s <= 15; s++) {
			state.getJSONArray("subjects").put(new JSONObject().put("SubjectID", s).put("SubjectName", "Subject " + s).put("PackageID", 1).put("ClassID", 12));
			state.getJSONArray("chapters").put(new JSONObject().put("ChapterID", s * 10 + 1).put("SubjectID", s).put("ChapterNumber", 1).put("ChapterName", "Chapter " + s));
			// A copy of the first seed question is re-pointed to the new subject. For example,
			// subject 4 gives question 401 in chapter 41.
			questions.put(new JSONObject(questions.getJSONObject(0).toString()).put("QuestionID", s * 100 + 1).put("SubjectID", s).put("ChapterID", s * 10 + 1));
			for (int t = 0; t < tests.length(); t++) {
				if (tests.getJSONObject(t).getInt("CustomTestID") == 701) tests.getJSONObject(t).getJSONArray("Questions").put(s * 100 + 1);
			}
		}
		logIn("student1", "secret1");
		MainActivity main = payOnline(1);
		TestHistoryTest.clickCourse(main, SubscribedCourseFragment.class, "Engineering Entrance", R.id.btnTestCenter);
		TestCenterActivity center = follow(main, TestCenterActivity.class);
		waitFor(() -> center.findViewById(R.id.linChapterTest).getTag() != null);
		click(center, R.id.linChapterTest);
		ChapterWise_Subject_Activity pick = follow(center, ChapterWise_Subject_Activity.class);
		ListView subjects = pick.findViewById(R.id.listView);
		waitFor(() -> subjects.getChildCount() > 0 && subjects.getCount() == 14);
		subjects.getChildAt(0).findViewById(R.id.chksubject).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// scrolled as a finger would: the rows leaving the top are reused for those coming in below
		for (int n = 0; n < 50 && subjects.getLastVisiblePosition() < subjects.getCount() - 1; n++) {
			subjects.scrollListBy(subjects.getHeight() / 3);
			for (int i = 0; i < subjects.getChildCount(); i++) {
				// Adding getFirstVisiblePosition turns the child index into an adapter position,
				// so only position 0 may be ticked.
				assertEquals(subjects.getFirstVisiblePosition() + i == 0, ((CheckBox) subjects.getChildAt(i).findViewById(R.id.chksubject)).isChecked());
			}
		}
		// This shows the loop reached the end of the list rather than stopping after 50 steps.
		assertEquals(subjects.getCount() - 1, subjects.getLastVisiblePosition());
	}

	static <T extends View> T first(View v, Class<T> type) {
		// This is a pre-order search: v itself is checked first, then each child in order. It
		// returns null when nothing matches.
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}
}
