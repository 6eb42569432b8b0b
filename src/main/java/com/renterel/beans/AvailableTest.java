/*
 * Persists one test offered to the student in the AvailableTest table through ORMLite, with
 * package, class and custom test ids, name, question count, total marks, duration, exam date and
 * boolean status flags. Accessors only read and write fields, with no validation. AttemptedTest
 * repeats all of these columns and adds three more, and no code links the two classes.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AvailableTest")
public class AvailableTest {
    /**
     * The database assigns this key on create; every other column holds exactly what a caller set.
     */
    @DatabaseField(generatedId = true)
    int ID;

    /**
     * Set by the caller and not declared unique, so several rows may share one PackageID.
     */
    @DatabaseField
    int PackageID;
    @DatabaseField
    int CustomTestID;
    @DatabaseField
    String CustomTestName;
    @DatabaseField
    int ClassID;
    /**
     * Primitive boolean, so the column is never null and an unset flag is saved as false.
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
     * Stored as plain text; no date format is enforced here.
     */
    @DatabaseField
    String ExamDate;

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
     * These flags are independent columns; more than one can be true at once, since nothing here
     * makes them exclusive.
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

}
