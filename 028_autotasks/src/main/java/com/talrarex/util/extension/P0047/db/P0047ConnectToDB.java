package com.talrarex.util.extension.P0047.db;

import com.talrarex.CUF.database.externalDBConf.ExternalDBConf;
import com.talrarex.CUF.database.externalDBConf.ExternalDBConfManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class P0047ConnectToDB {
	public static Logger log = Logger.getLogger(P0047ConnectToDB.class);

	/**
	 * Runs the statement on the outside database of the first configuration with this name. A query
	 * gives its rows, each a map from column label to the value as text (null stays null); any other
	 * statement gives no rows. A failure, such as no configuration of that name, is logged and gives
	 * no rows.
	 */
	public static ArrayList<HashMap<String, String>> P0047getDataFromExternalDB(String externalDBConfName, String sQuery) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		try {
			ExternalDBConf dbConf = ExternalDBConfManager.getExternalDBConfForName(externalDBConfName).get(0);
			Class.forName(dbConf.getDriver());
			try (Connection con = DriverManager.getConnection(dbConf.getUrl(), dbConf.getLogin(), dbConf.getPassword());
					Statement statement = con.createStatement()) {
				if (statement.execute(sQuery)) {
					try (ResultSet resultSet = statement.getResultSet()) {
						ResultSetMetaData metaData = resultSet.getMetaData();
						while (resultSet.next()) {
							HashMap<String, String> row = new HashMap<String, String>();
							for (int i = 1; i <= metaData.getColumnCount(); i++) {
								row.put(metaData.getColumnLabel(i), resultSet.getString(i));
							}
							rows.add(row);
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return rows;
	}
}
