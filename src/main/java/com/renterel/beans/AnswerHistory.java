/*
 * Stores one answered-question record in the AnswerHistory table through ORMLite, combining the
 * question's text, type and explanation, the student's answer and sequence, correctness, allotted
 * and obtained marks, and fill-in-the-blank, paragraph and image data. Every annotated field maps
 * to a column named exactly after it, so field names such as AnswewrId must stay as they are to
 * keep matching stored rows. Accessors are plain reads and writes with no checks, so any agreement
 * between columns, such as IsCorrect against MarkObtain, is left to the code that fills the
 * object.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AnswerHistory")
public class AnswerHistory {
    /**
     * Generated by the database on create; unlike the other int columns it is not meant to be set
     * before saving.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    String TestName;
    /**
     * Date is free-form text, so ordering rows by this column sorts the strings, not the moments
     * they describe.
     */
    @DatabaseField
    String Date;
    @DatabaseField
    String QuestionExplain;
    @DatabaseField
    String QuestionType;
    @DatabaseField
    int QuestionTypeId;
    @DatabaseField
    int QuestionId;
    @DatabaseField
    int ChapterId;
    @DatabaseField
    String AnswerText;
    @DatabaseField
    int QueNumber;
    @DatabaseField
    String QuestionText;
    /**
     * IsCorrect is an int rather than a boolean, and nothing here limits it to 0 or 1, so readers
     * should not assume only two values.
     */
    @DatabaseField
    int IsCorrect;
    @DatabaseField
    int Test_Id;
    /**
     * Both mark columns are strings, so adding or comparing them needs parsing; an unset mark
     * stays null.
     */
    @DatabaseField
    String MarkAllotted;
    @DatabaseField
    String MarkObtain;

    /**
     * AnswewrId is an int while UserAnswerId further down is a String; they are independent
     * columns that this class never keeps in step.
     */
    @DatabaseField
    int  AnswewrId;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTestName() {
        return TestName;
    }

    public void setTestName(String testName) {
        TestName = testName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getQuestionExplain() {
        return QuestionExplain;
    }

    public void setQuestionExplain(String questionExplain) {
        QuestionExplain = questionExplain;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
        QuestionType = questionType;
    }

    public int getQuestionTypeId() {
        return QuestionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        QuestionTypeId = questionTypeId;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public int getChapterId() {
        return ChapterId;
    }

    public void setChapterId(int chapterId) {
        ChapterId = chapterId;
    }

    public String getAnswerText() {
        return AnswerText;
    }

    public void setAnswerText(String answerText) {
        AnswerText = answerText;
    }

    public int getQueNumber() {
        return QueNumber;
    }

    public void setQueNumber(int queNumber) {
        QueNumber = queNumber;
    }

    public String getQuestionText() {
        return QuestionText;
    }

    public void setQuestionText(String questionText) {
        QuestionText = questionText;
    }

    public int getIsCorrect() {
        return IsCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        IsCorrect = isCorrect;
    }

    public String getMarkAllotted() {
        return MarkAllotted;
    }

    public void setMarkAllotted(String markAllotted) {
        MarkAllotted = markAllotted;
    }

    public String getMarkObtain() {
        return MarkObtain;
    }

    public void setMarkObtain(String markObtain) {
        MarkObtain = markObtain;
    }

    public int getTest_Id() {
        return Test_Id;
    }

    public void setTest_Id(int test_Id) {
        Test_Id = test_Id;
    }
    public int getAnswewrId() {
        return AnswewrId;
    }

    public void setAnswewrId(int answewrId) {
        AnswewrId = answewrId;
    }

    public String getUserAnswerId() {
        return UserAnswerId;
    }

    public void setUserAnswerId(String userAnswerId) {
        UserAnswerId = userAnswerId;
    }

    public String getUserSequence() {
        return UserSequence;
    }

    public void setUserSequence(String userSequence) {
        UserSequence = userSequence;
    }

    /**
     * Declared after their accessors; ORMLite reads annotations per field, so placement has no
     * effect on the table.
     */
    @DatabaseField
    String UserAnswerId;
    @DatabaseField
    String UserSequence;

    public int getStudentTestID() {
        return StudentTestID;
    }

    public void setStudentTestID(int studentTestID) {
        StudentTestID = studentTestID;
    }
    /**
     * An unset int column is saved as 0, which cannot be told apart from a stored 0.
     */
    @DatabaseField
    int StudentTestID;
//fib Answer
    @DatabaseField
    int fibSequence;

    /**
     * fibSequence and fibStudentAns are stored side by side for the same row, but nothing ties a
     * sequence value to a particular answer string beyond both being set on this object.
     */
    public int getFibSequence() {
        return fibSequence;
    }

    public void setFibSequence(int fibSequence) {
        this.fibSequence = fibSequence;
    }

    public String getFibStudentAns() {
        return fibStudentAns;
    }

    public void setFibStudentAns(String fibStudentAns) {
        this.fibStudentAns = fibStudentAns;
    }

    @DatabaseField
    String fibStudentAns;

    /**
     * Paragraph text is stored as one String column with no length limit set in the annotation.
     */
    @DatabaseField
    String ParaText;

    public String getParaText() {
        return ParaText ;
    }

    public void setParaText(String ParaText) {
        this.ParaText= ParaText;
    }


    /**
     * Shares its name and String type with the ReferenceNo column in DiscriptiveImage and
     * DiscriptiveImageAnswer.
     */
    @DatabaseField
    String ReferenceNo;

    public String getReferenceNo() {
        return ReferenceNo ;
    }

    public void setReferenceNo(String ReferenceNo) {
        this.ReferenceNo= ReferenceNo;
    }
  /**
   * Holds only the String passed to setImage; this class neither reads nor encodes image data.
   */
  @DatabaseField
  String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image= image;
    }
}
