/*
 * Takes the free demo mock test end to end against the test server. One answer is chosen and the
 * submit popup is confirmed, then the result is checked in what the server received, on the score
 * mail screen and on the screen after it. A second case stops the server before submitting and
 * expects the failure alert.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.renterel.activity.CoursesFessStructure;
import com.renterel.activity.EmailSentActivity;
import com.renterel.activity.TestActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class DemoTestTest extends TakingTestBase {
	@Test
	public void submittedDemoTestMailsTheScoreAndOffersTheFees() throws Exception {
		// a long user record id, whose digits followed by the attempt's row id pass the int range
		server.state().getJSONArray("users").getJSONObject(0).put("UserRecordID", 300000001);
		TestActivity test = startTest(501, "Free Demo Mock Test", true);
		choose(0);
		Dialog popup = submitPopup();
		assertEquals("7", text(popup, R.id.txtTotalQue));
		assertEquals("1", text(popup, R.id.txtAttempQue));
		popup.findViewById(R.id.btnSubmit).performClick();
		waitForAlert("Test answers submitted successfully.");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// MarksObtained 4.0 comes from the one right answer at 4 marks. The other six questions
		// are unattempted and add nothing.
		JSONObject sent = lastSubmission();
		assertEquals("4.0", sent.getString("MarksObtained"));
		assertEquals(1, posted(sent, 101).getInt("IsCorrect"));
		EmailSentActivity mail = follow(test, EmailSentActivity.class);
		// the test screen closes as the system would close it: no exit question and no second,
		// empty submission from its timer
		if (test.isFinishing()) running.pause().stop().destroy();
		// EXIT is the exit-confirmation message, and no such alert may appear while the screen is
		// torn down.
		assertNotEquals(EXIT, alertMessage());
		// Thirty-one minutes lets any test timer run out. Afterwards nothing new has been started,
		// and lastSubmission is still the very same object, so no second post reached the server.
		idle(Duration.ofMinutes(31));
		assertNull(shadowOf(test).getNextStartedActivity());
		assertSame(sent, lastSubmission());
		assertEquals("asha.rao@example.com", text(mail, R.id.edt_email_id));
		click(mail, R.id.btn_ok);
		Intent fees = nextStarted(mail);
		assertEquals(CoursesFessStructure.class.getName(), fees.getComponent().getClassName());
		assertEquals("1", fees.getStringExtra("packId"));
		JSONObject scoreMail = server.state().getJSONArray("mails").getJSONObject(0);
		// The score mail carries the same StudentTestID as the submission it reports.
		assertEquals(sent.getInt("StudentTestID"), scoreMail.getInt("StudentTestID"));
	}

	@Test
	public void demoTestThatCannotReachTheServerSaysSo() throws Exception {
		startTest(501, "Free Demo Mock Test", true);
		choose(0);
		Dialog popup = submitPopup();
		// The server is stopped only after the popup is up, so the submit post itself is what
		// fails.
		server.stop();
		popup.findViewById(R.id.btnSubmit).performClick();
		waitForAlert("Test answers are not submitted successfully");
	}
}
