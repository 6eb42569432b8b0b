/*
 * Persists one subject in the ChapterWiseSubjectList table through ORMLite, with its id, name, a
 * selection flag and a stored chapter count.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ChapterWiseSubjectList")
public class ChapterWiseSubjectList {

    @DatabaseField(generatedId = true)
    int ID;

    @DatabaseField
    int SubjectID;
    @DatabaseField
    String SubjectName;
    /**
     * The column takes this field's name, isSubjectSelected, while the setter is
     * setSubjectSelected.
     */
    @DatabaseField
    boolean isSubjectSelected;
    /**
     * A count the caller sets; it is not computed from ChapterWiseChapterList rows, so it can
     * differ from how many are stored.
     */
    @DatabaseField
    int TotalChapter;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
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

    public boolean isSubjectSelected() {
        return isSubjectSelected;
    }

    public void setSubjectSelected(boolean subjectSelected) {
        isSubjectSelected = subjectSelected;
    }

    public int getTotalChapter() {
        return TotalChapter;
    }

    public void setTotalChapter(int totalChapter) {
        TotalChapter = totalChapter;


    }


}
