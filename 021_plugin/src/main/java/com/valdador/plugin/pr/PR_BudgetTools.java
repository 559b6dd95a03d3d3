/*
 * Checks whether a purchase amount fits the monthly budget of a cost center and GL description,
 * and merges purchase lines that share a description. Both checkBudgetForOneRow overloads open a
 * connection and take the current year and month. They fetch the summed reservations and the
 * budget amount through executeOneResultQuery and convert the purchase value when the currency is
 * not PLN. Each returns one string map holding the state and the figures, and the overload with a
 * process id leaves that process's own reservations out of the sum. getDistinctGls builds the rows
 * these checks take.
 */
package com.valdador.plugin.pr;

import com.valdador.plugin.InternalDataBase;
import com.valdador.plugin.P0045Tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class PR_BudgetTools {

	public static Logger log = Logger.getLogger(PR_BudgetTools.class);

	/**
	 * Returns cc, gl, gl_description, reserved_value (when reservations exist), budget_state,
	 * budget_value, actual_budget and purchase_value. An exception is only logged, and the map
	 * built so far is returned, so a caller can receive a map without budget_state.
	 */
	public static HashMap<String, String> checkBudgetForOneRow(PR_PurchaseTable oneRow, String sCc, String sType, String sCurr) throws Exception {
		Connection con = null;
		HashMap<String, String> hmResult = new HashMap<String, String>();
		HashMap<String, String> hmBudget = new HashMap<String, String>();
		try {
			con = InternalDataBase.connect();
			Calendar toDay = Calendar.getInstance();
			String sYear = Integer.toString(toDay.get(Calendar.YEAR));
			// Calendar months start at 0, so adding 1 gives 1 to 12 with no leading zero; March is
			// "3".
			String sMonth = Integer.toString(toDay.get(Calendar.MONTH)+1);
			
			String sGl = oneRow.getGl();
			String sGlDesc = oneRow.getGlDesc();
			Double dValue = Double.valueOf(oneRow.getValue());
						
			String sQuery = "select cc, gl, gl_description, SUM(reserved_value) as reserved_value from reservations WHERE cc = ? AND gl = ? AND gl_description = ? AND budget_type = ? AND budget_month = ? AND budget_year = ? GROUP BY cc, gl, gl_description";
			// With GROUP BY, no matching reservation means no row, so the map comes back empty and
			// the else branch below fills gl and gl_description from the input row.
			hmResult = executeOneResultQuery(con, sQuery, sCc, sGl, sGlDesc, sType, sMonth, sYear);
			// The year is both the table-name suffix and a bound parameter, so each year reads its
			// own table.
			sQuery = "select amount from pm_cust_budgets_"+sYear+" WHERE cc = ? AND gl = ? AND gl_description = ? AND budget_type = ? AND budget_month = ? AND budget_year = ?";
			hmBudget = executeOneResultQuery(con, sQuery, sCc, sGl, sGlDesc, sType, sMonth, sYear);
			
			Double dBudget=0.0d, dReservedValue=0.0d;
			if (hmBudget.size()!=0) {
				dBudget = Double.valueOf(hmBudget.get("amount"));
			}
			if (hmResult.size()!=0) {
				dReservedValue = Double.valueOf(hmResult.get("reserved_value"));
			} else {
				hmResult.put("gl", sGl);
				hmResult.put("gl_description", sGlDesc);
			}
			
			// Budget and reservation sum are added: a budget of 1000 with reservations of -300
			// gives 700, so a purchase of 500 is in line and one of 800 is over.
			Double dActualBudget = dBudget + dReservedValue;

			if (sCurr.compareTo("PLN")!=0) {
				// The value is divided by its currency's rate and multiplied by the PLN rate; with
				// rates 2 and 8, 100 becomes 100 / 2 * 8 = 400.
				dValue = (dValue / P0045Tools.getRate(sCurr)) * P0045Tools.getRate("PLN");
			}
			
			if(dActualBudget>=dValue){
				hmResult.put("budget_state", "In line with budget");
			}
			else{
				hmResult.put("budget_state", "Over budget");
			}
			
			hmResult.put("budget_value", String.valueOf(dBudget));
			hmResult.put("actual_budget", String.valueOf(dActualBudget));
			hmResult.put("purchase_value", String.valueOf(dValue*-1));
			hmResult.put("cc", sCc);

		} catch (Exception e) {
			log.error(e.getMessage(),e);
		} finally {
			InternalDataBase.distconnect(con);
		}
		return hmResult;
	}
	
	public static HashMap<String, String> checkBudgetForOneRow(PR_PurchaseTable oneRow, String sCc, String sType, String sCurr, String sProcessId) throws Exception {
		Connection con = null;
		
		HashMap<String, String> hmResult = new HashMap<String, String>();
		HashMap<String, String> hmBudget = new HashMap<String, String>();
		
		try {
			con = InternalDataBase.connect();
			Calendar toDay = Calendar.getInstance();
			String sYear = Integer.toString(toDay.get(Calendar.YEAR));
			String sMonth = Integer.toString(toDay.get(Calendar.MONTH)+1);
			String sGl = oneRow.getGl();
			String sGlDesc = oneRow.getGlDesc();
			Double dValue = Double.valueOf(oneRow.getValue());			
			// process_id <> ? drops the reservations made by the given process, so a process being
			// checked again is not counted against itself.
			String sQuery = "select cc, gl, gl_description, SUM(reserved_value) as reserved_value from reservations WHERE cc = ? AND gl = ? AND gl_description = ? AND budget_type = ? AND budget_month = ? AND budget_year = ? AND process_id <> ? GROUP BY cc, gl, gl_description";
			hmResult = executeOneResultQuery(con, sQuery, sCc, sGl, sGlDesc, sType, sMonth, sYear, sProcessId);
			sQuery = "select amount from pm_cust_budgets_"+sYear+" WHERE cc = ? AND gl = ? AND gl_description = ? AND budget_type = ? AND budget_month = ? AND budget_year = ?";
			hmBudget = executeOneResultQuery(con, sQuery, sCc, sGl, sGlDesc, sType, sMonth, sYear);
			Double dBudget=0.0d, dReservedValue=0.0d;
			if (hmBudget.size()!=0) {
				dBudget = Double.valueOf(hmBudget.get("amount"));
			}
			if (hmResult.size()!=0) {
				dReservedValue = Double.valueOf(hmResult.get("reserved_value"));
			} else {
				hmResult.put("gl", sGl);
				hmResult.put("gl_description", sGlDesc);
			}
			log.debug("dReservedValue"+dReservedValue);	log.debug("dBudget"+dBudget);
			Double dActualBudget = dBudget + dReservedValue;
			if (sCurr.compareTo("PLN")!=0) {
				dValue = (dValue / P0045Tools.getRate(sCurr)) * P0045Tools.getRate("PLN");
			}
			log.debug(dValue);
			if(dActualBudget>=dValue){
				hmResult.put("budget_state", "In line with budget");
			} else		{
				hmResult.put("budget_state", "Over budget");
			}
			
			hmResult.put("budget_value", String.valueOf(dBudget));
			hmResult.put("actual_budget", String.valueOf(dActualBudget));
			hmResult.put("purchase_value", String.valueOf(dValue*-1));
			hmResult.put("cc", sCc);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		} finally {
			InternalDataBase.distconnect(con);
		}
		return hmResult;
	}

	/**
	 * Binds each parameter as a string in order, reads only the first row and keys its values by
	 * lower-cased column label; no row gives an empty map. The connection stays open for the
	 * caller.
	 */
	private static HashMap<String, String> executeOneResultQuery(Connection con, String sQuery, String... params) throws SQLException {
		HashMap<String, String> hmRow = new HashMap<String, String>();
		try (PreparedStatement ps = con.prepareStatement(sQuery)) {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					ResultSetMetaData md = rs.getMetaData();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						hmRow.put(md.getColumnLabel(i).toLowerCase(), rs.getString(i));
					}
				}
			}
		}
		return hmRow;
	}

	/**
	 * Splits three semicolon lists read in parallel and returns one row per distinct GL
	 * description, keeping the GL of its first occurrence and summing the values; descriptions
	 * "A;B;A" with values "10;5;2.5" give A 12.5 and B 5.0. The value and description lists need
	 * at least as many entries as the GL list.
	 */
	public static ArrayList<PR_PurchaseTable> getDistinctGls(String i_sGl, String i_sGlDesc, String i_sValue) {
		String[] sGls = i_sGl.split(";");
		String[] sValues = i_sValue.split(";");
		String[] sGlsDesc = i_sGlDesc.split(";");
		
		ArrayList<PR_PurchaseTable> alResults = new ArrayList<PR_PurchaseTable>();
		ArrayList<String> alGls = new ArrayList<String>();

		for (int i = 0; i < sGls.length; i++) {
			Double dValue = Double.valueOf(sValues[i]);
			
			if(!alGls.contains(sGlsDesc[i])) {
				alGls.add(sGlsDesc[i]);
				
				PR_PurchaseTable oneRow = new PR_PurchaseTable();
				oneRow.setGl(sGls[i]);
				oneRow.setGlDesc(sGlsDesc[i]);
				oneRow.setValue(String.valueOf(dValue));
								
				alResults.add(oneRow);
			}else{
				for (int j=0; j<alResults.size(); ++j) {
					PR_PurchaseTable updatedRow = alResults.get(j);
					if (updatedRow.getGlDesc().compareTo(sGlsDesc[i]) == 0) {
						dValue = dValue + Double.valueOf(updatedRow.getValue());
						updatedRow.setValue(String.valueOf(dValue));
						// Setting j to the size ends the search at the first match, since each
						// description has only one row.
						j = alResults.size();
					}
				}
			}
		}
				
		return alResults;
	}

}
