/*
 * ORMLite maps each annotated field to a column of the DomainSettings table. ID is generated on
 * insert, so it has a getter but no setter.
 */
package com.renterel.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of a server domain the user entered; Active marks the one in use.
 */
@DatabaseTable(tableName = "DomainSettings")
public class DomainSettings {
    @DatabaseField(generatedId = true)
    int ID;
    @DatabaseField
    String DomainName;
    @DatabaseField
    boolean Active;
    /**
     * Date has only a setter and is stored with the row.
     */
    @DatabaseField
    String Date;

    public int getID() {
        return ID;
    }

    public String getDomainName() {
        return DomainName;
    }

    public void setDomainName(String domainName) {
        DomainName = domainName;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public void setDate(String date) {
        Date = date;
    }
}
