/*
 * Persists one purchasable package in the AvailablePackage table through ORMLite: id, name,
 * creation date, cost, active and payment flags, three duration values, category and service tax.
 * It also carries a list of BoardList entries in Items, which has no annotation and so is never
 * written to the table. Because ORMLite builds loaded objects with the no-arg constructor, Items
 * is null after a load until setItems is called.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "AvailablePackage")
public class AvailablePackage {
    /**
     * Filled by the database on create; PackageID is a separate column the caller sets, so the two
     * values need not match.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int PackageID;
    @DatabaseField
    String PackageName;
    @DatabaseField
    String PackageCreationDate;
    /**
     * The cost is a String, so any arithmetic with ServiceTax, a double, needs parsing first.
     */
    @DatabaseField
    String PackageCost;
    /**
     * Boolean wrappers here may hold null when never set, unlike the primitive flags in the test
     * beans; unboxing getActive or the other Boolean getters into boolean would then throw a
     * NullPointerException.
     */
    @DatabaseField
    Boolean Active;
    /**
     * Duration, DurationMM and DurationDD are independent columns; none is derived from the others
     * in this class.
     */
    @DatabaseField
    int Duration;
    @DatabaseField
    int DurationMM;
    @DatabaseField
    int DurationDD;

    /**
     * canBeNull = false puts a not-null constraint on the column; being a primitive int, the field
     * always has a value, 0 when unset.
     */
    @DatabaseField(canBeNull = false)
    int PackageCategoryID;

    @DatabaseField
    Boolean Paid;
    @DatabaseField
    Boolean OnlinePayment;
    @DatabaseField
    double ServiceTax;
    @DatabaseField
    Boolean VoucherPayment;

    /**
     * Not annotated, so ORMLite skips it; the list exists only on the in-memory object.
     */
    private ArrayList<BoardList> Items;

    public ArrayList<BoardList> getItems() {
        return Items;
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

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getPackageCreationDate() {
        return PackageCreationDate;
    }

    public void setPackageCreationDate(String packageCreationDate) {
        PackageCreationDate = packageCreationDate;
    }

    public String getPackageCost() {
        return PackageCost;
    }

    public void setPackageCost(String packageCost) {
        PackageCost = packageCost;
    }

    public Boolean getActive() {
        return Active;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public int getDurationMM() {
        return DurationMM;
    }

    public void setDurationMM(int durationMM) {
        DurationMM = durationMM;
    }

    public int getDurationDD() {
        return DurationDD;
    }

    public void setDurationDD(int durationDD) {
        DurationDD = durationDD;
    }

    public int getPackageCategoryID() {
        return PackageCategoryID;
    }

    public void setPackageCategoryID(int packageCategoryID) {
        PackageCategoryID = packageCategoryID;
    }

    public Boolean getPaid() {
        return Paid;
    }

    public void setPaid(Boolean paid) {
        Paid = paid;
    }

    public Boolean getOnlinePayment() {
        return OnlinePayment;
    }

    public void setOnlinePayment(Boolean onlinePayment) {
        OnlinePayment = onlinePayment;
    }

    public double getServiceTax() {
        return ServiceTax;
    }

    public void setServiceTax(double serviceTax) {
        ServiceTax = serviceTax;
    }

    public Boolean getVoucherPayment() {
        return VoucherPayment;
    }

    public void setVoucherPayment(Boolean voucherPayment) {
        VoucherPayment = voucherPayment;
    }


    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getItems.
     */
    public void setItems(ArrayList<BoardList> items) {
        this.Items = items;
    }
}
