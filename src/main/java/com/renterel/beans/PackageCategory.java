/*
 * Maps one PackageCategory table row through ORMLite, persisting the category id and name and
 * carrying a selection flag only in memory.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of a course offered at registration. selected is screen state, not a column.
 */
@DatabaseTable(tableName = "PackageCategory")
public class PackageCategory {
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    int PackageCategoryID;
    @DatabaseField
    String PackageCategoryName;
    private boolean selected;

    public int getPackageCategoryID() {
        return PackageCategoryID;
    }

    public void setPackageCategoryID(int packageCategoryID) {
        PackageCategoryID = packageCategoryID;
    }

    public String getPackageCategoryName() {
        return PackageCategoryName;
    }

    public void setPackageCategoryName(String packageCategoryName) {
        PackageCategoryName = packageCategoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
