package com.renterel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterel.activity.TestActivity;
import com.renterel.activity.TestDetailActivity;
import com.renterel.db.AppConstants;
import com.renterel.fragment.TestQuestionFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Takes a mock test of student1's package 1 (board 1, class 12) through its real screens. */
abstract class TakingTestBase extends ServerTest {
	protected static final String EXIT = "Your test is not submitted yet. Are you sure you want to exit the test? "
			+ "You can resume the test later by clicking the Resume Tests tab.";
	protected ActivityController<TestActivity> running;

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Logs in (and pays for package 1 unless the test is the free demo), then sets what the course
	 * row, the test centre's mock panel and the mock list row set.
	 */
	protected void chooseTest(int testId, String name, boolean demo) {
		logIn("student1", "secret1");
		if (!demo) payOnline(1);
		prefs().edit().putInt("Package_ID", 1).putString("Package_NAME", "CBSE").putInt("Board_ID", 1)
				.putInt("Class_ID", 12).putInt("TestType_ID", 3).putInt("Test_ID", testId).putString("TestName", name).commit();
		AppConstants.PACKAGE_PAID = !demo;
		AppConstants.PACKAGE_EXPAIRED = false;
		AppConstants.ISINCOMPLETE_TEST = false;
		AppConstants.TEST_NAME = name;
		AppConstants.isDemo = demo;
	}

	/** On the test details screen: waits for the details, taps Start and opens the test screen. */
	protected TestActivity startFrom(Activity details) {
		waitFor(() -> ((TextView) details.findViewById(R.id.txtduration)).getText().toString().endsWith("(min)"));
		click(details, R.id.btnStart);
		Intent intent = nextStarted(details);
		org.junit.Assert.assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
		running = Robolectric.buildActivity(TestActivity.class, intent).setup();
		idle(Duration.ZERO);
		return running.get();
	}

	protected TestActivity startTest(int testId, String name, boolean demo) {
		chooseTest(testId, name, demo);
		return startFrom(start(TestDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestDetailActivity.class)));
	}

	/** Lets the test clock (and the timer) run. */
	protected static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** The question page of the subject tab on screen. */
	protected View page() {
		int tab = ((android.support.v4.view.ViewPager) running.get().findViewById(R.id.pager)).getCurrentItem();
		for (Fragment f : running.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof TestQuestionFragment && f.getTag().endsWith(":" + tab)) return f.getView();
		}
		throw new AssertionError("no question page");
	}

	protected void pageClick(int id) {
		assertTrue(page().findViewById(id).performClick());
		idle(Duration.ZERO);
	}

	/** Picks option i (0 = A) of the question on screen. */
	protected void choose(int i) {
		ViewGroup row = (ViewGroup) ((ViewGroup) page().findViewById(R.id.list_ans)).getChildAt(i);
		row.getChildAt(0).performClick();
		idle(Duration.ZERO);
	}

	protected String timeSpent() {
		return ((TextView) running.get().findViewById(R.id.txtTimeSpent)).getText().toString();
	}

	/** Taps Submit; returns the confirm popup. */
	protected Dialog submitPopup() {
		pageClick(R.id.btnSubmitTest);
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The submission the server stored last. */
	protected JSONObject lastSubmission() {
		JSONArray all = server.state().optJSONArray("submissions");
		return all.optJSONObject(all.length() - 1);
	}

	/** A posted question of a submission by its id. */
	protected static JSONObject posted(JSONObject submission, int questionId) throws Exception {
		JSONArray qs = submission.getJSONArray("Questions");
		for (int i = 0; i < qs.length(); i++) {
			if (qs.getJSONObject(i).getInt("QuestionID") == questionId) return qs.getJSONObject(i);
		}
		throw new AssertionError("question " + questionId + " not posted");
	}
}
