/*
 * Maps one StudentTest table row through ORMLite, with column names taken from field names. Values
 * go in through setters, and only ID, the reference id and the time spent have getters. StartTime
 * is a java.util.Date that ORMLite persists with its date type, while TimeSpent stays text.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row of one started attempt. TestStatus holds the status_incomplete or
 * status_complete text, and StudentTestRefrenceID is the user record id followed by ID.
 */
@DatabaseTable(tableName = "StudentTest")
public class StudentTest {
    /**
     * ORMLite writes the generated key here on create, so getID returns 0 before that. Any value
     * built from ID can only be set after the first create, and it then needs an update to be
     * stored.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int UserRecordID;
    @DatabaseField
    int CustomTestID;
    @DatabaseField
    int PackageID;
    @DatabaseField
    int TotalQuestion;
    /**
     * A double, unlike the int mark totals of the other tables, so a fractional total fits.
     */
    @DatabaseField
    double TotalMark;
    @DatabaseField
    String TestStatus;
    @DatabaseField
    int StudentTestRefrenceID;
    @DatabaseField
    Date StartTime;
    @DatabaseField
    String TimeSpent;

    public int getID() {
        return ID;
    }

    public void setUserRecordID(int userRecordID) {
        UserRecordID = userRecordID;
    }

    public void setCustomTestID(int customTestID) {
        CustomTestID = customTestID;
    }

    public void setPackageID(int packageID) {
        PackageID = packageID;
    }

    public void setTotalQuestion(int totalQuestion) {
        TotalQuestion = totalQuestion;
    }

    public void setTotalMark(double totalMark) {
        TotalMark = totalMark;
    }

    public void setTestStatus(String testStatus) {
        TestStatus = testStatus;
    }

    public int getStudentTestRefrenceID() {
        return StudentTestRefrenceID;
    }

    public void setStudentTestRefrenceID(int studentTestRefrenceID) {
        StudentTestRefrenceID = studentTestRefrenceID;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public String getTimeSpent() {
        return TimeSpent;
    }

    public void setTimeSpent(String timeSpent) {
        TimeSpent = timeSpent;
    }
}
