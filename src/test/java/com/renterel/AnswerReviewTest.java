/*
 * Robolectric tests of the answer-review screen. Most tests first edit the stub server's seed
 * data, log in, record a result with resultOf and open CheckAnswerActivity. They then step through
 * the question pages with Next and Previous and compare the shown answers, option ticks, marks and
 * text colours against the seed. The static helpers review, next, previous and ticks are shared by
 * the tests. Because next and previous return the page on screen after the click, a test checks
 * one page before it moves on. Seed edits are made before the review screen is opened, so the
 * screen loads the altered data.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renterel.activity.CheckAnswerActivity;
import com.renterel.activity.MainActivity;
import com.renterel.activity.TestSubmissionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AnswerReviewTest extends ReviewBase {

	/**
	 * The Intent carries no extras, so the tests call resultOf before this method to choose the
	 * attempt to show.
	 */
	static CheckAnswerActivity review() {
		CheckAnswerActivity review = start(CheckAnswerActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckAnswerActivity.class));
		// The wait checks all three conditions. Tabs and a page alone do not prove the question is
		// bound, while a non-empty alloted-marks field does.
		waitFor(() -> tabs(review, R.id.indicator).getChildCount() > 0 && page(review) != null && !text(page(review), R.id.txtMarkAlloted).isEmpty());
		return review;
	}

	static View next(CheckAnswerActivity review) {
		// performClick returns true only when a click listener is attached, so the assert also
		// checks that the Next button is wired.
		assertTrue(page(review).findViewById(R.id.btnNext).performClick());
		// The condition is always true, so nothing is waited on beyond the call itself.
		waitFor(() -> true);
		// This returns whatever page is current after the click. On the last question no move
		// happens, and the test expects the strlst alert instead.
		return page(review);
	}

	static View previous(CheckAnswerActivity review) {
		// On the first question Previous does not move, and the tests expect the strfrist alert.
		assertTrue(page(review).findViewById(R.id.btnPrevious).performClick());
		waitFor(() -> true);
		return page(review);
	}

	/** Which option rows of the question on screen are ticked (the correct ones). */
	static String ticks(View page) {
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.list_ans);
		StringBuilder s = new StringBuilder();
		// Each row gives one character, "x" if its first child (a CompoundButton) is checked and
		// "-" otherwise. For example, four options with only the first correct give "x---". A row
		// whose child 0 is not a CompoundButton throws ClassCastException.
		for (int i = 0; i < rows.getChildCount(); i++) {
			s.append(((CompoundButton) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).isChecked() ? "x" : "-");
		}
		return s.toString();
	}

	/**
	 * This test reaches the review through the submission screen's Check Answers button rather
	 * than through review(). The first question was answered A, which is correct and earns 4.00,
	 * and the second was left unanswered.
	 */
	@Test
	public void checkAnswersAfterSubmittingShowsTheAnswers() {
		TestSubmissionActivity result = submitMockTest();
		click(result, R.id.btnCheckAns);
		CheckAnswerActivity review = follow(result, CheckAnswerActivity.class);
		// This is the same wait as in review() without the tab check, because the activity was
		// started by the click.
		waitFor(() -> page(review) != null && !text(page(review), R.id.txtMarkAlloted).isEmpty());
		assertEquals("Mock Test 1", text(review, R.id.txtTestName));
		assertEquals("8", text(review, R.id.txtQuestion));
		View q1 = page(review);
		assertEquals("A", text(q1, R.id.txtYourAns));
		assertEquals("A", text(q1, R.id.txtCorrectAns));
		assertEquals("x---", ticks(q1));
		assertEquals("4.00", text(q1, R.id.txtMarkObtain));
		assertEquals("Not Attempted", text(next(review), R.id.txtYourAns));
	}

	/** A seed question of the server by its id. */
	private JSONObject question(int id) throws Exception {
		// This is a linear search of the seed questions by QuestionID. It returns the stored
		// org.json object itself, so a put or remove on it changes what the server serves later.
		// An unknown id fails the test instead of returning null.
		JSONArray all = server.state().getJSONArray("questions");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("QuestionID") == id) return all.getJSONObject(i);
		}
		throw new AssertionError("no question " + id);
	}

	/**
	 * The test walks all seven questions of attempt 9001: four on the first tab and three on the
	 * second.
	 */
	@Test
	public void everyChoiceTypeShowsTheUsersAndTheCorrectAnswer() throws Exception {
		// the first blank's answer is kept as html, with lower-case tags
		question(103).getJSONArray("Answers").getJSONObject(0).put("Text", "<html><body>5</body></html>");
		// a question without an explanation is still reviewed
		question(102).remove("Explanation");
		// The two seed edits above are made before login, so the review reads the altered
		// questions.
		logIn("student2", "secret2");
		resultOf(9001, 501, 3, 7);
		CheckAnswerActivity review = review();
		assertEquals("Physics", ((TextView) tabs(review, R.id.indicator).getChildAt(0)).getText().toString());
		assertEquals(2, tabs(review, R.id.indicator).getChildCount());
		View q = page(review);
		// The fields are joined with "|" so that one assert reports all four values of the page
		// together.
		assertEquals("A|A|x---|4.00", text(q, R.id.txtYourAns) + "|" + text(q, R.id.txtCorrectAns) + "|" + ticks(q) + "|" + text(q, R.id.txtMarkObtain));
		// A correct answer is shown in the Green colour; the wrong multi-choice answer below is
		// shown in red.
		assertEquals(review.getResources().getColor(R.color.Green), ((TextView) q.findViewById(R.id.txtYourAns)).getCurrentTextColor());
		previous(review);
		assertEquals(review.getString(R.string.strfrist), alertMessage());

		q = next(review);
		// Multi-choice case: the user chose B, and both correct options A and C are ticked.
		assertEquals("B|A,C|x-x-", text(q, R.id.txtYourAns) + "|" + text(q, R.id.txtCorrectAns) + "|" + ticks(q));
		assertEquals(review.getResources().getColor(R.color.red), ((TextView) q.findViewById(R.id.txtYourAns)).getCurrentTextColor());
		q = next(review);
		// Fill-in-blank questions show one "Fib n:" line per blank, each ending with a newline.
		// The first blank's html-wrapped answer appears as the bare "5".
		assertEquals("Fib 1: Not Attempted\nFib 2: Not Attempted\n", text(q, R.id.txtYourAns));
		assertEquals("Fib 1: 5\nFib 2: converging\n", text(q, R.id.txtCorrectAns));
		q = next(review);
		assertEquals("A|A", text(q, R.id.txtYourAns) + "|" + text(q, R.id.txtCorrectAns));
		// The paragraph button opens a dialog, which is closed with imgClose before moving on.
		assertTrue(q.findViewById(R.id.btnPara).performClick());
		assertTrue(latestDialog().isShowing());
		latestDialog().findViewById(R.id.imgClose).performClick();

		// Next from the last question of the first tab moves the pager to item 1, the second tab.
		q = next(review);
		assertEquals(1, ((ViewPager) review.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("B|A|x---", text(q, R.id.txtYourAns) + "|" + text(q, R.id.txtCorrectAns) + "|" + ticks(q));
		// Previous crosses back to item 0 and lands on the paragraph question, whose button is
		// still visible.
		q = previous(review);
		assertEquals(0, ((ViewPager) review.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.VISIBLE, q.findViewById(R.id.btnPara).getVisibility());
		// Two Nexts pass over the question already checked and reach the sixth.
		next(review);
		q = next(review);
		assertEquals("Not Attempted|A,C", text(q, R.id.txtYourAns) + "|" + text(q, R.id.txtCorrectAns));
		q = next(review);
		assertEquals("Fib 1: covalent\nFib 2: ionic\n", text(q, R.id.txtCorrectAns));
		// Next past the seventh and last question raises the strlst alert.
		next(review);
		assertEquals(review.getString(R.string.strlst), alertMessage());
	}

	/**
	 * One choice question (201) is appended to test 2, together with a submission row whose
	 * MarksObtained and Attempted are empty strings. Two descriptive pages come first, then that
	 * choice page.
	 */
	@Test
	public void descriptiveAnswersShowTheirTextAndImages() throws Exception {
		// a choice question follows the descriptive ones in the Chemistry tab
		server.state().getJSONArray("tests").getJSONObject(2).getJSONArray("Questions").put(201);
		server.state().getJSONArray("submissions").getJSONObject(1).getJSONArray("Questions").put(new JSONObject()
				.put("StudentTestID", "9002").put("QuestionID", 201).put("QuestionTypeID", 1).put("IsCorrect", 0).put("MarksObtained", "")
				.put("Attempted", "").put("Marks", "4"));
		logIn("student1", "secret1");
		resultOf(9002, 503, 3, 3);
		CheckAnswerActivity review = review();
		View q = page(review);
		// The first page is descriptive: its answer text, one image captioned "Fig 1", and 6.00 of
		// 10.00 marks.
		assertEquals("Most alpha particles went straight through.", text(q, R.id.discriptive_ans));
		ViewGroup images = (ViewGroup) q.findViewById(R.id.img_listview);
		assertEquals(1, images.getChildCount());
		assertEquals("Fig 1", text(images.getChildAt(0), R.id.txt_imagepath));
		assertEquals("6.00|10.00", text(q, R.id.txtMarkObtain) + "|" + text(q, R.id.txtMarkAlloted));
		q = next(review);
		// An unattempted descriptive answer still shows its answer block, reading "Not Attempted"
		// followed by a newline, with no images.
		assertEquals(View.VISIBLE, q.findViewById(R.id.ll_your_answer).getVisibility());
		assertEquals("Not Attempted\n", text(q, R.id.txtYourAns));
		assertEquals(0, ((ViewGroup) q.findViewById(R.id.img_listview)).getChildCount());
		q = next(review);
		// After the descriptive pages, the choice page shows its correct-answer block again, so
		// the descriptive layout does not carry over.
		assertEquals(View.VISIBLE, q.findViewById(R.id.ll_correct_ans).getVisibility());
		assertEquals("Not Attempted|A", text(q, R.id.txtYourAns) + "|" + text(q, R.id.txtCorrectAns));
	}

	/**
	 * This builds test 504 with 32 new questions, numbered 301 to 332, and a submission with no
	 * answered questions.
	 */
	@Test
	public void longTestReviewStopsAtAQuestionThatCouldNotBeRead() throws Exception {
		// 31 Physics questions, then a Chemistry one that comes without its text, so its rows are not stored
		JSONArray ids = new JSONArray();
		for (int n = 1; n <= 32; n++) {
			// Copying through toString gives an independent object, so changing QuestionID leaves
			// the seed question intact. Numbers 1 to 31 copy question 101, and number 32 copies
			// 201.
			JSONObject q = new JSONObject(question(n < 32 ? 101 : 201).toString()).put("QuestionID", 300 + n);
			if (n == 32) q.remove("QuestionText");
			server.state().getJSONArray("questions").put(q);
			ids.put(300 + n);
		}
		// Test 504 is the same kind of copy of test 0, with the new id list.
		server.state().getJSONArray("tests").put(new JSONObject(server.state().getJSONArray("tests").getJSONObject(0).toString())
				.put("CustomTestID", 504).put("Questions", ids));
		server.state().getJSONArray("submissions").put(new JSONObject().put("StudentTestID", 9003).put("StudentID", "1001")
				.put("customtestid", "504").put("Questions", new JSONArray()));
		logIn("student1", "secret1");
		resultOf(9003, 504, 3, 32);
		CheckAnswerActivity review = review();
		// review() returns once the first page is bound. The error alert for the unreadable
		// question comes later.
		waitFor(() -> review.getString(R.string.errMsg_someproblemoccuers).equals(alertMessage()));
		// The alert is dismissed, and then the second tab, which holds question 332, is tapped.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(tabs(review, R.id.indicator).getChildAt(1).performClick());
		waitFor(() -> true);
		// no endless wait for question 32 once the loader has ended
		assertEquals(review.getString(R.string.errMsg_someproblemoccuers), alertMessage());
	}

	/**
	 * Test 505 holds question 201 (answered with AnswerID 2011, correct) and question 207, a copy
	 * of 202 with IsCorrect set to 0 on its first four answers.
	 */
	@Test
	public void questionWithoutACorrectOptionStillShowsItsAnswer() throws Exception {
		// after a right answer, a choice question none of whose options is marked correct
		JSONObject open = new JSONObject(question(202).toString()).put("QuestionID", 207);
		// The loop assumes question 202 has at least four answers.
		for (int i = 0; i < 4; i++) open.getJSONArray("Answers").getJSONObject(i).put("IsCorrect", 0);
		server.state().getJSONArray("questions").put(open);
		server.state().getJSONArray("tests").put(new JSONObject(server.state().getJSONArray("tests").getJSONObject(0).toString())
				.put("CustomTestID", 505).put("Questions", new JSONArray("[201, 207]")));
		server.state().getJSONArray("submissions").put(new JSONObject().put("StudentTestID", 9004).put("StudentID", "1001")
				.put("customtestid", "505").put("Questions", new JSONArray()
						.put(new JSONObject().put("QuestionID", 201).put("IsCorrect", 1).put("MarksObtained", "4").put("Attempted", "1")
								.put("Answer", new JSONArray().put(new JSONObject().put("AnswerID", "2011"))))
						.put(new JSONObject().put("QuestionID", 207).put("IsCorrect", 0).put("MarksObtained", "").put("Attempted", ""))));
		logIn("student1", "secret1");
		resultOf(9004, 505, 3, 2);
		CheckAnswerActivity review = review();
		assertEquals("A|A", text(page(review), R.id.txtYourAns) + "|" + text(page(review), R.id.txtCorrectAns));
		View q = next(review);
		// With no option marked correct, the correct-answer text is empty. The unattempted answer
		// is shown in red.
		assertEquals("Not Attempted|", text(q, R.id.txtYourAns) + "|" + text(q, R.id.txtCorrectAns));
		assertEquals(review.getResources().getColor(R.color.red), ((TextView) q.findViewById(R.id.txtYourAns)).getCurrentTextColor());
	}

	/**
	 * The home icon sits in the action bar's custom view and asks for confirmation. The negative
	 * button keeps the review open. The positive button finishes it and starts MainActivity.
	 */
	@Test
	public void homeAsksBeforeLeavingTheReview() {
		logIn("student2", "secret2");
		resultOf(9001, 501, 3, 7);
		CheckAnswerActivity review = review();
		View home = review.getActionBar().getCustomView().findViewById(R.id.imgHome);
		assertTrue(home.performClick());
		assertEquals("Are you sure you want to Exit Test?", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The test waits until the dialog has closed, so the isFinishing check is not made while
		// the dialog is still up.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(!review.isFinishing());
		assertTrue(home.performClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(review::isFinishing);
		// getNextStartedActivity takes the latest started Intent off Robolectric's queue.
		assertEquals(MainActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * In the first half, opening the review for attempt 9100 is expected to raise the error alert,
	 * and confirming it closes the screen.
	 */
	@Test
	public void unknownAttemptShowsAnErrorAndCloses() throws Exception {
		logIn("student1", "secret1");
		resultOf(9100, 502, 3, 8);
		// start is used directly because review() would wait for a bound page that never appears
		// here.
		CheckAnswerActivity review = start(CheckAnswerActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckAnswerActivity.class));
		waitFor(() -> "Some Problem occurs, Please try again.".equals(alertMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(review::isFinishing);

		// a question without its text: the review says it could not be read
		question(106).remove("QuestionText");
		// The second half reuses attempt 9002 after question 106 has lost its text, and expects
		// the same error text taken from the resources.
		resultOf(9002, 503, 3, 2);
		CheckAnswerActivity unread = start(CheckAnswerActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckAnswerActivity.class));
		waitFor(() -> unread.getString(R.string.errMsg_someproblemoccuers).equals(alertMessage()));
	}
}
