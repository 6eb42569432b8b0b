package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.j256.ormlite.dao.Dao;
import com.renterel.activity.TestDetailActivity;
import com.renterel.beans.Answer;
import com.renterel.beans.NegativeMarks;
import com.renterel.beans.QuestionList;
import com.renterel.beans.StudentTest;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The answer rules the result screen rests on, driven through DatabaseMethods with the arguments the
 * test screen passes (TestQuestionFragment), on QuestionList rows laid out as WebServiceCall stores
 * the seed's questions. Counts and marks are read as TestSubmissionActivity reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseMethodsTest {
	static final int REF = 71, TEST = 601;
	Activity act;
	DatabaseMethods db;
	Dao<QuestionList, Integer> questions;
	Dao<Answer, Integer> answers;

	@Before
	public void setUp() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		TestDetailActivity.negativeMarksArrayList.clear();
		AppConstants.StudentTestRefrenceID = REF;
		db = new DatabaseMethods(act);
		DatabaseHelper helper = new DatabaseHelper(act);
		questions = helper.getQuestionListDao();
		answers = helper.getAnswerDao();
	}

	/** One row per answer, as WebServiceCall.insertQuestions is called for the download. */
	void option(int number, int j, int qid, int type, int isCorrect, int answerId, String answer, int seq) {
		db.insertQuestions(number, j, qid, 11, type, "", "Question " + qid, "", isCorrect, answerId, "4", "", answer, seq, 1, "Physics", TEST, REF);
	}

	void radioQuestion(int number) {
		for (int j = 0; j < 4; j++) option(number, j, 101, 1, j == 0 ? 1 : 0, 1011 + j, "Answer " + j, 0);
	}

	void checkboxQuestion(int number) {
		for (int j = 0; j < 4; j++) option(number, j, 102, 2, j % 2 == 0 ? 1 : 0, 1021 + j, "Answer " + j, 0);
	}

	void blankQuestion(int number) {
		option(number, 0, 103, 6, 1, 1031, "5", 1);
		option(number, 1, 103, 6, 1, 1032, "converging", 2);
	}

	/** A radio option clicked (TestQuestionFragment.row). */
	void pick(int number, int answerId, int isCorrect, double negativeMark) {
		db.insertAnswer(number, "101", String.valueOf(answerId), String.valueOf(isCorrect), String.valueOf(answerId), "1014", "4", negativeMark, 101, REF, TEST, 1);
		db.insertAttemption(number, REF, "1");
	}

	/** A checkbox clicked (TestQuestionFragment.row_checkbox with insertAnswerAttemption), then Next. */
	void tick(int number, int answerId, boolean checked, double negativeMark) throws Exception {
		QuestionList row = questions.queryBuilder().where().eq("AnswerText", String.valueOf(answerId)).and().eq("Number", number).and().eq("StudentTestRefrenceID", REF).query().get(0);
		row.setMultipleCorrectUserAns(checked ? 1 : 0);
		questions.update(row);
		db.insertCheckboxAnswer(number, "102", String.valueOf(answerId), String.valueOf(row.getAnswerField()), String.valueOf(answerId), "1024", "4", checked, negativeMark, 102, REF, TEST, 2);
		if (db.getAnswerExist(number, REF)) db.insertAttemption(number, REF, "1");
	}

	/** Both blanks typed, then Next (TestQuestionFragment.saveFillinTheBlankAns). */
	void fill(int number, double negativeMark, String first, String second) {
		String[] typed = {first, second}, right = {"5", "converging"};
		for (int i = 0; i < 2; i++) {
			db.insertFillinBlankAnswer(number, "103", "1032", typed[i], right[i], "1", "4", negativeMark, REF, TEST, i + 1, 6);
			db.insertAttemption(number, REF, "1");
		}
	}

	/** Attempted, correct and marks as the result screen shows them; it builds its own DatabaseMethods. */
	String result() {
		DatabaseMethods screen = new DatabaseMethods(act);
		return screen.getAttemptedQuestionCount() + " " + screen.getCorrectAnswerCount() + " " + screen.getTotalMarks();
	}

	List<QuestionList> rows(int number) throws Exception {
		return questions.queryBuilder().where().eq("Number", number).and().eq("StudentTestRefrenceID", REF).query();
	}

	/** The Answer rows the submission sends for a question (TestSubmissionActivity.submitTest). */
	List<Answer> sent(int qid) throws Exception {
		return answers.queryBuilder().where().eq("QuestionId", qid).and().eq("StudentTestRefrenceID", REF).query();
	}

	void assertRows(int number, int isCorrect, String markObtain, String attempted) throws Exception {
		for (QuestionList row : rows(number)) {
			assertEquals(isCorrect, row.getIsCorrect());
			assertEquals(markObtain, row.getMarkObtain());
			assertEquals(attempted, row.getIsAttempted());
		}
	}

	@Test
	public void radioAnswerSavedChangedAndCleared() throws Exception {
		radioQuestion(1);
		// Mock test with 25 % negative marking and no per-type settings
		pick(1, 1011, 1, 25);
		assertEquals("1 1 4.0", result());
		assertRows(1, 1, "4", "1");
		assertEquals("1011", sent(101).get(0).getUserAnswer());

		pick(1, 1012, 0, 25);
		assertEquals("1 0 -1.0", result());
		assertRows(1, 0, "-1.0", "1");
		assertEquals(1, sent(101).size());
		assertEquals("1012", sent(101).get(0).getUserAnswer());

		db.ClearUserAnswer(1, REF);
		assertEquals("0 0 0.0", result());
		assertRows(1, 0, "", "");
		assertEquals(0, sent(101).size());
	}

	@Test
	public void checkboxAnswerSavedChangedAndCleared() throws Exception {
		checkboxQuestion(2);
		// Velocity and displacement are the right options; no negative marking
		tick(2, 1021, true, 0);
		tick(2, 1023, true, 0);
		assertEquals("1 1 4.0", result());
		assertRows(2, 1, "4", "1");
		assertEquals(2, sent(102).size());

		tick(2, 1023, false, 0);
		assertEquals("1 0 0.0", result());
		assertRows(2, 0, "0.0", "1");
		assertEquals("1021", sent(102).get(0).getUserAnswer());
		assertEquals(1, sent(102).size());

		tick(2, 1023, true, 0);
		db.ClearUserAnswer(2, REF);
		assertEquals("0 0 0.0", result());
		assertRows(2, 0, "", "");
		assertEquals(0, sent(102).size());

		// The boxes are drawn unticked after a clear: one right option alone is not full marks
		tick(2, 1021, true, 0);
		assertEquals("1 0 0.0", result());
	}

	@Test
	public void fillInTheBlankAnswerSavedChangedAndCleared() throws Exception {
		blankQuestion(3);
		fill(3, 25, "5", " Converging ");
		assertEquals("1 1 4.0", result());
		assertRows(3, 1, "4", "1");
		assertEquals(2, sent(103).size());

		fill(3, 25, "5", "diverging");
		assertEquals("1 0 -1.0", result());
		assertRows(3, 0, "-1.0", "1");
		assertEquals("diverging", sent(103).get(1).getAnswerText());

		db.ClearUserAnswer(3, REF);
		assertEquals("0 0 0.0", result());
		assertRows(3, 0, "", "");
		assertEquals(0, sent(103).size());

		// The screen draws blank n from the row whose CorrectSequence is n, so they are answered again
		for (int n = 1; n <= 2; n++)
			assertEquals(1, questions.queryBuilder().where().eq("CorrectSequence", n).and().eq("Number", 3).and().eq("StudentTestRefrenceID", REF).query().size());
		fill(3, 25, "5", "converging");
		assertEquals("1 1 4.0", result());
	}

	@Test
	public void descriptiveAnswerSavedChangedAndCleared() throws Exception {
		// Seed question 105 in the descriptive test: one row, no model answer text, no negative marking
		db.insertQuestions(1, 0, 105, 21, 7, "", "Describe the gold foil experiment.", "", 0, 1051, "10", "", "", 0, 2, "Chemistry", 503, REF);
		db.insertDiscriptiveAnswer(1, "105", "1051", "Most alpha particles pass straight through.", "0", "1", "10", 0, REF, 503, 0, 7);
		db.insertAttemption(1, REF, "1");
		assertEquals("1 0 0.0", result());
		assertEquals("Most alpha particles pass straight through.", sent(105).get(0).getAnswerText());

		db.insertDiscriptiveAnswer(1, "105", "1051", "The atom is mostly empty space.", "0", "1", "10", 0, REF, 503, 0, 7);
		db.insertAttemption(1, REF, "1");
		assertEquals("1 0 0.0", result());
		assertEquals(1, sent(105).size());
		assertEquals("The atom is mostly empty space.", sent(105).get(0).getAnswerText());
		assertEquals("The atom is mostly empty space.", rows(1).get(0).getFib_UserAnswer());

		db.ClearUserAnswer(1, REF);
		assertEquals("0 0 0.0", result());
		assertEquals(0, sent(105).size());
		assertEquals("", rows(1).get(0).getFib_UserAnswer());
	}

	@Test
	public void negativeMarksFollowTheQuestionTypeSettings() throws Exception {
		// Mock Test 1: 25 % negative marking and QuestionTypeMarkSetting, as TestDetailActivity fills it
		double[][] settings = {{1, 4, 1}, {2, 4, 2}, {6, 4, 0}, {11, 4, 1}};
		for (double[] s : settings) {
			NegativeMarks m = new NegativeMarks();
			m.setQuestionTypeID(String.valueOf((int) s[0]));
			m.setCorrectAnswer(String.valueOf(s[1]));
			m.setWrongAnswer(String.valueOf(s[2]));
			TestDetailActivity.negativeMarksArrayList.add(m);
		}
		// The test screen passes the last setting's WrongAnswer as NegativeMark
		double negativeMark = 1.0;
		radioQuestion(1);
		checkboxQuestion(2);
		blankQuestion(3);
		pick(1, 1012, 0, negativeMark);
		tick(2, 1022, true, negativeMark);
		fill(3, negativeMark, "4", "diverging");
		assertEquals("3 0 -3.0", result());
		assertRows(1, 0, "-1.0", "1");
		assertRows(2, 0, "-2.0", "1");
		assertEquals(0.0, Double.parseDouble(rows(3).get(0).getMarkObtain()), 0);
	}

	@Test
	public void startedTestIsIncompleteUntilSubmitted() throws Exception {
		// StudentTest row as TestDetailActivity.InsertintoStudentTest makes it for user 7
		Dao<StudentTest, Integer> tests = new DatabaseHelper(act).getStudentTestDao();
		StudentTest started = new StudentTest();
		started.setUserRecordID(7);
		started.setCustomTestID(502);
		started.setPackageID(1);
		started.setTotalQuestion(8);
		started.setTotalMark(32);
		started.setTestStatus(act.getString(R.string.status_incomplete));
		tests.create(started);
		int ref = Integer.parseInt(7 + String.valueOf(started.getID()));
		started.setStudentTestRefrenceID(ref);
		tests.update(started);

		assertTrue(db.CheckforIncompleteTest(act, 502, 7, 1));
		assertFalse(db.CheckforIncompleteTest(act, 501, 7, 1));
		assertFalse(db.CheckforIncompleteTest(act, 502, 8, 1));

		// Submitting (TestSubmissionActivity) marks it complete: the mock test list shows it again
		db.setTestStatustoComplete(act, 7, ref);
		assertFalse(db.CheckforIncompleteTest(act, 502, 7, 1));
	}
}
