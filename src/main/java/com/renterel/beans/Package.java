package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table of packages; no code stores or reads a row yet.
 */
@DatabaseTable(tableName = "Package")
public class Package {
    @DatabaseField(generatedId = true)
    int ID;
}
