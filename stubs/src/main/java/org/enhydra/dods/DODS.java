// Stands in for Enhydra DODS (org.enhydra.dods.DODS): hands out transactions on the workflow engine's database (the host database).
package org.enhydra.dods;

import com.lutris.appserver.server.sql.DBTransaction;
import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.SQLException;

public final class DODS {

	private static final DatabaseManager DATABASE_MANAGER = new DatabaseManager();

	private DODS() {
	}

	public static DatabaseManager getDatabaseManager() {
		return DATABASE_MANAGER;
	}

	public static final class DatabaseManager {

		private DatabaseManager() {
		}

		public DBTransaction createTransaction() throws SQLException {
			return new DBTransaction(DataSourceFactory.getDataSource());
		}
	}
}
