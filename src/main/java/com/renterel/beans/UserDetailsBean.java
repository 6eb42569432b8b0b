/*
 * Maps one UserDetailsBean table row through ORMLite, with column names taken from field names.
 * Login id, names, mobile number and email have getters and setters. User record id, account
 * status, registration date, user type, category and date of birth are only written here. The
 * dates and LoginID are text, while UserType is an int.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of the signed-in user's details, upserted on LoginID at login and registration.
 */
@DatabaseTable(tableName = "UserDetailsBean")
public class UserDetailsBean {
    /**
     * ORMLite writes the generated key here when the row is created.
     */
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int UserRecordID;
    @DatabaseField
    String LoginID;
    @DatabaseField
    String FirstName;
    @DatabaseField
    String LastName;
    @DatabaseField
    String MobileNumber;
    @DatabaseField
    String EmailID;
    /**
     * A boolean column; with no getter, a loaded value is reachable only through same-package
     * field access.
     */
    @DatabaseField
    boolean AccountStatus;
    @DatabaseField
    String RegisteredDate;
    @DatabaseField
    int UserType;
    @DatabaseField
    String Category;
    @DatabaseField
    String DOB;

    public void setUserRecordID(int userRecordID) {
        UserRecordID = userRecordID;
    }

    public String getLoginID() {
        return LoginID;
    }

    public void setLoginID(String loginID) {
        LoginID = loginID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getEmailID() {
        return EmailID;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }

    public void setAccountStatus(boolean accountStatus) {
        AccountStatus = accountStatus;
    }

    public void setRegisteredDate(String registeredDate) {
        RegisteredDate = registeredDate;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public void setCategory(String category) {
        Category = category;
    }

    /**
     * The parameter has the same name as the field, so this.DOB is needed; a bare DOB = DOB would
     * leave the field unchanged.
     */
    public void setDOB(String DOB) {
        this.DOB = DOB;
    }
}
