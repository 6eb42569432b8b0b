/*
 * Maps one TestAnalysisGraph table row through ORMLite, with column names taken from field names.
 * StudentTestID ties the row to an attempt, and subject and chapter ids and names place it within
 * that attempt. Every field but ID and ChapterID has both a getter and a setter. ChapterID can be
 * written but not read back through this class.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of one chapter's result in an attempt's analysis.
 */
@DatabaseTable(tableName = "TestAnalysisGraph")
public class TestAnalysisGraph {
    /**
     * Filled by ORMLite with the generated key on create.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int StudentTestID;
    @DatabaseField
    int SubjectID;
    @DatabaseField
    String SubjectName;
    @DatabaseField
    int ChapterID;
    @DatabaseField
    String ChapterName;
    @DatabaseField
    int TotalQuestions;
    /**
     * Stored as given; nothing here computes it from MarksObtained and TotalMarks, so a caller
     * that changes either must set it too.
     */
    @DatabaseField
    double Percentage;
    @DatabaseField
    int TotalMarks;
    /**
     * TotalCorrectQuestions, AttemptedQuestions and TotalQuestions are independent columns;
     * nothing here checks that correct is at most attempted, or that attempted is at most total.
     */
    @DatabaseField
    int TotalCorrectQuestions;
    @DatabaseField
    int AttemptedQuestions;
    @DatabaseField
    int ChapterNumber;
    /**
     * A double while TotalMarks is an int, so the ratio of the two is done in floating point; for
     * example, 7.5 of 10 gives 0.75 with no integer truncation.
     */
    @DatabaseField
    double MarksObtained;

    public int getStudentTestID() {
        return StudentTestID;
    }

    public void setStudentTestID(int studentTestID) {
        StudentTestID = studentTestID;
    }

    public int getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(int subjectID) {
        SubjectID = subjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public void setChapterID(int chapterID) {
        ChapterID = chapterID;
    }

    public String getChapterName() {
        return ChapterName;
    }

    public void setChapterName(String chapterName) {
        ChapterName = chapterName;
    }

    public int getTotalQuestions() {
        return TotalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        TotalQuestions = totalQuestions;
    }

    public double getPercentage() {
        return Percentage;
    }

    public void setPercentage(double percentage) {
        Percentage = percentage;
    }

    public int getTotalMarks() {
        return TotalMarks;
    }

    public void setTotalMarks(int totalMarks) {
        TotalMarks = totalMarks;
    }

    public int getTotalCorrectQuestions() {
        return TotalCorrectQuestions;
    }

    public void setTotalCorrectQuestions(int totalCorrectQuestions) {
        TotalCorrectQuestions = totalCorrectQuestions;
    }

    public int getAttemptedQuestions() {
        return AttemptedQuestions;
    }

    public void setAttemptedQuestions(int attemptedQuestions) {
        AttemptedQuestions = attemptedQuestions;
    }

    public int getChapterNumber() {
        return ChapterNumber;
    }

    public void setChapterNumber(int chapterNumber) {
        ChapterNumber = chapterNumber;
    }

    public double getMarksObtained() {
        return MarksObtained;
    }

    public void setMarksObtained(double marksObtained) {
        MarksObtained = marksObtained;
    }
}
