package com.valdador.plugin.symfonia.intergration.algorythm;

import com.valdador.dbexplorer.database.DatabaseSession;

import java.sql.CallableStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Runs Symfonia's import of the documents waiting in the C21 tables into the books.
 */
public class ProcedureExecC2FK {

	public static Logger log = Logger.getLogger(ProcedureExecC2FK.class);

	/**
	 * Calls FK.sp_C21_importDK in the session; true when it ran, false when the database refused it.
	 */
	public Boolean sp_C21_importDK(DatabaseSession session) {
		try (CallableStatement call = session.getConnection().prepareCall("{call FK.sp_C21_importDK()}")) {
			call.execute();
			return true;
		} catch (SQLException e) {
			log.error("sp_C21_importDK: " + e.getMessage(), e);
			return false;
		}
	}
}
