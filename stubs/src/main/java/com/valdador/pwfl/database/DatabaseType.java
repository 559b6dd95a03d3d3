// Stands in for the workflow server's kinds of system database.
package com.valdador.pwfl.database;

public enum DatabaseType {
	MSSQL, ORACLE, POSTGRESQL
}
