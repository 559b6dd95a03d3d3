/*
 * Opens a JDBC connection for an external database configuration looked up by name, using the
 * first matching configuration's driver class, URL, login and password. Any exception, including
 * one from a name without a configuration, is logged and turned into a null return. The connection
 * is not kept here, so closing it falls to the caller.
 */
package com.valdador.plugin.scheduldedtask.tools;

import com.talrarex.CUF.database.externalDBConf.ExternalDBConf;
import com.talrarex.CUF.database.externalDBConf.ExternalDBConfManager;
import com.talrarex.CUF.util.form.querydatachooser.QueryDataChooser;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

/**
 * Opens connections to external databases configured in Plus@Work.
 */
public class ExternalDBIntegration implements QueryDataChooser {

	public static Logger log = Logger.getLogger(ExternalDBIntegration.class);

	public Connection GetExternalDBConnection(String externalDBConfName) {

		Connection connection;
		ExternalDBConf dbConfs;

		try {
			dbConfs = (ExternalDBConf) ExternalDBConfManager
					.getExternalDBConfForName(externalDBConfName).get(0);
			Class.forName(dbConfs.getDriver());
			connection = DriverManager.getConnection(dbConfs.getUrl(),
					dbConfs.getLogin(), dbConfs.getPassword());
			
			return connection;

		} catch (Exception ex) {
			ExternalDBIntegration.log.error(ex.getMessage(), ex);
		}
		return null;
	}
}
