/*
 * Persists one image record for a question of a test in the DiscriptiveImage table through
 * ORMLite, tagged with ReferenceNo, Test_Id and QuestionId. Its fields and accessors match
 * DiscriptiveImageAnswer one for one; only the table name differs.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DiscriptiveImage")
public class DiscriptiveImage {
/**
 * Assigned by the database when the row is created.
 */
@DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    String ReferenceNo;
    @DatabaseField
    int Test_Id;
    @DatabaseField
    int QuestionId;

    public int getTest_Id() {
        return Test_Id;
    }

    public void setTest_Id(int test_Id) {
        Test_Id = test_Id;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    /**
     * imageLocation and image are separate String columns; neither is filled from the other, so a
     * caller must set whichever one it reads back.
     */
    @DatabaseField
    String imageLocation;
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @DatabaseField
    String image;
}
