/*
 * Persists one board and class pairing for a package in the BoardList table through ORMLite, and
 * builds a display label for it.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "BoardList")
public class BoardList {
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int PackageID;
    /**
     * BoardID and ClassID are plain columns with no foreign key, so ORMLite neither loads nor
     * checks the rows they refer to.
     */
    @DatabaseField
    int BoardID;
    @DatabaseField
    String BoardName;
    @DatabaseField
    int ClassID;
    @DatabaseField
    String ClassName;

    /**
     * Returns only the class name when BoardName equals ClassName, else both joined by a spaced
     * dash: board "State" and class "Ten" give "State - Ten", while both "Ten" give "Ten".
     * BoardName must be non-null, since equals is called on it.
     */
    @Override
    public String toString() {
        if (BoardName.equals(ClassName))
            return ClassName;
        else
            return BoardName+" - "+ClassName;
    }
    /**
     * Builds the same label as toString, so a change to one must be copied to the other.
     */
    public String getboardClassName() {
        if (BoardName.equals(ClassName))
            return ClassName;
        else
            return BoardName+" - "+ClassName;
    }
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

    public int getBoardID() {
        return BoardID;
    }

    public void setBoardID(int boardID) {
        BoardID = boardID;
    }

    public String getBoardName() {
        return BoardName;
    }

    public void setBoardName(String boardName) {
        BoardName = boardName;
    }

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }
}
