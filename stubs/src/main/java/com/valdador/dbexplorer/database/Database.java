// Stands in for the database explorer's database: connections to the database an alias points to.
package com.valdador.dbexplorer.database;

import com.valdador.dbexplorer.alias.Alias;

import java.sql.Connection;
import java.sql.DriverManager;

public class Database {

	private final Alias alias;

	public Database(Alias alias) {
		this.alias = alias;
	}

	/** Runs the work on a new connection, closed afterwards; the work's exception comes back unchecked. */
	public <T> T withinSession(SessionUnit<T> unit) {
		try (Connection connection = DriverManager.getConnection(alias.getWrappedConnectionString().getUrl(), alias.getUserName(), alias.getPassword())) {
			return unit.doWork(new DatabaseSession(connection));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** A session on a new connection; the caller closes its connection. */
	public DatabaseSession openSession() {
		try {
			return new DatabaseSession(DriverManager.getConnection(alias.getWrappedConnectionString().getUrl(), alias.getUserName(), alias.getPassword()));
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Told that the database's tables changed; the stand-in reads the tables anew on every query, so it keeps nothing to refresh. */
	public void schemaUpdated() {
	}

	/** The schema the database's connections work in. */
	public com.valdador.dbexplorer.database.schema.DatabaseSchema getSchema() {
		return withinSession(session -> new com.valdador.dbexplorer.database.schema.DatabaseSchema(session.getConnection().getSchema()));
	}

	/** Told to read the database's tables anew; the stand-in reads them on every query, so it keeps nothing to refresh. */
	public void updateSchema() {
	}
}
