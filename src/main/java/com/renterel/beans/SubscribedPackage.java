/*
 * Maps one SubscribedPackage table row through ORMLite, with column names taken from field names.
 * Every field but ID has a setter, and only the package id, paid flag, name and expired flag have
 * getters. Expiry appears twice, as the text PackageExpiriedString and the boolean
 * ExpairedPackage. The two are set independently, so nothing here keeps them in step.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of a package the student subscribed to, upserted on PackageID.
 */
@DatabaseTable(tableName = "SubscribedPackage")
public class SubscribedPackage {
    /**
     * Generated by ORMLite on create; 0 until then.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int StudentID;
    @DatabaseField
    int PackageID;
    @DatabaseField
    String SubscriptionDate;
    @DatabaseField
    String LastUpdate;
    @DatabaseField
    boolean BlockStatus;
    @DatabaseField
    boolean Paid;
    @DatabaseField
    String PackageExpiriedString;
    @DatabaseField
    String PackageName;
    @DatabaseField
    String PackageCreationDate;
    /**
     * Stored as text, so any arithmetic on the cost needs parsing first.
     */
    @DatabaseField
    String PackageCost;
    @DatabaseField
    boolean Active;
    @DatabaseField
    int PackageCategoryID;
    /**
     * Duration, DurationDD and DurationMM are three separate int columns with setters only;
     * nothing here derives one from the others.
     */
    @DatabaseField
    int Duration;
    @DatabaseField
    int DurationDD;
    @DatabaseField
    int DurationMM;
    @DatabaseField
    String PackageCategoryName;
    @DatabaseField
    boolean AddMorePackage;
    /**
     * Filled from the JSON key PackageExpiried.
     */
    @DatabaseField
    boolean ExpairedPackage;

    public void setStudentID(int studentID) {
        StudentID = studentID;
    }

    public int getPackageID() {
        return PackageID;
    }

    public void setPackageID(int packageID) {
        PackageID = packageID;
    }

    public void setSubscriptionDate(String subscriptionDate) {
        SubscriptionDate = subscriptionDate;
    }

    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }

    public void setBlockStatus(boolean blockStatus) {
        BlockStatus = blockStatus;
    }

    /**
     * ORMLite reads and writes the field itself, not this accessor, so the get prefix on a boolean
     * does not affect persistence.
     */
    public boolean getPaid() {
        return Paid;
    }

    public void setPaid(boolean paid) {
        Paid = paid;
    }

    public void setPackageExpiriedString(String packageExpiriedString) {
        PackageExpiriedString = packageExpiriedString;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public void setPackageCreationDate(String packageCreationDate) {
        PackageCreationDate = packageCreationDate;
    }

    public void setPackageCost(String packageCost) {
        PackageCost = packageCost;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public void setPackageCategoryID(int packageCategoryID) {
        PackageCategoryID = packageCategoryID;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public void setDurationDD(int durationDD) {
        DurationDD = durationDD;
    }

    public void setDurationMM(int durationMM) {
        DurationMM = durationMM;
    }

    public void setPackageCategoryName(String packageCategoryName) {
        PackageCategoryName = packageCategoryName;
    }

    public void setAddMorePackage(boolean addMorePackage) {
        AddMorePackage = addMorePackage;
    }

    /**
     * The column is named ExpairedPackage as spelled, so renaming the field renames the column.
     */
    public boolean getExpairedPackage() {
        return ExpairedPackage;
    }

    public void setExpairedPackage(boolean expairedPackage) {
        ExpairedPackage = expairedPackage;
    }
}
