/*
 * Builds SQL text against pm_idx_ tables, runs it through one shared SQLFinder, and reshapes each
 * row map for the caller. Free-text values pass through escapeSql, and column, table and sort
 * names through isIdentifier or isColumnList, before they are concatenated. A name that fails
 * these checks is logged, and the method returns its empty result at once. Query errors are caught
 * inside each method, so callers get an empty list, 0 or null, not an exception.
 */
package com.talrarex.util.extension.P0015.getDataMethods;

import com.talrarex.util.extension.P0015.Functions;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class GetDataFromProcess {
    
    public static Logger log = Logger.getLogger(GetDataFromProcess.class);
    
    /**
     * Created once when the class loads and shared by every method.
     */
    private static SQLFinder finder = FinderFactory.getSQLFinder();
	
    // Doubles single quotes so the value cannot close an SQL string literal
    private static String escapeSql(String sValue){
        if(sValue == null){
            return null;
        }
        // For example O'Neil becomes O''Neil. Null stays null, and concatenation would then insert
        // the text null.
        return sValue.replace("'", "''");
    }
    
    // Column and table names are limited to letters, digits and underscores
    private static boolean isIdentifier(String sName){
        // Java's \w covers letters, digits and underscore, and matches needs the whole string, so
        // "nr_oracle" passes while "a.b" and "" fail.
        return sName != null && sName.matches("\\w+");
    }
    
    // A comma separated list of column names
    private static boolean isColumnList(String sColumns){
        // Spaces around commas are allowed, so "nip, nr_oracle" passes; an empty string or any
        // other character fails.
        return sColumns != null && sColumns.matches("\\s*\\w+\\s*(,\\s*\\w+\\s*)*");
    }
    
    /**
     * Finds rows whose dostawca and nip contain the given text anywhere and whose data_wystawienia
     * is greater than sData. Each row is returned under the keys set below.
     */
    public static List<Map<String,String>> getOryginalInvoice(int iOffset, int iLimit,String sDostawca, String sNIP, String sData){
       String sQuery = "select nr_ewidencyjny, nr_faktury, dostawca, nip, data_wystawienia, "
    		   + "wartosc_faktury_netto_w_pln, nr_oracle  from pm_idx_proces_faktur "
    		   + "where dostawca like '%" +escapeSql(sDostawca)+ "%' and nip like '%" +escapeSql(sNIP)+"%' "
    		   + "and data_wystawienia > '" +escapeSql(sData)+ "'";
       
	   List<Map<String, String>> response  =  new ArrayList<Map<String, String>>();
       try {
		SQLBuilder builder = new SQLBuilder();
		
		builder.setQuery(sQuery);
		List<Map<String, Object>> list = finder.find(builder);
		
		if(list.size() > 0) {
        	for(Map<String, Object> wiersz : list) {
        		Map<String, String> map = new HashMap<String, String>();
        		map.put("dostawca_dc", (String) wiersz.get("dostawca"));
        		map.put("nr_faktury_dc", (String) wiersz.get("nr_faktury"));
        		map.put("nip_dc", (String) wiersz.get("nip"));
        		map.put("data_wystawienia_dc", (String) wiersz.get("data_wystawienia"));
        		// The amount is read with toString, so a numeric column type is accepted. An
        		// exception inside the loop ends it, and the rows already added are returned.
        		map.put("kwota_faktury_dc",  wiersz.get("wartosc_faktury_netto_w_pln").toString());
        		map.put("nr_oracle",  (String) wiersz.get("nr_oracle"));
        		map.put("nr_ewidencyjny",  (String) wiersz.get("nr_ewidencyjny"));
        		response.add(map);
        	}
		}
       }catch(Exception e1) {
    	   log.error(e1.getMessage(), e1);
       }
	   return response;
   }
    
    
    /**
     * Rows must match sNrOracle and the fixed column conditions. Each criteria entry then adds a
     * prefix match, and the result is sorted by orderProperty.
     */
    public static List<Map<String,String>> getOryginalInvoiceForAdvance(int iOffset, int iLimit,String sNrOracle, String sData, Map<String,String> criteria,
    		String orderProperty,
    		String order){
       String sQuery = "select distinct nr_ewidencyjny, nr_faktury, dostawca, nip, data_wystawienia, "
    		   + "wartosc_faktury_netto_w_walucie, wartosc_faktury_brutto_w_pln, nr_oracle, siedziba, waluta, processid  from pm_idx_proces_faktur "
    		   + "where nr_oracle = '" +escapeSql(sNrOracle)+ "' and nr_przedplaty='' and akceptacja_do_zaplaty='NIE' "
    				   + "and wygenerowano_przedplate='' ";
       
       List<Map<String, String>> response  =  new ArrayList<Map<String, String>>();
       
       // orderProperty must be a plain column name, and order may be null, blank, asc or desc in
       // any case. Otherwise nothing is queried and the empty list is returned.
       if(!isIdentifier(orderProperty) || (order != null && !order.trim().isEmpty()
    		   && !order.trim().equalsIgnoreCase("asc") && !order.trim().equalsIgnoreCase("desc"))){
    	   log.error("Invalid sort column or direction: " + orderProperty + " " + order);
    	   return response;
       }
       
       // criteria must not be null. One bad key stops the whole search, even after earlier keys
       // were appended.
       Set<String> criteriaKeys = criteria.keySet();
       for(String singleCrit: criteriaKeys){
    	   if(!isIdentifier(singleCrit)){
    		   log.error("Invalid search column: " + singleCrit);
    		   return response;
    	   }
    	   String critety = criteria.get(singleCrit);    	   
     	   critety = Functions.changeParamSearch(critety,  "*", "%");
     	   // Each value, after Functions.changeParamSearch with "*" and "%", is escaped and given
     	   // a trailing %, so key nip adds a clause of the form nip like '<value>%'.
     	   sQuery+=" and "+singleCrit+ " like '"+escapeSql(critety)+"%'";
        }
       
       // With order null or blank the clause ends after the column, leaving the direction to the
       // database default.
       sQuery+= " order by "+orderProperty+" " +(order == null ? "" : order.trim());
		
       try {
		SQLBuilder builder = new SQLBuilder();
		
		builder.setQuery(sQuery);
		List<Map<String, Object>> list = finder.find(builder);
		
		if(list.size() > 0) {
        	for(Map<String, Object> wiersz : list) {
        		Map<String, String> map = new HashMap<String, String>();
        		map.put("dostawcac", (String) wiersz.get("dostawca"));
        		map.put("nr_fakturyc", (String) wiersz.get("nr_faktury"));
        		map.put("nip", (String) wiersz.get("nip"));
        		map.put("data_wystawienia", (String) wiersz.get("data_wystawienia"));
        		map.put("kwota_faktury",  wiersz.get("wartosc_faktury_netto_w_walucie").toString());
        		map.put("nr_oracle",  (String) wiersz.get("nr_oracle"));
        		map.put("nr_ewidencyjny",  (String) wiersz.get("nr_ewidencyjny"));
        		map.put("siedziba",  (String) wiersz.get("siedziba"));
        		map.put("faktura_processid",  (String) wiersz.get("processid"));
        		map.put("waluta",  (String) wiersz.get("waluta"));
        		response.add(map);
        	}
		}
       }catch(Exception e1) {
    	   log.error(e1.getMessage(), e1);
       }
	   return response;
   }
 		
    
    
    /**
     * Counts rows of pm_idx_<sProcessNameId> whose sIdName equals sIdValue. For ("proces_faktur",
     * "nr_faktury", "FV/1") it runs select nr_faktury from pm_idx_proces_faktur where nr_faktury=
     * 'FV/1'. Invalid names, no match and query failure all give 0.
     */
    public static int checkDuplicate(String sProcessNameId, String sIdName, String sIdValue){
        int sResult = 0;
        if(!isIdentifier(sIdName) || !isIdentifier(sProcessNameId)){
            log.error("Invalid process or column name: " + sProcessNameId + ", " + sIdName);
            return sResult;
        }
        String sQuery = "select "+sIdName+" from pm_idx_"+sProcessNameId+" where "+sIdName+"= '"+escapeSql(sIdValue)+"'";
        
        
        List<Map<String, Object>> list = null;
	 	   try {
	 			SQLBuilder builder = new SQLBuilder();
	 			builder.setQuery(sQuery);
	 			list = finder.find(builder);
	 		}catch(Exception e1) {
	 			// The failure goes to standard error, not the logger, and list stays null, so 0 is
	 			// returned.
	 			e1.printStackTrace();
	 		}
        
       
        if(list != null){
        	if(list.size() > 0){
                sResult = list.size();
            }
        }
       
        return sResult;
    }
    
    /**
     * sColumnSelect may list several columns. Only the first matching row comes back, as an
     * Object[] typed as Object, or null for invalid names, no rows or failure.
     */
    public static Object getVariableValueFromProcess(String sProcessNameId, String sIdName, String sIdValue, String sColumnSelect){
        Object sResult = null;
        if(!isIdentifier(sIdName) || !isIdentifier(sProcessNameId) || !isColumnList(sColumnSelect)){
            log.error("Invalid process or column name: " + sProcessNameId + ", " + sIdName + ", " + sColumnSelect);
            return sResult;
        }
        String sQuery = "select "+sColumnSelect+" from pm_idx_"+sProcessNameId+" where "+sIdName+"= '"+escapeSql(sIdValue)+"'";
        
        List<Object[]> list = new ArrayList<Object[]>();
        try {
 			SQLBuilder builder = new SQLBuilder();
 			builder.setQuery(sQuery);
 			List<Map<String, Object>> finder_results = finder.find(builder);
 			if(finder_results.size() > 0){
				for(Map<String, Object> wiersz : finder_results) {
					// Values are copied in the order of the row map's key set, which depends on
					// the map finder returns, not on the order in sColumnSelect.
					Object[] oneResult = new Object[wiersz.keySet().size()];
					int i = 0;
					for(String key : wiersz.keySet()) {
						oneResult[i] = wiersz.get(key);
						i++;
					}
					
					list.add(oneResult);
					
				}
				
 			}
 			
 		}catch(Exception e1) {
 			e1.printStackTrace();
 		}
       
        if(list != null){
        	if(list.size() > 0){
                sResult = list.get(0);
            }
        }
        
        
       
        return sResult;
    }
}
