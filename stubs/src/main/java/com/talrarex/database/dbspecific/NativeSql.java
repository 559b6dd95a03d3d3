// Stands in for the workflow server's database-specific SQL support: how values and statements look on the server's database.
package com.talrarex.database.dbspecific;

public interface NativeSql {

	/** The value a boolean is stored as. */
	Object getBooleanValue(boolean value);
}
