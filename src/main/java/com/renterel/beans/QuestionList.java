package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of QuestionList: one row per answer option of a question in one attempt, so a
 * question with four options has four rows sharing Number, QuestionId and
 * StudentTestRefrenceID. Each annotated field name is its column name.
 */
@DatabaseTable(tableName = "QuestionList")
public class QuestionList {
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int StudentTestRefrenceID;
    @DatabaseField
    int Test_Id;
    /**
     * Position of the question in the attempt; QueNumber is the option index within it.
     */
    @DatabaseField
    int Number;
    @DatabaseField
    int QueNumber;
    @DatabaseField
    int QuestionId;
    @DatabaseField
    int ChapterId;
    @DatabaseField
    int QuestionTypeId;
    @DatabaseField
    String QuestionType;
    @DatabaseField
    String QuestionText;
    @DatabaseField
    String Explaination;
    /**
     * The server's IsCorrect flag of this option (1 for a right option).
     */
    @DatabaseField
    int AnswerField;
    @DatabaseField
    int MultipleCorrectUserAns;
    /**
     * Holds the server's AnswerID as text, not the option's wording, which is in Answer.
     */
    @DatabaseField
    String AnswerText;
    @DatabaseField
    String Mark;
    @DatabaseField
    String MarkObtain;
    @DatabaseField
    String Answer;
    /**
     * The column names isCorrect and isAttempted keep the lower-case prefix of the fields.
     */
    @DatabaseField
    int isCorrect;
    @DatabaseField
    String isAttempted;
    @DatabaseField
    int CorrectSequence;
    @DatabaseField
    int SubjectId;
    @DatabaseField
    String SubjectName;
    /**
     * Holds String.valueOf of an R.string id (que_Answerd and the like), not the text.
     */
    @DatabaseField
    String QueStatus;
    @DatabaseField
    String UserAnswer;
    @DatabaseField
    String ParaText;
    @DatabaseField
    String Fib_UserAnswer;
    /**
     * Not a column, and nothing sets it, so it reads null.
     */
    private String ImageDiscriptive;

    public void setStudentTestRefrenceID(int studentTestRefrenceID) {
        StudentTestRefrenceID = studentTestRefrenceID;
    }

    public void setTest_Id(int test_Id) {
        Test_Id = test_Id;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public void setQueNumber(int queNumber) {
        QueNumber = queNumber;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public void setChapterId(int chapterId) {
        ChapterId = chapterId;
    }

    public int getQuestionTypeId() {
        return QuestionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        QuestionTypeId = questionTypeId;
    }

    public void setQuestionType(String questionType) {
        QuestionType = questionType;
    }

    public String getQuestionText() {
        return QuestionText;
    }

    public void setQuestionText(String questionText) {
        QuestionText = questionText;
    }

    public void setExplaination(String explaination) {
        Explaination = explaination;
    }

    public int getAnswerField() {
        return AnswerField;
    }

    public void setAnswerField(int answerField) {
        AnswerField = answerField;
    }

    public int getMultipleCorrectUserAns() {
        return MultipleCorrectUserAns;
    }

    public void setMultipleCorrectUserAns(int multipleCorrectUserAns) {
        MultipleCorrectUserAns = multipleCorrectUserAns;
    }

    public String getAnswerText() {
        return AnswerText;
    }

    public void setAnswerText(String answerText) {
        AnswerText = answerText;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public String getMarkObtain() {
        return MarkObtain;
    }

    public void setMarkObtain(String markObtain) {
        MarkObtain = markObtain;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getIsAttempted() {
        return isAttempted;
    }

    public void setIsAttempted(String isAttempted) {
        this.isAttempted = isAttempted;
    }

    public int getCorrectSequence() {
        return CorrectSequence;
    }

    public void setCorrectSequence(int correctSequence) {
        CorrectSequence = correctSequence;
    }

    public void setSubjectId(int subjectId) {
        SubjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getQueStatus() {
        return QueStatus;
    }

    public void setQueStatus(String queStatus) {
        QueStatus = queStatus;
    }

    public void setUserAnswer(String userAnswer) {
        UserAnswer = userAnswer;
    }

    public String getParaText() {
        return ParaText;
    }

    public void setParaText(String paraText) {
        ParaText = paraText;
    }

    public String getFib_UserAnswer() {
        return Fib_UserAnswer;
    }

    public void setFib_UserAnswer(String fib_UserAnswer) {
        Fib_UserAnswer = fib_UserAnswer;
    }

    public String getImageDiscriptive() {
        return ImageDiscriptive;
    }
}
