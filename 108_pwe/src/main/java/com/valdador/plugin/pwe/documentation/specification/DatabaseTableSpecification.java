package com.valdador.plugin.pwe.documentation.specification;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Container class for database table. Two specifications are equal when their
 * table names are equal.
 */
public class DatabaseTableSpecification {

    /**
     * Identifier specifying whether the table was created from administration module.
     */
    private Boolean addedFromAdministration;

    /**
     * List of columns (list of database colums specification).
     */
    private List<ColumnSpecification> columns = new ArrayList<ColumnSpecification> ();

    /**
     * Type of database.
     */
    private String databaseType;

    /**
     * Location of the database.
     */
    private String location;

    /**
     * Name of database table.
     */
    private String name;

    /**
     * List of activities which use database table.
     */
    private List<UtilizationSpecification> utilizationInActivities = new ArrayList<UtilizationSpecification> ();

    
    /**
     * @return the addedFromAdministration
     */
    public Boolean getAddedFromAdministration() {
        // Has no default, so this is null until set. Callers must tell null apart from false.
        return addedFromAdministration;
    }

    /**
     * @param addedFromAdministration the addedFromAdministration to set
     */
    public void setAddedFromAdministration(Boolean addedFromAdministration) {
        this.addedFromAdministration = addedFromAdministration;
    }

    /**
     * @return the columns
     */
    public List<ColumnSpecification> getColumns() {
        // Live list. Its order is the order in which columns were added, and duplicates are not
        // rejected.
        return columns;
    }

    /**
     * @param columns the columns to set
     */
    public void setColumns(List<ColumnSpecification> columns) {
        this.columns = columns;
    }

    /**
     * @return the databaseType
     */
    public String getDatabaseType() {
        return databaseType;
    }

    /**
     * @param databaseType the databaseType to set
     */
    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the utilizationInActivities
     */
    public List<UtilizationSpecification> getUtilizationInActivities() {
        // Live list. UtilizationSpecification compares by activityDefId, so contains or remove
        // match any entry for the same activity, whatever its description.
        return utilizationInActivities;
    }

    /**
     * @param utilizationInActivities the utilizationInActivities to set
     */
    public void setUtilizationInActivities(
            List<UtilizationSpecification> utilizationInActivities) {
        this.utilizationInActivities = utilizationInActivities;
    }
    
	@Override
	public boolean equals(Object obj) {
		// Only the table name is compared. Columns, location, type and utilizations are ignored,
		// and two unnamed tables are equal.
		if (obj != null && obj instanceof DatabaseTableSpecification) {
			return StringUtils.equals(this.getName(), ((DatabaseTableSpecification) obj).getName());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Follows equals for named tables. Renaming a table already stored in a hash-based
		// collection makes it unreachable there.
		if (this.getName() == null) {
			return super.hashCode();
		}
		return this.getName().hashCode();
	}
}
