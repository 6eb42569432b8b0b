/*
 * Maps one TestReportHistory table row through ORMLite, with column names taken from field names.
 * Every field but ID has a getter and a setter, except StudentTestID, TestId and TestName, which
 * are only written. Counts and TotalMark are ints and MarkObtain is a double. The maximum,
 * average, rank, percentage, percentile and student count are kept as text, so sorting or
 * comparing them as numbers needs parsing first.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of the server's report of one finished attempt, keyed by StudentTestID.
 */
@DatabaseTable(tableName = "TestReportHistory")
public class TestReportHistory {
    @DatabaseField(generatedId = true)
    int ID;
    /**
     * StudentTestID names the attempt and TestId the test, and nothing here stops several rows
     * from sharing a TestId.
     */
    @DatabaseField
    int StudentTestID;
    @DatabaseField
    int TestId;
    @DatabaseField
    String TestName;
    @DatabaseField
    String TimeTaken;
    @DatabaseField
    int TotalMark;
    @DatabaseField
    int TotalQue;
    @DatabaseField
    int AttempQue;
    @DatabaseField
    int CorrectAns;
    /**
     * A String column named Date. The field name does not clash with java.util.Date, because Java
     * keeps field and type names apart, and this class does not import that type.
     */
    @DatabaseField
    String Date;
    @DatabaseField
    String MaxMark;
    @DatabaseField
    String TestAvg;
    /**
     * Text, so as strings "10" orders before "9"; parse it before comparing.
     */
    @DatabaseField
    String Rank;
    /**
     * A double while TotalMark is an int, so 7.5 of 10 divides to 0.75 without integer truncation.
     */
    @DatabaseField
    double MarkObtain;
    @DatabaseField
    String Percentage;
    @DatabaseField
    String Percentile;
    @DatabaseField
    String TotalStudentsAttempted;
    @DatabaseField
    int TestTypeId;

    public void setStudentTestID(int studentTestID) {
        StudentTestID = studentTestID;
    }

    public void setTestId(int testId) {
        TestId = testId;
    }

    public void setTestName(String testName) {
        TestName = testName;
    }

    public String getTimeTaken() {
        return TimeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        TimeTaken = timeTaken;
    }

    public int getTotalMark() {
        return TotalMark;
    }

    public void setTotalMark(int totalMark) {
        TotalMark = totalMark;
    }

    public int getTotalQue() {
        return TotalQue;
    }

    public void setTotalQue(int totalQue) {
        TotalQue = totalQue;
    }

    public int getAttempQue() {
        return AttempQue;
    }

    public void setAttempQue(int attempQue) {
        AttempQue = attempQue;
    }

    public int getCorrectAns() {
        return CorrectAns;
    }

    public void setCorrectAns(int correctAns) {
        CorrectAns = correctAns;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getMaxMark() {
        return MaxMark;
    }

    public void setMaxMark(String maxMark) {
        MaxMark = maxMark;
    }

    public String getTestAvg() {
        return TestAvg;
    }

    public void setTestAvg(String testAvg) {
        TestAvg = testAvg;
    }

    public String getRank() {
        return Rank;
    }

    public void setRank(String rank) {
        Rank = rank;
    }

    public double getMarkObtain() {
        return MarkObtain;
    }

    public void setMarkObtain(double markObtain) {
        MarkObtain = markObtain;
    }

    public String getPercentage() {
        return Percentage;
    }

    public void setPercentage(String percentage) {
        Percentage = percentage;
    }

    public String getPercentile() {
        return Percentile;
    }

    public void setPercentile(String percentile) {
        Percentile = percentile;
    }

    public String getTotalStudentsAttempted() {
        return TotalStudentsAttempted;
    }

    public void setTotalStudentsAttempted(String totalStudentsAttempted) {
        TotalStudentsAttempted = totalStudentsAttempted;
    }

    public int getTestTypeId() {
        return TestTypeId;
    }

    public void setTestTypeId(int testTypeId) {
        TestTypeId = testTypeId;
    }
}
