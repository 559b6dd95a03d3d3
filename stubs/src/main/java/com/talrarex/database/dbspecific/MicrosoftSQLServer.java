// Stands in for the workflow server's SQL support of SQL Server (the kind of database the server runs on).
package com.talrarex.database.dbspecific;

public abstract class MicrosoftSQLServer implements NativeSql {

	@Override
	public String getSequenceExistsQuery(String sequenceName) {
		return "SELECT SEQUENCE_NAME FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = '" + sequenceName + "'";
	}

	@Override
	public String getCreateSequenceQuery(String sequenceName, int start, int increment) {
		return "CREATE SEQUENCE " + sequenceName + " START WITH " + start + " INCREMENT BY " + increment;
	}
}
