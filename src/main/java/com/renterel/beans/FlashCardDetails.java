/*
 * Maps one row of the FlashCardDetails table through ORMLite, which reads and writes the annotated
 * fields by reflection and takes each field name as its column name, so renaming a field moves it
 * to another column. Chapter, card, duration and sequence values go in through setters only, while
 * the media file name and both texts can also be read back.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of one flash card of a chapter.
 */
@DatabaseTable(tableName = "FlashCardDetails")
public class FlashCardDetails {
    /**
     * Stays 0 until ORMLite creates the row and writes the generated key here.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int ChapterID;
    @DatabaseField
    int FlashCardID;
    @DatabaseField
    String MMFileName;
    @DatabaseField
    String Duration;
    @DatabaseField
    int Sequence;
    @DatabaseField
    String FlashCardText;
    @DatabaseField
    String ShortText;

    public void setChapterID(int chapterID) {
        ChapterID = chapterID;
    }

    public void setFlashCardID(int flashCardID) {
        FlashCardID = flashCardID;
    }

    public String getMMFileName() {
        return MMFileName;
    }

    /**
     * The parameter has the field's name, so this. is what makes the assignment reach the field.
     */
    public void setMMFileName(String MMFileName) {
        this.MMFileName = MMFileName;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getFlashCardText() {
        return FlashCardText;
    }

    public void setFlashCardText(String flashCardText) {
        FlashCardText = flashCardText;
    }

    public String getShortText() {
        return ShortText;
    }

    public void setShortText(String shortText) {
        ShortText = shortText;
    }
}
