/*
 * Maps one row of the IncompleteTest table through ORMLite, with column names taken from field
 * names. Package, class, duration, the availability flags and the exam date are only written
 * through setters here. The test id and name, type, question and mark totals, demo flag, reference
 * id, time spent and chapter text can also be read back. Duration is an int but TimeSpent is text,
 * so the two are not held in the same form.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of an attempt that can be resumed. It holds the columns of AvailableTest plus
 * TestType_ID, StudentTestRefrenceID, TimeSpent and strChapterID.
 */
@DatabaseTable(tableName = "IncompleteTest")
public class IncompleteTest {
    /**
     * ORMLite assigns this on create; it is 0 on any object not yet saved or loaded.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int PackageID;
    @DatabaseField
    int CustomTestID;
    @DatabaseField
    String CustomTestName;
    @DatabaseField
    int ClassID;
    /**
     * The underscore is part of the column name TestType_ID, and the getter and setter keep it as
     * well.
     */
    @DatabaseField
    int TestType_ID;
    @DatabaseField
    int TotalQuestion;
    @DatabaseField
    int TotalMarks;
    @DatabaseField
    int Duration;
    @DatabaseField
    boolean Accessible;
    @DatabaseField
    boolean Demo;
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
     * The spelling Refrence is the column name, so correcting the field name would point ORMLite
     * at a column an existing table does not have.
     */
    @DatabaseField
    int StudentTestRefrenceID;
    @DatabaseField
    String TimeSpent;
    /**
     * Kept as a String, unlike the int ID columns; the lower-case field name is also the column
     * name.
     */
    @DatabaseField
    String strChapterID;
    @DatabaseField
    String ExamDate;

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

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public int getTestType_ID() {
        return TestType_ID;
    }

    public void setTestType_ID(int testType_ID) {
        TestType_ID = testType_ID;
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

    public void setDuration(int duration) {
        Duration = duration;
    }

    public void setAccessible(boolean accessible) {
        Accessible = accessible;
    }

    public boolean isDemo() {
        return Demo;
    }

    public void setDemo(boolean demo) {
        Demo = demo;
    }

    public void setDisable(boolean disable) {
        Disable = disable;
    }

    public void setTestLive(boolean testLive) {
        TestLive = testLive;
    }

    public void setTestExpired(boolean testExpired) {
        TestExpired = testExpired;
    }

    public void setAttempted(boolean attempted) {
        Attempted = attempted;
    }

    public void setResumeTest(boolean resumeTest) {
        ResumeTest = resumeTest;
    }

    public int getStudentTestRefrenceID() {
        return StudentTestRefrenceID;
    }

    public void setStudentTestRefrenceID(int studentTestRefrenceID) {
        StudentTestRefrenceID = studentTestRefrenceID;
    }

    public String getTimeSpent() {
        return TimeSpent;
    }

    public void setTimeSpent(String timeSpent) {
        TimeSpent = timeSpent;
    }

    public String getStrChapterID() {
        return strChapterID;
    }

    /**
     * this. is needed because the parameter shadows the field of the same name.
     */
    public void setStrChapterID(String strChapterID) {
        this.strChapterID = strChapterID;
    }

    public void setExamDate(String examDate) {
        ExamDate = examDate;
    }
}
