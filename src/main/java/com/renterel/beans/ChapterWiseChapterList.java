/*
 * Persists one chapter of a subject in the ChapterWiseChapterList table through ORMLite, with its
 * id, number, name and a selection flag that is saved with the row.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ChapterWiseChapterList")
public class ChapterWiseChapterList {
    @DatabaseField(generatedId = true)
    int ID;

    /**
     * Links the chapter to a subject by value only; no foreign key is declared, so ORMLite neither
     * loads nor checks that subject.
     */
    @DatabaseField
    int SubjectID;

    @DatabaseField
    int ChapterID;
    @DatabaseField
    int ChapterNumber;
    @DatabaseField
    String ChapterName;
    /**
     * The column is named isChapterSelected after this field, while the setter drops the prefix
     * and is called setChapterSelected; renaming the field renames the column.
     */
    @DatabaseField
    boolean isChapterSelected;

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

    public int getChapterID() {
        return ChapterID;
    }

    public void setChapterID(int chapterID) {
        ChapterID = chapterID;
    }

    public int getChapterNumber() {
        return ChapterNumber;
    }

    public void setChapterNumber(int chapterNumber) {
        ChapterNumber = chapterNumber;
    }

    public String getChapterName() {
        return ChapterName;
    }

    public void setChapterName(String chapterName) {
        ChapterName = chapterName;
    }

    public boolean isChapterSelected() {
        return isChapterSelected;
    }

    public void setChapterSelected(boolean chapterSelected) {
        isChapterSelected = chapterSelected;
    }
}
