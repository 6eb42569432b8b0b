/*
 * Holds one answer row that ORMLite stores in the Answer table, with the answer text, the user's
 * and the correct answer, a mark and the test, question and ordering numbers it belongs to. Each
 * annotated field becomes a column named exactly after the field, because no columnName is given,
 * so renaming a field renames its column. The accessors only read or write fields, with no checks
 * or conversion.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Answer")
public class Answer {
    /**
     * The database assigns this key when a row is created; the other int columns keep whatever a
     * caller set, or 0 if never set.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    String AnswerId;
    @DatabaseField
    String AnswerText;
    @DatabaseField
    int Test_Id;
    @DatabaseField
    int QuestionNumber;
    @DatabaseField
    int StudentTestRefrenceID;
    @DatabaseField
    String imagediscriptive;
    @DatabaseField
    String  Question;

    public int getID() {
        return ID;
    }
    /**
     * Mark is declared further down; ORMLite binds columns by field, not by where they sit, so
     * fields and accessors may appear in any order.
     */
    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * QuestionId and QuestionNumber are separate columns, and nothing here derives one from the
     * other, so a caller that sets one must set the other itself.
     */
    @DatabaseField
    int QuestionId;
    @DatabaseField
    int CorrectSequence;
    @DatabaseField
    String UserAnswer;
    @DatabaseField
    String CorrectAnswer;
    /**
     * The mark is held as text, so any sum or comparison of marks must parse it first, and a null
     * means it was never set.
     */
    @DatabaseField
    String Mark;



    public String getAnswerId() {
        return AnswerId;
    }

    public void setAnswerId(String answerId) {
        AnswerId = answerId;
    }

    public String getAnswerText() {
        return AnswerText;
    }

    public void setAnswerText(String answerText) {
        AnswerText = answerText;
    }

    public int getQuestionNumber() {
        return QuestionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        QuestionNumber = questionNumber;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getUserAnswer() {
        return UserAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        UserAnswer = userAnswer;
    }

    public String getCorrectAnswer() {
        return CorrectAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        CorrectAnswer = correctAnswer;
    }

    public int getStudentTestRefrenceID() {
        return StudentTestRefrenceID;
    }

    public void setStudentTestRefrenceID(int studentTestRefrenceID) {
        StudentTestRefrenceID = studentTestRefrenceID;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public int getCorrectSequence() {
        return CorrectSequence;
    }

    public void setCorrectSequence(int correctSequence) {
        CorrectSequence = correctSequence;
    }

    public int getTest_Id() {
        return Test_Id;
    }

    public void setTest_Id(int test_Id) {
        Test_Id = test_Id;
    }

    public String getImagediscriptive() {
        return imagediscriptive;
    }

    public void setImagediscriptive(String imagediscriptive) {
        this.imagediscriptive = imagediscriptive;
    }
}
