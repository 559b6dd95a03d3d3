// Stands in for the workflow server's Hibernate access: sessions on the server's database.
package com.talrarex.database.hibernate;

import com.valdador.pwfl.standin.HostDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public final class HibernateUtil {

	private HibernateUtil() {
	}

	/** A new session of the server's session factory; the caller closes it. */
	public static Session getSession() {
		return HostDatabase.sessionFactory().openSession();
	}

	/** The server's session factory. */
	public static SessionFactory getSessionFactory() {
		return HostDatabase.sessionFactory();
	}

	/** The server's database: SQL Server (the embedded one runs in its mode). */
	public static DatabaseVendor getDatabaseVendor() {
		return DatabaseVendor.MSSQL;
	}

	/** Whether the server's database has a table of the name (any case). */
	public static boolean tableExists(String tableName) {
		try (Connection connection = HostDatabase.dataSource().getConnection();
				ResultSet tables = connection.getMetaData().getTables(null, null, null, new String[] { "TABLE" })) {
			while (tables.next()) {
				if (tableName.equalsIgnoreCase(tables.getString("TABLE_NAME"))) {
					return true;
				}
			}
			return false;
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the tables of the server's database", e);
		}
	}
}
