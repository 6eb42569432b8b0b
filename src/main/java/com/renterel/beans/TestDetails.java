/*
 * Maps one TestDetails table row through ORMLite, with column names taken from field names.
 * Package, class and test ids, the name, the mark and question totals, the duration and the
 * negative-marking value have getters and setters. The subject names and test type id are only
 * written here. Nothing here checks the totals against each other.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of the details of one test, as shown before it starts.
 */
@DatabaseTable(tableName = "TestDetails")
public class TestDetails {
    /**
     * Generated by ORMLite on create and left 0 before then.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int PackageID;
    @DatabaseField
    int ClassID;
    @DatabaseField
    int CustomTestID;
    @DatabaseField
    String TestName;
    @DatabaseField
    int TotalMarks;
    @DatabaseField
    int TotalQuestion;
    /**
     * An int here, as in IncompleteTest, while FlashCardDetails keeps its Duration as text.
     */
    @DatabaseField
    int Duration;
    /**
     * A percentage of the question's mark; 0 means no negative marking.
     */
    @DatabaseField
    int NegativeMarks;
    @DatabaseField
    String SubjectNames;
    /**
     * Spelled differently from IncompleteTest's TestType_ID, so the two tables do not share that
     * column name.
     */
    @DatabaseField
    int TestTypeID;

    public int getPackageID() {
        return PackageID;
    }

    public void setPackageID(int packageID) {
        PackageID = packageID;
    }

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public int getCustomTestID() {
        return CustomTestID;
    }

    public void setCustomTestID(int customTestID) {
        CustomTestID = customTestID;
    }

    public String getTestName() {
        return TestName;
    }

    public void setTestName(String testName) {
        TestName = testName;
    }

    public int getTotalMarks() {
        return TotalMarks;
    }

    public void setTotalMarks(int totalMarks) {
        TotalMarks = totalMarks;
    }

    public int getTotalQuestion() {
        return TotalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        TotalQuestion = totalQuestion;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public int getNegativeMarks() {
        return NegativeMarks;
    }

    public void setNegativeMarks(int negativeMarks) {
        NegativeMarks = negativeMarks;
    }

    public void setSubjectNames(String subjectNames) {
        SubjectNames = subjectNames;
    }

    public void setTestTypeID(int testTypeID) {
        TestTypeID = testTypeID;
    }
}
