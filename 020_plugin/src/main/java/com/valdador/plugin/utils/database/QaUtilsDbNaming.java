package com.valdador.plugin.utils.database;

import com.valdador.dbexplorer.database.DatabaseType;

public final class QaUtilsDbNaming {

    public static final String PLUSWORKFLOW_SYSTEM_ALIAS = "PlusWorkflow";

    private QaUtilsDbNaming() {

    }

    /**
     * Returns table name considering databases' naming management.
     *
     * @param tableName string with table name (like pwmd_somename)
     * @param databaseType type of db
     * @return {@link String} table name for appropriate type of database
     */
    public static String tableName(String tableName, DatabaseType databaseType) {
        // With no database type, the name is returned unchanged.
        if (databaseType == null) {
            return tableName;
        }

        // The name is cased the way each database stores unquoted identifiers. For example,
        // "pwmd_Foo" becomes "PWMD_FOO" on Oracle and "pwmd_foo" on Postgres.
        switch (databaseType) {
            case ORACLE:
                return tableName.toUpperCase();
            case POSTGRES:
                return tableName.toLowerCase();
            default:
                return tableName;
        }
    }

    /**
     * Returns column name considering databases' naming management.
     *
     * @param columnName string with column name
     * @param databaseType type of db
     * @return {@link String} column name for appropriate type of database
     */
    public static String columnName(String columnName, DatabaseType databaseType) {
        // Only Oracle changes the case of column names. Postgres columns keep their given case,
        // unlike Postgres table names.
        if (databaseType == DatabaseType.ORACLE) {
            return columnName.toUpperCase();
        }
        return columnName;
    }
}
