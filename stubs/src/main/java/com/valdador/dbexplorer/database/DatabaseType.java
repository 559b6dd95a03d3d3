// Stands in for the database explorer's kinds of database server.
package com.valdador.dbexplorer.database;

public enum DatabaseType {
	MSSQL, ORACLE, POSTGRESQL,
	/** The names some callers give SQL Server and PostgreSQL. */
	SQLSERVER, POSTGRES
}
