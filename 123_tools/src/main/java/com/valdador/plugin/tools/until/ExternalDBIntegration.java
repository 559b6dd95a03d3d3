/*
 * Opens a JDBC connection from a named external database configuration, returning null instead of
 * throwing when anything fails.
 */
package com.valdador.plugin.tools.until;

import com.talrarex.CUF.database.externalDBConf.ExternalDBConf;
import com.talrarex.CUF.database.externalDBConf.ExternalDBConfManager;
import com.talrarex.CUF.util.form.querydatachooser.QueryDataChooser;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

public class ExternalDBIntegration implements QueryDataChooser {
	public static Logger log = Logger.getLogger(ExternalDBIntegration.class);
	
    public Connection GetExternalDBConnection(String externalDBConfName){
		Connection con = null;
		ExternalDBConf dbConfs;
		try {
			// Only the first configuration registered under the name is used; an empty list throws
			// here and ends in the catch block.
			dbConfs = (ExternalDBConf) ExternalDBConfManager.getExternalDBConfForName(externalDBConfName).get(0);
			Class.forName(dbConfs.getDriver());
			con = DriverManager.getConnection(dbConfs.getUrl(),
					dbConfs.getLogin(), dbConfs.getPassword());

		// The connection is not closed here, so the caller owns it.
		return con;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return null;
		}
		
	}
	
}
