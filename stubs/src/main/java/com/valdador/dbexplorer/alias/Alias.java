// Stands in for the database explorer's alias: a connection, possibly to the server's own database.
package com.valdador.dbexplorer.alias;

import com.valdador.dbexplorer.database.ConnectionString;

public class Alias {

	/** The name of the alias of the server's own database. */
	public static final String SYSTEM_ALIAS_NAME = "PlusWorkflow";

	private final ConnectionString connectionString;
	private final boolean systemAlias;
	private String name;
	private String userName;
	private String password;

	public Alias(ConnectionString connectionString, boolean systemAlias) {
		this.connectionString = connectionString;
		this.systemAlias = systemAlias;
		if (systemAlias) {
			// the server's own database is reached with the server's account
			this.userName = "sa";
			this.password = "";
		}
	}

	/** An alias the administrator defines: its name, connection and account. */
	public Alias(String name, ConnectionString connectionString, String userName, String password) {
		this(connectionString, false);
		this.name = name;
		this.userName = userName;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public Boolean getIsSystemAlias() {
		return systemAlias;
	}

	public ConnectionString getWrappedConnectionString() {
		return connectionString;
	}

	public ConnectionString getConnectionString() {
		return connectionString;
	}

	/** The table of the schema with this name as the database reports it (names in any case), or null when there is none. */
	public Table getTable(String schema, String table, com.valdador.dbexplorer.database.DatabaseFactory databaseFactory) {
		return databaseFactory.create(connectionString, systemAlias).withinSession(session -> {
			java.sql.DatabaseMetaData meta = session.getConnection().getMetaData();
			for (String[] name : new String[][] { { schema, table }, { schema == null ? null : schema.toUpperCase(), table.toUpperCase() },
					{ schema == null ? null : schema.toLowerCase(), table.toLowerCase() } }) {
				com.valdador.dbexplorer.database.schema.TableSchema tableSchema = null;
				try (java.sql.ResultSet columns = meta.getColumns(null, name[0], name[1], null)) {
					while (columns.next()) {
						if (tableSchema == null) {
							tableSchema = new com.valdador.dbexplorer.database.schema.TableSchema(columns.getString("TABLE_SCHEM"), columns.getString("TABLE_NAME"));
						}
						tableSchema.addColumn(new com.valdador.dbexplorer.database.schema.ColumnSchema(columns.getString("COLUMN_NAME"), columns.getInt("DATA_TYPE")));
					}
				}
				if (tableSchema != null) {
					return new Table(tableSchema);
				}
			}
			return null;
		});
	}

	/** A system alias of the given name. */
	public Alias(String name, ConnectionString connectionString, boolean systemAlias) {
		this(connectionString, systemAlias);
		this.name = name;
	}
}
