// Stands in for the workflow server's database-specific SQL support: how values and statements look on the server's database.
package com.talrarex.database.dbspecific;

public interface NativeSql {

	/** The value a boolean is stored as. */
	Object getBooleanValue(boolean value);

	/** A query that returns a row when the sequence exists. */
	String getSequenceExistsQuery(String sequenceName);

	/** The statement that creates the sequence. */
	String getCreateSequenceQuery(String sequenceName, int start, int increment);

	/** The most parameters one IN clause takes (SQL Server: 2100 parameters a statement). */
	default int getMaxNumberOfInClauseParameters() {
		return 2100;
	}

	/** The expression compared case-insensitively (both sides of a comparison are written through it). */
	default String getCaseInsensitiveComparisonQueryPart(String queryPart) {
		return "lower(" + queryPart + ")";
	}
}
