/*
 * Shared steps for the review, analysis and highlights tests. submitMockTest takes mock test 502
 * through the real screens: it logs in and fills the preferences and static flags the details
 * screen reads, then starts the test and picks one option. After submitting and confirming, it
 * returns the result screen once the success alert is dismissed. resultOf sets the same statics
 * and preferences directly for an attempt already stored, so a test can skip that path. The
 * remaining helpers find the visible pager page, a tab strip's tab views and the latest dialog.
 */
package com.renterel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renterel.activity.TestActivity;
import com.renterel.activity.TestDetailActivity;
import com.renterel.activity.TestSubmissionActivity;
import com.renterel.db.AppConstants;
import com.renterel.fragment.TestQuestionFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the review, analysis and highlights tests. */
abstract class ReviewBase extends ServerTest {

	/**
	 * These are the default shared preferences, which the app's screens read their keys from.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * student1 takes mock test 502 through its screens (details, Start, test, Submit, confirm),
	 * choosing option A of question 1 only, and lands on the result screen once it is submitted.
	 */
	TestSubmissionActivity submitMockTest() {
		logIn("student1", "secret1");
		prefs().edit().putInt("Package_ID", 1).putInt("Board_ID", 1).putInt("Class_ID", 12).putInt("TestType_ID", 3)
				.putInt("Test_ID", 502).putString("TestName", "Mock Test 1").commit();
		// These statics outlive a single test in the same JVM, so each is set explicitly.
		AppConstants.PACKAGE_PAID = true;
		AppConstants.ISINCOMPLETE_TEST = false;
		AppConstants.isDemo = false;
		TestDetailActivity details = start(TestDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestDetailActivity.class));
		// The duration text ends with "(min)" only after the test details have loaded, so Start is
		// pressed only then.
		waitFor(() -> text(details, R.id.txtduration).endsWith("(min)"));
		click(details, R.id.btnStart);
		TestActivity test = follow(details, TestActivity.class);
		View[] page = new View[1];
		waitFor(() -> {
			for (Fragment f : test.getSupportFragmentManager().getFragments()) {
				// The pager's fragment tags end with the page position, so ":0" picks the first
				// question's page.
				if (f instanceof TestQuestionFragment && f.getTag().endsWith(":0")) page[0] = f.getView();
			}
			// Waits until the first page exists and its answer list has rows, since the options
			// come from the server.
			return page[0] != null && ((ViewGroup) page[0].findViewById(R.id.list_ans)).getChildCount() > 0;
		});
		((ViewGroup) ((ViewGroup) page[0].findViewById(R.id.list_ans)).getChildAt(0)).getChildAt(0).performClick();
		assertTrue(page[0].findViewById(R.id.btnSubmitTest).performClick());
		// A condition that is always true just idles the main looper once, so the confirm dialog
		// is shown before it is looked up.
		waitFor(() -> true);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
		TestSubmissionActivity result = follow(test, TestSubmissionActivity.class);
		waitForAlert("Test answers submitted successfully.");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return result;
	}

	/** What the result screen leaves for the review and analysis screens, for a stored attempt. */
	static void resultOf(int studentTestId, int testId, int testType, int questions) {
		AppConstants.StudentTestID = studentTestId;
		AppConstants.TOTALQUESTION = questions;
		// This static list keeps its entries between screens and tests, so it is emptied for the
		// new attempt.
		TestDetailActivity.negativeMarksArrayList.clear();
		prefs().edit().putInt("Test_ID", testId).putInt("Class_ID", 12).putInt("TestType_ID", testType).commit();
	}

	/** The page fragment on screen in a pager of fragments. */
	static View page(FragmentActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		if (pager.getAdapter() == null) return null;
		// The adapter's item is cast to Fragment, so this works only for pagers that page
		// fragments; a pager with no adapter gives null.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	/** The tab views of a PagerSlidingTabStrip / TabPageIndicator. */
	static ViewGroup tabs(Activity activity, int id) {
		// The strip's first child holds the tab views, so callers index tabs from it.
		return (ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}
}
