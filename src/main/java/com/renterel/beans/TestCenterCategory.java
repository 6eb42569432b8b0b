/*
 * Maps one TestCenterCategory table row through ORMLite. Each field but ID is set through a
 * setter, and none is read back through this class.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of a test centre category of a package.
 */
@DatabaseTable(tableName = "TestCenterCategory")
public class TestCenterCategory {
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int PackageID;
    /**
     * Shares its column name with TestCategory's TestCenterCategoryID, which is how a TestCategory
     * row can be matched to one of these rows.
     */
    @DatabaseField
    int TestCenterCategoryID;
    @DatabaseField
    String TestCenterCategoryName;
    @DatabaseField
    String Description;

    public void setPackageID(int packageID) {
        PackageID = packageID;
    }

    public void setTestCenterCategoryID(int testCenterCategoryID) {
        TestCenterCategoryID = testCenterCategoryID;
    }

    public void setTestCenterCategoryName(String testCenterCategoryName) {
        TestCenterCategoryName = testCenterCategoryName;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
