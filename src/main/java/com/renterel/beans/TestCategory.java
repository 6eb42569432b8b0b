/*
 * Maps one TestCategory table row through ORMLite, with column names taken from field names. Every
 * field but ID is written through a setter, and none has a getter. Code outside the package
 * therefore cannot read a loaded row's values through this class.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of a test category of a package, with its test counts.
 */
@DatabaseTable(tableName = "TestCategory")
public class TestCategory {
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int PackageID;
    @DatabaseField
    int TestCategoryID;
    /**
     * Has the same column name as TestCenterCategory's TestCenterCategoryID, so rows of the two
     * tables can be matched on it.
     */
    @DatabaseField
    int TestCenterCategoryID;
    @DatabaseField
    String TestCategoryName;
    @DatabaseField
    int AvailableTests;
    @DatabaseField
    int TotalQuestionAvailable;
    @DatabaseField
    int AttemptedTests;
    /**
     * The column is IncompletTests as spelled, so renaming the field renames the column.
     */
    @DatabaseField
    int IncompletTests;
    @DatabaseField
    int ExpiredTests;

    public void setPackageID(int packageID) {
        PackageID = packageID;
    }

    public void setTestCategoryID(int testCategoryID) {
        TestCategoryID = testCategoryID;
    }

    public void setTestCenterCategoryID(int testCenterCategoryID) {
        TestCenterCategoryID = testCenterCategoryID;
    }

    public void setTestCategoryName(String testCategoryName) {
        TestCategoryName = testCategoryName;
    }

    public void setAvailableTests(int availableTests) {
        AvailableTests = availableTests;
    }

    public void setTotalQuestionAvailable(int totalQuestionAvailable) {
        TotalQuestionAvailable = totalQuestionAvailable;
    }

    public void setAttemptedTests(int attemptedTests) {
        AttemptedTests = attemptedTests;
    }

    public void setIncompletTests(int incompletTests) {
        IncompletTests = incompletTests;
    }

    public void setExpiredTests(int expiredTests) {
        ExpiredTests = expiredTests;
    }
}
