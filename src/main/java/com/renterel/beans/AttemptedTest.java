/*
 * Persists one test row in the AttemptedTest table through ORMLite, holding package, class and
 * custom test ids, question count, total marks, duration, exam date, a set of boolean status
 * flags, an evaluation status and the marks obtained. It has every column of AvailableTest plus
 * StudentTestID, EvalutationStatus and MarksObtained, yet no code here copies between the two, so
 * a caller building one from the other must map each field itself. Accessors are plain reads and
 * writes.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AttemptedTest")
public class AttemptedTest {

    /**
     * The database fills this key on create; StudentTestID and the other ids are ordinary columns
     * set by the caller.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int PackageID;
    @DatabaseField
    int StudentTestID;
    @DatabaseField
    int CustomTestID;
    @DatabaseField
    String CustomTestName;
    @DatabaseField
    int ClassID;
    /**
     * Flags are primitive booleans, so a row never holds null here and an unset flag is saved as
     * false.
     */
    @DatabaseField
    boolean Accessible;
    @DatabaseField
    int TotalQuestion;
    @DatabaseField
    int TotalMarks;
    @DatabaseField
    int Duration;
    @DatabaseField
    boolean Demo;
    /**
     * The exam date is kept as a String, so no date parsing or checking happens in this class.
     */
    @DatabaseField
    String ExamDate;

    public int getEvalutationStatus() {
        return EvalutationStatus;
    }

    public void setEvalutationStatus(int evalutationStatus) {
        EvalutationStatus = evalutationStatus;
    }

    /**
     * An int with no range enforced here; its meaning per value is decided by the callers that set
     * it.
     */
    @DatabaseField
    int EvalutationStatus;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getPackageID() {
        return PackageID;
    }

    public void setPackageID(int packageID) {
        PackageID = packageID;
    }

    public int getCustomTestID() {
        return CustomTestID;
    }

    public void setCustomTestID(int customTestID) {
        CustomTestID = customTestID;
    }

    public String getCustomTestName() {
        return CustomTestName;
    }

    public void setCustomTestName(String customTestName) {
        CustomTestName = customTestName;
    }

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public boolean isAccessible() {
        return Accessible;
    }

    public void setAccessible(boolean accessible) {
        Accessible = accessible;
    }

    public int getTotalQuestion() {
        return TotalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        TotalQuestion = totalQuestion;
    }

    public int getTotalMarks() {
        return TotalMarks;
    }

    public void setTotalMarks(int totalMarks) {
        TotalMarks = totalMarks;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public boolean isDemo() {
        return Demo;
    }

    public void setDemo(boolean demo) {
        Demo = demo;
    }

    public String getExamDate() {
        return ExamDate;
    }

    public void setExamDate(String examDate) {
        ExamDate = examDate;
    }

    public boolean isDisable() {
        return Disable;
    }

    public void setDisable(boolean disable) {
        Disable = disable;
    }

    public boolean isTestLive() {
        return TestLive;
    }

    public void setTestLive(boolean testLive) {
        TestLive = testLive;
    }

    public boolean isTestExpired() {
        return TestExpired;
    }

    public void setTestExpired(boolean testExpired) {
        TestExpired = testExpired;
    }

    public boolean isAttempted() {
        return Attempted;
    }

    public int getStudentTestID() {
        return StudentTestID;
    }

    public void setStudentTestID(int studentTestID) {
        StudentTestID = studentTestID;
    }

    public void setAttempted(boolean attempted) {
        Attempted = attempted;
    }

    public boolean isResumeTest() {
        return ResumeTest;
    }

    public void setResumeTest(boolean resumeTest) {
        ResumeTest = resumeTest;
    }

    /**
     * Several flags may be true together, such as TestLive and TestExpired; this class does not
     * make them exclusive, so any such rule lives with callers.
     */
    @DatabaseField
    boolean Disable;
    @DatabaseField
    boolean TestLive;
    @DatabaseField
    boolean TestExpired;
    @DatabaseField
    boolean Attempted;
    @DatabaseField
    boolean ResumeTest;
    /**
     * Obtained marks are text while TotalMarks is an int, so comparing the two requires parsing
     * this value first.
     */
    @DatabaseField
    String MarksObtained;

    public String getMarksObtained() {
        return MarksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        MarksObtained = marksObtained;
    }
}
