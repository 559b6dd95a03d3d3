/*
 * Moves list rows from xlsx or delimited text files into a per-list database table. Each file
 * reader turns rows into maps keyed by the configured column names. addResults writes those maps,
 * updating a stored row when it equals the new one on every ';'-separated criteria column and
 * inserting otherwise, and stamps each written row with one shared check time and the connection
 * name. deleteResults then drops that connection's rows checked before a given time, so passing it
 * the time returned by addResults removes rows missing from the latest load.
 * getCreateIndicesTableQueries builds the DDL, and getListConfByName loads a configuration through
 * Hibernate.
 */
package com.talrarex.DirectDB.lists;

import com.talrarex.CUF.util.extension.ExcelReader;
import com.talrarex.database.hibernate.HibernateUtil;
import com.talrarex.util.Integrations.InternalDataBase;
import com.valdador.plugin.lm.util.extension.P0015.getDataMethods.ReadData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ListConfManager {
	public static Logger log = Logger.getLogger(ListConfManager.class);

	/**
	 * Zapytania tworzace sekwencje i tabele dla listy
	 */
	private static String[] getCreateIndicesTableQueries(final String tableName, final String[] columnNames,
			final String[] columnTypes) throws IllegalArgumentException {
		log.trace(
				"************************* getCreateIndicesTableQueries(String, String[], String[]) ********************");
		// Names and types are paired by index, so both arrays must be the same length.
		if (columnNames.length != columnTypes.length) {
			throw new IllegalArgumentException("Rozmiar tablicy z nazwami kolumn jest inny niż rozmiar tablicy z typami.");
		}
		// result[0] creates the sequence and result[1] the table; the sequence must run first
		// because the id default calls nextval on it.
		final String[] result = new String[2];
		StringBuilder sequenceCreateQuery = new StringBuilder("CREATE SEQUENCE ");
		sequenceCreateQuery.append(tableName);
		sequenceCreateQuery.append("_id_seq");
		result[0] = sequenceCreateQuery.toString();
		StringBuilder tableCreateQuery = new StringBuilder();
		tableCreateQuery.append("CREATE TABLE ");
		tableCreateQuery.append(tableName);
		tableCreateQuery.append(" (");
		tableCreateQuery.append("id int8 DEFAULT nextval('");
		tableCreateQuery.append(tableName);
		tableCreateQuery.append("_id_seq') PRIMARY KEY");
		for (int i = 0; i < columnNames.length; ++i) {
			tableCreateQuery.append(", ");
			tableCreateQuery.append(columnNames[i]);
			// Unrecognised type names fall to varchar(200); e.g. names {a, b} with types {integer,
			// date} give "a int8, b varchar(200)".
			if (columnTypes[i].equals("integer") || columnTypes[i].equals("int8")) {
				tableCreateQuery.append(" int8");
			} else if (columnTypes[i].equals("float") || columnTypes[i].equals("float8")) {
				tableCreateQuery.append(" float8");
			} else if (columnTypes[i].equals("double") || columnTypes[i].equals("double8")) {
				tableCreateQuery.append(" double8");
			} else if (columnTypes[i].equals("timestamp")) {
				tableCreateQuery.append(" timestamp");
			} else {
				tableCreateQuery.append(" varchar(200)");
			}
		}
		// Every list table gets these bookkeeping columns, which addResults fills and
		// deleteResults filters on.
		tableCreateQuery.append(", criteria varchar(1024), dateofrecordcheck timestamp, connectionname varchar(1024))");
		result[1] = tableCreateQuery.toString();
		return result;
	}

	/**
	 * Dodawanie rekordow lub uaktualnianie gdy istnieja
	 */
	private static long addResults(final Connection con, final List<Map<String, String>> newResults,
			final String[] columnNames, final String[] columnTypes, final String sTableName, final String sCriteria,
			final String connectionName) throws SQLException {
		log.trace(
				"************************* addResults(Connection, ArrayList<HashMap<String, String>>, String[], String[], String, String, String) ********************");
		PreparedStatement statement = null;
		ArrayList<HashMap<String, String>> oldResults = null;
		// A single time is taken for the whole batch, so every written row shares one
		// dateofrecordcheck, and the same value is returned.
		final Date date = new Date();
		final long time = date.getTime();
		try {
			log.debug("Dodawanie i uaktualnianie rekordow");
			StringBuilder insertQuery = new StringBuilder();
			insertQuery.append("INSERT INTO ");
			insertQuery.append(sTableName);
			insertQuery.append(" (");
			// The column count comes from the first row's map size and takes that many leading
			// columnNames, so every row must hold the same columns; an empty newResults makes
			// get(0) throw, which ends in -1. With columns a, b this builds INSERT INTO t (a, b,
			// criteria, dateofrecordcheck, connectionname) VALUES (?, ?, ?, ?, ?).
			for (int i = 0; i < newResults.get(0).size() + 1; ++i) {
				if (i != newResults.get(0).size()) {
					insertQuery.append(columnNames[i] + ", ");
				} else {
					insertQuery.append("criteria, dateofrecordcheck, connectionname)");
				}
			}
			insertQuery.append(" VALUES (");
			for (int i = 0; i < newResults.get(0).size() + 1; ++i) {
				if (i != newResults.get(0).size()) {
					insertQuery.append("?, ");
				} else {
					insertQuery.append("?, ?, ?)");
				}
			}
			String sqlInsert = insertQuery.toString();
			log.debug("INSERT query: " + sqlInsert);
			StringBuilder updateQuery = new StringBuilder();
			updateQuery.append("UPDATE ");
			updateQuery.append(sTableName);
			updateQuery.append(" SET ");
			for (int i = 0; i < newResults.get(0).size() + 1; ++i) {
				if (i != newResults.get(0).size()) {
					updateQuery.append(columnNames[i] + "=?, ");
				} else {
					updateQuery.append("criteria=?, dateofrecordcheck=?, connectionname=?");
				}
			}
			// Criteria columns become equality tests placed after the SET parameters; with columns
			// a, b and criteria "a;b" this gives WHERE a=? AND b=?, bound at indices 6 and 7.
			updateQuery.append(" WHERE ");
			String[] criteriaSplit = sCriteria.split(";");
			for (int i = 0; i < criteriaSplit.length; ++i) {
				updateQuery.append(criteriaSplit[i]);
				if (i != criteriaSplit.length - 1) {
					updateQuery.append("=? AND ");
				} else {
					updateQuery.append("=?");
				}
			}
			String sqlUpdate = updateQuery.toString();
			log.debug("UPDATE query: " + sqlUpdate);
			// Existing rows are read once before the loop, so rows inserted during this call are
			// not matched against later rows of the same batch.
			String oldQuery = "SELECT * FROM " + sTableName;
			oldResults = InternalDataBase.executeQuery(con, oldQuery);
			statement = con.prepareStatement(sqlInsert);
			for (int i = 0; i < newResults.size(); ++i) {
				int recordExists = 0;
				int range = newResults.get(i).size() + 1;
				// With an empty table the INSERT prepared above is reused for every row; otherwise
				// each row gets a freshly prepared UPDATE or INSERT depending on whether some
				// stored row matched on all criteria columns.
				if (oldResults != null && oldResults.size() > 0) {
					for (int k = 0; k < oldResults.size(); ++k) {
						recordExists = 0;
						for (int w = 0; w < criteriaSplit.length; ++w) {
							if (oldResults.get(k).get(criteriaSplit[w]).equals(newResults.get(i).get(criteriaSplit[w]))) {
								++recordExists;
							}
						}
						if (recordExists == criteriaSplit.length) {
							break;
						}
					}
					statement.close();
					if (recordExists == criteriaSplit.length) {
						statement = con.prepareStatement(sqlUpdate);
					} else {
						statement = con.prepareStatement(sqlInsert);
					}
				}
				// range covers the row's columns plus one extra slot, which binds the three
				// bookkeeping parameters together; column values are parsed from text by declared
				// type, e.g. "42" typed integer goes through setInt.
				for (int j = 0; j < range; ++j) {
					if (j < newResults.get(i).size()) {
						if (columnTypes[j].equals("integer") || columnTypes[j].equals("int8")) {
							statement.setInt(j + 1, Integer.valueOf(newResults.get(i).get(columnNames[j])));
						} else if (columnTypes[j].equals("float") || columnTypes[j].equals("float8")) {
							statement.setFloat(j + 1, Float.valueOf(newResults.get(i).get(columnNames[j])));
						} else if (columnTypes[j].equals("double") || columnTypes[j].equals("double8")) {
							statement.setDouble(j + 1, Double.valueOf(newResults.get(i).get(columnNames[j])));
						} else if (columnTypes[j].equals("timestamp")) {
							statement.setTimestamp(j + 1, Timestamp.valueOf(newResults.get(i).get(columnNames[j])));
						} else {
							statement.setString(j + 1, newResults.get(i).get(columnNames[j]));
						}
					} else {
						statement.setString(j + 1, sCriteria);
						statement.setTimestamp(j + 2, new Timestamp(time));
						statement.setString(j + 3, connectionName);
						// Only the UPDATE has WHERE parameters; each criteria column's type is
						// found by name in columnNames so its value is bound as in SET, starting
						// right after connectionname.
						if (recordExists == criteriaSplit.length) {
							for (int z = 0; z < criteriaSplit.length; ++z) {
								String criteriaType = "";
								for (int e = 0; e < columnNames.length; ++e) {
									if (criteriaSplit[z].equals(columnNames[e])) {
										criteriaType = columnTypes[e];
										break;
									}
								}
								// A criteria name not found in columnNames leaves criteriaType
								// empty and is bound as a string.
								if (criteriaType.equals("integer") || criteriaType.equals("int8")) {
									statement.setInt(j + 4 + z, Integer.valueOf(newResults.get(i).get(criteriaSplit[z])));
								} else if (criteriaType.equals("float") || criteriaType.equals("float8")) {
									statement
											.setFloat(j + 4 + z, Float.valueOf(newResults.get(i).get(criteriaSplit[z])));
								} else if (criteriaType.equals("double") || criteriaType.equals("double8")) {
									statement.setDouble(j + 4 + z,
											Double.valueOf(newResults.get(i).get(criteriaSplit[z])));
								} else if (criteriaType.equals("timestamp")) {
									statement.setTimestamp(j + 4 + z,
											Timestamp.valueOf(newResults.get(i).get(criteriaSplit[z])));
								} else {
									statement.setString(j + 4 + z, newResults.get(i).get(criteriaSplit[z]));
								}
							}
						}
					}
				}
				statement.execute();
				statement.clearParameters();
			}
		} catch (Exception e) {
			// Any failure, such as a value that does not parse, stops the loop and returns -1;
			// rows already executed stay written, as this method neither commits nor rolls back.
			log.error(e.getMessage(), e);
			return -1;
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		// The caller passes this time to deleteResults to remove rows that this batch did not
		// touch.
		return time;
	}

	/**
	 * Usuwanie rekordow polaczenia sprawdzonych przed podanym czasem
	 */
	private static boolean deleteResults(final Connection con, final String sTableName, final String connectionName,
			final Long time) {
		log.trace("************************* deleteResults(Connection, String, String, Long) ********************");
		boolean state = false;
		PreparedStatement statement = null;
		try {
			Timestamp timestamp = new Timestamp(time);
			StringBuilder deleteQuery = new StringBuilder();
			deleteQuery.append("DELETE FROM ");
			deleteQuery.append(sTableName);
			// Only strictly earlier check times are removed, so rows stamped by the batch that
			// produced this time survive, and rows of other connections are untouched.
			deleteQuery.append(" WHERE dateofrecordcheck<? AND connectionname=?");
			String sqlDelete = deleteQuery.toString();
			log.debug(sqlDelete);
			statement = con.prepareStatement(sqlDelete);
			statement.setTimestamp(1, timestamp);
			statement.setString(2, connectionName);
			statement.execute();
			state = true;
		} catch (Exception e) {
			state = false;
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		// False means an exception was logged and the delete may not have run.
		return state;
	}

	/**
	 * Pobieranie listy na podstawie nazwy
	 */
	public static ListConf getListConfByName(String sName) {
		ListConf result = null;
		Session session = null;
		Transaction transaction = null;
		
		try {
			session = HibernateUtil.getSession();

			if (session == null || !session.isOpen())
				throw new HibernateException("Sesja jest null lub zamknieta!");
			transaction = session.beginTransaction();
			
			// uniqueResult gives null when no list has this name and throws when several do.
			result = (ListConf) session.createQuery( "from ListConf where listName=:name" ).setParameter("name", sName)
					.uniqueResult();
			
			transaction.commit();	
		} catch (HibernateException e) {
			// A Hibernate failure rolls back when possible and is rethrown; the finally block
			// closes the session on both paths.
			try {
				if (transaction != null && session.isOpen())
					transaction.rollback();
			} catch (HibernateException he1) {
				log.error(he1.getMessage());
			}
			throw e;
		} finally {
			if (session != null && session.isOpen())
				session.close();
		}

		return result;
	}

	/**
	 * Pobieranie danych z pliku xlsx
	 */
	private static List<Map<String, String>> getDataFromXlsx(File file, ListConf oList) {
		log.trace("******************* getDataFromXlsx - pobieranie danych z pliku xlsx ******************* ");
		List<Map<String, String>> results = new ArrayList<>();
		List<Map<String, Object>> resultsObj = new ArrayList<>();
		
		String[] columnNames = oList.getColumnsTab();
		
		
		try {
					
			ExcelReader er = new ExcelReader();
			resultsObj = er.readExcel(file.getAbsolutePath());
		
			// Index 0 is skipped, treating the first row read as a header.
			for (int i = 1; i < resultsObj.size(); i++) {
				try{
					Map<String, Object> singleRowObj = resultsObj.get(i);
					Map<String, String> singleRow = new HashMap<String,String>();

					// Only configured names present in the row are copied; null cells become ""
					// and other values their toString text, so a row can hold fewer keys than
					// columnNames.
					for (String key : columnNames ) {	    
						if(singleRowObj.containsKey(key)){
							
							if (singleRowObj.get(key) == null) {
								singleRow.put(key, "");
							} else {
								singleRow.put( key, singleRowObj.get(key).toString());
							}
							
				        }
					}
					results.add(singleRow);
				} catch(Exception e) {
					// A failing row is logged and skipped; a failure reading the workbook returns
					// the rows gathered so far, possibly none.
					log.error( e + "");
				}
		    }	
					
		} catch (Exception e) {
			log.error(e);
		}
			
		return results;
	}
	
	
	/**
	 * Pobieranie danych z pliku tekstowego
	 */
	private static List<Map<String, String>> getDataFromTxt(File file, ListConf oList, String sSeparator, boolean header,
			String sCoding) {
		List<Map<String, String>> results = new ArrayList<>();
		// A null or empty encoding defaults to UTF-8; an unknown name raises an IOException that
		// is caught below.
		if (StringUtils.isEmpty(sCoding)) {
			sCoding = "UTF-8";
		}
		int iLineNr = 0;
		int headerRow = 0;
		if (header == true) {
			headerRow = 1;
		}
		int coulumnCount = oList.getColumnsCount();
		String[] columnNames = oList.getColumnsTab();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), sCoding));
			String sLine;
			while ((sLine = in.readLine()) != null) {
				++iLineNr;
				if (iLineNr > headerRow) {
					String[] tempTab = null;
					// Each line is split into exactly coulumnCount fields, and field i is stored
					// under the i-th configured column name.
					tempTab = ReadData.readLineFromFile(sLine, sSeparator, coulumnCount);
					HashMap<String, String> singleRow = new HashMap<>();
					for (int i = 0; i < coulumnCount; ++i) {
						singleRow.put(columnNames[i], tempTab[i]);
					}
					results.add(singleRow);
				}
			}
			in.close();
		} catch (IOException exc) {
			// An I/O error is logged and the rows read before it are returned.
			log.error(exc.getMessage());
		}
		return results;
	}
}
