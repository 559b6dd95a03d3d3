// Stands in for the workflow server's internal database helpers: plain SQL on connections to the server's own database.
package com.talrarex.CUF.util.extension;

import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.VendorSql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class InternalDataBase {

	/** A connection to the server's database (which takes the server's SQL Server commands); the caller releases it with distconnect. */
	public static Connection connect() throws javax.naming.NamingException, SQLException {
		return VendorSql.withSqlServerCommands(HostDatabase.dataSource().getConnection());
	}

	public static void distconnect(Connection con) throws SQLException {
		if (con != null && !con.isClosed()) {
			con.close();
		}
	}

	/** Each row as a map from column name to text; SQL NULL becomes "". */
	public static ArrayList<HashMap<String, String>> executeQuery(Connection con, String query) throws Exception {
		ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		try (Statement stmt = con.createStatement(); ResultSet rset = stmt.executeQuery(query)) {
			while (rset.next()) {
				results.add(row(rset));
			}
		}
		return results;
	}

	/** The first row only (NULL as ""); an empty map when there is none. */
	public static HashMap<String, String> executeOneResultQuery(Connection con, String query) throws Exception {
		try (Statement stmt = con.createStatement(); ResultSet rset = stmt.executeQuery(query)) {
			return rset.next() ? row(rset) : new HashMap<String, String>();
		}
	}

	public static void executeNoResultQuery(Connection con, String query) throws Exception {
		try (Statement stmt = con.createStatement()) {
			stmt.executeUpdate(query);
		}
	}

	private static HashMap<String, String> row(ResultSet rset) throws SQLException {
		ResultSetMetaData rsmd = rset.getMetaData();
		HashMap<String, String> row = new HashMap<String, String>();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			String value = rset.getString(i);
			row.put(rsmd.getColumnLabel(i), value == null ? "" : value);
		}
		return row;
	}
}
