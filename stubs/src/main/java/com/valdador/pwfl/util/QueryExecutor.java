// Stands in for the workflow server's query executor.
package com.valdador.pwfl.util;

import com.valdador.pwfl.search.sql.SQLBuilder;

import java.io.Serializable;

import org.hibernate.SQLQuery;

public interface QueryExecutor {

	/** A native query on the host database, in the session of the running transaction. */
	SQLQuery createSQLQuery(String sql);

	/** The builder's query (with its filters, sorters and parameters) on the host database. */
	SQLQuery createSQLQuery(SQLBuilder builder);

	/** Stores a mapped entity in the host database; returns its id. */
	Serializable save(Object entity);
}
