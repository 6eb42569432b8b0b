/*
 * Checks scoring and the answers posted when a test is submitted. Each test starts mock test 502,
 * chooses options page by page and opens the submit popup. It then follows to the result screen
 * and compares the counts and marks shown there. lastSubmission and posted read what the stub
 * server received, so the posted JSON is checked question by question. The tests cover a changed
 * answer, several right options, fill-in blanks, a server that cannot be reached, and a marks
 * setting that overrides a question's own marks.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renterel.activity.TestActivity;
import com.renterel.activity.TestCenterActivity;
import com.renterel.activity.TestSubmissionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SubmitTestTest extends TakingTestBase {
	@Test
	public void submittedTestShowsItsResultAndPostsTheAnswers() throws Exception {
		TestActivity test = startTest(502, "Mock Test 1", false);
		choose(0); // Q1 right: +4
		for (int i = 0; i < 3; i++) pageClick(R.id.btnNext);
		choose(1); // Q4 wrong: 25 % of 4 off
		Dialog popup = submitPopup();
		// The popup counts all eight questions, the two answered and none marked.
		assertEquals("8", text(popup, R.id.txtTotalQue));
		assertEquals("2", text(popup, R.id.txtAttempQue));
		assertEquals("0", text(popup, R.id.txtMarkQue));
		popup.findViewById(R.id.btnSubmit).performClick();
		TestSubmissionActivity result = follow(test, TestSubmissionActivity.class);
		// The test screen is ended before the result screen is read.
		running.pause().stop().destroy();
		assertEquals("8", text(result, R.id.txtTotalQue));
		assertEquals("2", text(result, R.id.txtAttempQue));
		assertEquals("1", text(result, R.id.txtCorrectAns));
		assertEquals("32.00", text(result, R.id.txtTotalMark));
		// 3.00 is the 4 marks for Q1 less the 1 mark (25% of 4) taken for Q4.
		assertEquals("3.00", text(result, R.id.txtMarkObtain));
		waitForAlert("Test answers submitted successfully.");

		JSONObject sent = lastSubmission();
		assertEquals("3.00", sent.getString("MarksObtained"));
		assertEquals("502", sent.getString("customtestid"));
		assertEquals(8, sent.getJSONArray("Questions").length());
		// posted picks the sent question by its question ID: 101 answered right, 104 answered
		// wrong and 102 left.
		JSONObject right = posted(sent, 101), wrong = posted(sent, 104), skipped = posted(sent, 102);
		assertEquals("[1, 1, 1011]", "[" + right.getInt("IsCorrect") + ", " + right.getString("Attempted") + ", "
				+ right.getJSONArray("Answer").getJSONObject(0).getString("AnswerID") + "]");
		assertEquals("[0, 1, 1042]", "[" + wrong.getInt("IsCorrect") + ", " + wrong.getString("Attempted") + ", "
				+ wrong.getJSONArray("Answer").getJSONObject(0).getString("AnswerID") + "]");
		// A skipped question is posted with an empty Attempted and no Answer key.
		assertEquals("", skipped.getString("Attempted"));
		assertFalse(skipped.has("Answer"));

		// the action bar's back arrow leads back to the test centre
		click(result, R.id.relback);
		TestCenterActivity centre = follow(result, TestCenterActivity.class);
		assertEquals(View.GONE, centre.findViewById(R.id.btnfree).getVisibility());
	}

	@Test
	public void submissionIsBuiltFromTheLastAnswersOfEachType() throws Exception {
		// the blanks come last in the Physics tab, so Next from them moves on to the Chemistry tab
		server.state().getJSONArray("tests").getJSONObject(1).put("Questions", new JSONArray("[101, 102, 104, 103, 201, 202, 203, 204]"));
		TestActivity test = startTest(502, "Mock Test 1", false);
		// Choosing option 1 and then option 0 must leave only the last choice in the answer sent
		// for Q1.
		choose(1);
		choose(0); // Q1 changed to the right option
		pageClick(R.id.btnNext);
		choose(0);
		choose(2); // Q2: both right options
		pageClick(R.id.btnNext);
		pageClick(R.id.btnNext); // Q3, the paragraph question, left
		// The blanks page is the one on screen after the third Next, and child 1 of each blank row
		// is its input.
		ViewGroup blanks = page().findViewById(R.id.list_ans);
		((EditText) ((ViewGroup) blanks.getChildAt(0)).getChildAt(1)).setText("5");
		((EditText) ((ViewGroup) blanks.getChildAt(1)).getChildAt(1)).setText("converging");
		pageClick(R.id.btnNext);
		submitPopup().findViewById(R.id.btnSubmit).performClick();
		TestSubmissionActivity result = follow(test, TestSubmissionActivity.class);
		assertEquals("3", text(result, R.id.txtAttempQue));
		assertEquals("3", text(result, R.id.txtCorrectAns));
		// 12.00 fits three right answers at 4 marks each.
		assertEquals("12.00", text(result, R.id.txtMarkObtain));
		// The post reaches the server after the result screen opens, so the test waits until it
		// holds this test's questions.
		waitFor(() -> "502".equals(lastSubmission().optString("customtestid")) && lastSubmission().optJSONArray("Questions").length() > 0);

		JSONObject sent = lastSubmission();
		// After the change, only the right option 1011 is sent for Q1.
		assertEquals("[{\"AnswerID\":\"1011\"}]", answers(posted(sent, 101), "AnswerID"));
		assertEquals("[{\"AnswerID\":\"1021\"},{\"AnswerID\":\"1023\"}]", answers(posted(sent, 102), "AnswerID"));
		assertEquals(1, posted(sent, 102).getInt("IsCorrect"));
		assertEquals(1, posted(sent, 103).getInt("IsCorrect"));
		// Both blanks travel in one answer, keyed by their position, with TotalFIB giving their
		// count.
		assertEquals("{\"TotalFIB\":2,\"0\":\"5\",\"1\":\"converging\"}",
				posted(sent, 103).getJSONArray("Answer").getJSONObject(0).getJSONObject("StudentAnswerText").toString());
		assertEquals(1, posted(sent, 103).getJSONArray("Answer").length());
	}

	@Test
	public void submissionThatCannotReachTheServerSaysSo() throws Exception {
		TestActivity test = startTest(502, "Mock Test 1", false);
		choose(0);
		Dialog popup = submitPopup();
		// With the server stopped before Submit, the result screen still opens and the alert
		// reports the failed post.
		server.stop();
		popup.findViewById(R.id.btnSubmit).performClick();
		follow(test, TestSubmissionActivity.class);
		waitForAlert("Test answers are not submitted successfully");
	}

	@Test
	public void answersScoreTheMarksOfTheTestsQuestionTypes() throws Exception {
		// Mock Test 1 gives 2 marks for a right single-choice answer, though the question itself carries 4
		server.state().getJSONArray("tests").getJSONObject(1).getJSONArray("MarkSettings").getJSONObject(0).put("CorrectAnswerMarks", 2);
		TestActivity test = startTest(502, "Mock Test 1", false);
		choose(0); // Q1 right: +2
		for (int i = 0; i < 3; i++) pageClick(R.id.btnNext);
		choose(1); // Q4 wrong: -1
		submitPopup().findViewById(R.id.btnSubmit).performClick();
		TestSubmissionActivity result = follow(test, TestSubmissionActivity.class);
		assertEquals("1", text(result, R.id.txtCorrectAns));
		// 1.00 is the 2 marks for Q1 less the 1 mark taken for Q4.
		assertEquals("1.00", text(result, R.id.txtMarkObtain));
	}

	/** The posted answers of a question, each cut down to the given key. */
	private static String answers(JSONObject question, String key) throws Exception {
		// Keeping only one key per answer lets the comparison ignore the other fields while
		// keeping the answers' order.
		JSONArray all = question.getJSONArray("Answer"), cut = new JSONArray();
		for (int i = 0; i < all.length(); i++) cut.put(new JSONObject().put(key, all.getJSONObject(i).get(key)));
		return cut.toString();
	}
}
