package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of SubjectDetails: one subject of a test. DatabaseMethods upserts it on SubjectID
 * alone, so a subject shared by two tests keeps the values of the last one saved.
 */
@DatabaseTable(tableName = "SubjectDetails")
public class SubjectDetails {
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int ClassID;
    @DatabaseField
    int CustomTestID;
    @DatabaseField
    int SubjectID;
    @DatabaseField
    String SubjectName;
    @DatabaseField
    int TotalQuestionContain;
    @DatabaseField
    int TotalMarks;
    @DatabaseField
    boolean DescriptiveTypeTest;

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public void setCustomTestID(int customTestID) {
        CustomTestID = customTestID;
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

    public int getTotalQuestionContain() {
        return TotalQuestionContain;
    }

    public void setTotalQuestionContain(int totalQuestionContain) {
        TotalQuestionContain = totalQuestionContain;
    }

    public void setTotalMarks(int totalMarks) {
        TotalMarks = totalMarks;
    }

    public void setDescriptiveTypeTest(boolean descriptiveTypeTest) {
        DescriptiveTypeTest = descriptiveTypeTest;
    }
}
