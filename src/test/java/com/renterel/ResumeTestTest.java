/*
 * Checks that a test left through Exit can be resumed with its answer and elapsed time. The test
 * is started, one option chosen and ten minutes idled, then exited to the home screen. The running
 * controller is torn down before the Resume Test list is opened, so a new test screen is built
 * from scratch. The resumed clock must carry on from 00:10:00, and the result must count those
 * minutes.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.renterel.activity.MainActivity;
import com.renterel.activity.ResumeTestActivity;
import com.renterel.activity.TestActivity;
import com.renterel.activity.TestDetailActivity;
import com.renterel.activity.TestSubmissionActivity;
import com.renterel.db.AppConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class ResumeTestTest extends TakingTestBase {
	@Test
	public void exitedTestResumesWithItsAnswersAndTimeSpent() throws Exception {
		TestActivity test = startTest(502, "Mock Test 1", false);
		choose(0);
		// The idle advances the clock that the time-spent display reads, so exactly ten minutes
		// show.
		idle(Duration.ofMinutes(10));
		assertEquals("00:10:00", timeSpent());
		pageClick(R.id.btnExitTest);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(EXIT, String.valueOf(shadowOf(exit).getMessage()));
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(test).getComponent().getClassName());
		assertTrue(test.isFinishing());
		// Ends the first test screen's life cycle before the resumed one starts.
		running.pause().stop().destroy();

		// the course row's Incomplete Test button, after a demo test taken meanwhile
		AppConstants.isDemo = true;
		ResumeTestActivity list = start(ResumeTestActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResumeTestActivity.class));
		ListView rows = list.findViewById(R.id.listView);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(rows.getAdapter().getView(0, null, rows).findViewById(R.id.relMain).performClick());
		assertFalse(AppConstants.isDemo);
		TestDetailActivity details = follow(list, TestDetailActivity.class);
		// The details screen shows "Resume Test" on its start button for an incomplete attempt.
		assertEquals("Resume Test", text(details, R.id.btnStart));
		startFrom(details);
		assertEquals("00:10:00", timeSpent());
		idle(Duration.ofSeconds(5));
		assertEquals("00:10:05", timeSpent());
		Dialog popup = submitPopup();
		// One question counts as attempted, so the answer chosen before the exit came back.
		assertEquals("1", text(popup, R.id.txtAttempQue));

		// the time spent before the exit counts in the result
		popup.findViewById(R.id.btnSubmit).performClick();
		TestSubmissionActivity result = follow(running.get(), TestSubmissionActivity.class);
		String spent = text(result, R.id.txtTimeSpend).trim();
		// The pattern accepts 00:10:00 through 00:11:59, so the ten minutes before the exit must
		// be included, with room for the seconds spent after resuming.
		assertTrue(spent, spent.matches("00:1[01]:\\d\\d \\(HH:MM:SS\\)"));
	}
}
