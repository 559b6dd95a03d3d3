/*
 * Looks up one invoice row in a SQL Server database and returns its dates, amounts, currency and a
 * day count as a JSON string. The connection settings are read once into static fields when the
 * class loads. getData opens a fresh connection through getConnectionWithAX and
 * getJDBCConnectionWithAX, runs a parameterized query, and closes the connection in its finally
 * block. deltaDays turns the due date and the invoice date into a whole number of days. execute is
 * a general helper that runs a query and returns each row as a map from column name to string.
 */
package com.valdador.plugin.spring.controller;

import com.google.gson.JsonObject;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class GetData {

	public static Logger log = Logger.getLogger(GetData.class);

	/**
	 * Host and database settings used to build the connection URL; any of them stays null if the
	 * static block catches an exception before reaching it.
	 */
	private static String msSqlDataBaseUrl;
	private static String msSqlDataBaseName;
	private static String msSqlDataBasePort;
	/**
	 * Optional driver settings, each appended to the connection string only when it is not blank.
	 */
	private static String msSqlSendStringAsUnicode;
	private static String msSqlEncrypt;
	private static String msSqlTrustServerCertificate;
	/**
	 * 1000*60*60*24 = 86,400,000 milliseconds, computed in int arithmetic, which fits well below
	 * Integer.MAX_VALUE.
	 */
	private static long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
	
	static {
		// Failures are logged and swallowed so that class loading still succeeds; fields after the
		// failing read keep their null value.
		try {
			msSqlDataBaseUrl = SystemProperties.getString("MSSQLDATABASEURL");
			msSqlDataBaseName = SystemProperties.getString("MSSQLDATABASE");
			msSqlDataBasePort = SystemProperties.getString("MSSQLPORT");
			msSqlSendStringAsUnicode = SystemProperties.getString("MSSQLSENDSTRINGASUNICODE");
			msSqlEncrypt = SystemProperties.getString("MSSQLENCRYPT");
			msSqlTrustServerCertificate = SystemProperties.getString("MSSQLTRUSTSERVERCERTIFICATE");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Always puts a Result property in the JSON: the success text together with DataDokumentu,
	 * KwotaNetto, KwotaBrutto, TerminPlatnosci, Waluta and IloscDni, or else a not-found or
	 * fill-in message. Other exceptions are logged, and the JSON built up to that point is
	 * returned. It returns null only when closing the connection throws SQLException.
	 */
	public static String getData(
			String nrFaktury,
			String kodDostawcy,
			String spolka) throws ServletException, IOException {

		Connection con = null;
		PrintWriter printWriter = null;
		JsonObject json = new JsonObject();

		try {
			log.debug(
					"Pobranie linii faktur 'nrFaktury': " + nrFaktury + 
					", 'kodDostawcy': " + kodDostawcy + 
					", 'spolka': " + spolka);

			// A null nrFaktury or kodDostawcy throws NullPointerException here, which the catch
			// logs, so "{}" is returned; spolka is not checked at all.
			if (!nrFaktury.isEmpty() && !kodDostawcy.isEmpty()) {

				// If the connection cannot be opened, this is null and prepareStatement throws
				// NullPointerException, which the catch below handles.
				con = getConnectionWithAX();

				// CONVERT style 23 gives yyyy-MM-dd, which matches the SimpleDateFormat pattern
				// used to parse these dates below; top 1 keeps only the first matching row.
				String query = "SELECT top 1 CONVERT(varchar, [DataFaktury], 23) as [DataFaktury], [KwotaNetto], [KwotaBrutto]" +
						", CONVERT(varchar, [TerminPlatnosci], 23) as [TerminPlatnosci], [Waluta] " + 
						"FROM [dbo].[WfwVendEdiInv_Bon] " + 
						"WHERE [Firma] = ? AND [KodDostawcy] = ? AND [NrFaktury] = ?";

				// Parameters bind by position in the order Firma, KodDostawcy, NrFaktury, so
				// editing the WHERE clause means reordering these setString calls.
				PreparedStatement pstmt = con.prepareStatement(query);
				pstmt.setString(1, spolka);
				pstmt.setString(2, kodDostawcy);
				pstmt.setString(3, nrFaktury);
				ResultSet results = pstmt.executeQuery();
				
				if (results.next()) {
					json.addProperty("Result", "Sukces");
					// A null date or currency becomes an empty string; getDouble returns 0 for a
					// NULL amount.
					json.addProperty("DataDokumentu", results.getString("DataFaktury") == null ? "" : results.getString("DataFaktury"));
					json.addProperty("KwotaNetto", results.getDouble("KwotaNetto"));
					json.addProperty("KwotaBrutto", results.getDouble("KwotaBrutto"));
					json.addProperty("TerminPlatnosci", results.getString("TerminPlatnosci") == null ? "" : results.getString("TerminPlatnosci"));
					json.addProperty("Waluta", results.getString("Waluta") == null ? "" : results.getString("Waluta"));
					
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

			        // Parsing an empty string throws ParseException, so a row with a null date
			        // leaves out IloscDni while the properties above are already set; that partial
			        // JSON is returned.
			        Date dInvDate = simpleDateFormat.parse(results.getString("DataFaktury") == null ? "" : results.getString("DataFaktury"));
			        Date dDueDate = simpleDateFormat.parse(results.getString("TerminPlatnosci") == null ? "" : results.getString("TerminPlatnosci"));

			        // Due date minus invoice date: a due date 14 days after the invoice gives 14,
			        // and an earlier due date gives a negative count.
			        Long days = deltaDays(dDueDate, dInvDate);
			        
					json.addProperty("IloscDni", days);
				} else {
					json.addProperty("Result", "Dane faktury nie zostały znalezione.");
				}
			} else {
				json.addProperty("Result", "Wypełnij najpierw pola Kod dostawcy i Nr faktury.");
				log.debug(
						"Brak wypełnionego numeru faktury lub kodu dostawcy lub spółki.");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {

			try {
				if (con != null && !con.isClosed()) {
					con.close();
				}
				if (printWriter != null)
					printWriter.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				// Returning from finally discards the JSON, so the caller receives null.
				return null;
			}
		}
		
		return json.toString();
	}
	
	/**
	 * Uses the fixed login given here with the port and database name from the static fields; the
	 * result may be null.
	 */
	private static Connection getConnectionWithAX() {
		return getJDBCConnectionWithAX("db_read_user", "<password>", msSqlDataBasePort, msSqlDataBaseName);
	}

	private static Connection getJDBCConnectionWithAX(String userID, String password, String port,
			String dataBaseName) {

		try {
			// Loading the driver class lets DriverManager find it, and it throws
			// ClassNotFoundException if the driver jar is absent.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

			// 0 means no limit. The setting is global to DriverManager, so it is set to 30 seconds
			// only when nothing else has set it already.
			if (DriverManager.getLoginTimeout() == 0) {
				DriverManager.setLoginTimeout(30);
			}

			log.debug(String.format("Establishing connection (login timeout: %d)...", DriverManager.getLoginTimeout()));
			log.debug("URL: " + msSqlDataBaseUrl + " port: " + port);

			String connectionString = "jdbc:sqlserver://" + msSqlDataBaseUrl + ":" + port + ";database="
					+ dataBaseName + ";user=" + userID + ";password=" + password;

			if (!StringUtils.isBlank(msSqlSendStringAsUnicode)) {
				connectionString += ";sendStringParametersAsUnicode=" + msSqlSendStringAsUnicode;
			}

			if (!StringUtils.isBlank(msSqlEncrypt)) {
				connectionString += ";encrypt=" + msSqlEncrypt;
			}

			if (!StringUtils.isBlank(msSqlTrustServerCertificate)) {
				connectionString += ";trustServerCertificate=" + msSqlTrustServerCertificate;
			}
			
			Connection conn = DriverManager.getConnection(connectionString, userID, password);
			log.debug("Connected with AX!!!!!!!");
			return conn;
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage(), e);
			return null;
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Query text containing INSERT or UPDATE (case-sensitive, anywhere in the text) runs through
	 * executeUpdate and returns an empty list. Anything else is read into one map per row. Closing
	 * the statement also closes its result set, but the connection stays open for the caller.
	 */
	private static  List<Map<String, String>> execute(Connection con, String query) throws SQLException {
		Statement stmt = null;
		ResultSet rset = null;
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try {
			Date dtStart = new Date();

			log.debug("Wykonanie zapytania do MFG  :" + query);

			if (!query.contains("INSERT") && !query.contains("UPDATE")) {
				DatabaseMetaData metaData = con.getMetaData();

				// The isolation level stays changed on the connection after this call and affects
				// later queries on it.
				if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
					con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				}

				stmt = con.createStatement();

				rset = stmt.executeQuery(query);

				ResultSetMetaData rsmd = rset.getMetaData();

				int numColumns = rsmd.getColumnCount();

				while (rset.next()) {
					Map<String, String> oneRow = new HashMap<String, String>();

					// JDBC columns are 1-based, hence 1 through numColumns inclusive; a duplicate
					// column name overwrites the earlier value in the row map.
					for (int i = 1; i < numColumns + 1; i++) {
						String columnName = rsmd.getColumnName(i);
						String value = rset.getString(columnName);

						if (value == null) {
							value = "";
						}

						oneRow.put(columnName, value);
					}

					results.add(oneRow);

				}

				log.debug("Ilosc zwroconych wynikow : " + results.size());
			} else if (!con.isClosed()) {
				stmt = con.createStatement();
				stmt.executeUpdate(query);
			}

			Date dtEnd = new Date();
			log.debug("Przyblizony czas wykonania zapytania : " + (dtEnd.getTime() - dtStart.getTime()));
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw e;
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				throw e;
			}

		}

		return results;
	}

	/**
	 * E.g. 14 days minus one hour is 1,206,000,000 ms, and dividing by 86,400,000 gives 13.958,
	 * which rounds to 14, where integer division would give 13.
	 */
	private static long deltaDays(Date date1, Date date2) {
	    long deltaMillis = date1.getTime() - date2.getTime();
	    // rounded, so a daylight saving time shift between the dates does not lose a day
	    return Math.round(deltaMillis / (double) MILLIS_PER_DAY);
	}
}
