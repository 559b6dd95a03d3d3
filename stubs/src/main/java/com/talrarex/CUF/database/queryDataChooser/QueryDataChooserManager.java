// Stands in for the workflow server's query data chooser store: reads the rows of pm_querydatachooser in the server's database.
package com.talrarex.CUF.database.queryDataChooser;

import com.valdador.pwfl.standin.HostDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QueryDataChooserManager {

	private QueryDataChooserManager() {
	}

	/** The queries stored under the name, in the order they were stored. */
	public static List<QueryDataChooser> getQueryDataChooserForName(String name) throws SQLException {
		List<QueryDataChooser> found = new ArrayList<>();
		try (Connection connection = HostDatabase.dataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT name, query, parameters FROM pm_querydatachooser WHERE name = ? ORDER BY id")) {
			statement.setString(1, name);
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					found.add(new QueryDataChooser(rows.getString("name"), rows.getString("query"), rows.getString("parameters")));
				}
			}
		}
		return found;
	}
}
