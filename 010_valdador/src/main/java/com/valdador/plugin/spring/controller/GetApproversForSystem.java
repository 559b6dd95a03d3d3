/*
 * GET endpoint that returns, as a JSON array, the users holding the positions linked to one or
 * more values of the column nazwa_systemu. The values are given comma-separated in new_value. A
 * fixed select joins pm_cust_system_symbol_stanowiska to pm_positions by position symbol and to
 * UserTable by user oid. An OR group of equality filters, one per value, restricts the rows, and
 * the row maps are serialised as they come back.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/get_approvers")
public class GetApproversForSystem {
	public static Logger log = Logger.getLogger(GetApproversForSystem.class);
	@RequestMapping(value = "get", method = RequestMethod.GET)
    public @ResponseBody String attach(@RequestParam("old_value") String oldValue, @RequestParam("new_value") String newValue) {
		List<Map<String,Object>> records = new ArrayList<Map<String,Object>>();
    	try {
    		// With the -1 limit, empty pieces survive: "X,,Y" or a trailing comma also filters on
    		// an empty nazwa_systemu, and an empty new_value gives one such filter.
    		String[] valueSplitted = newValue.split(",", -1);
        	
            SQLFinder finder = FinderFactory.getSQLFinder();
            SQLBuilder builder = new SQLBuilder();
            
            // Rows have the same columns as in the dzial-based lookup, with the literal zrodlo
            // value telling the two sources apart.
            builder.setQuery("select pm_cust_system_symbol_stanowiska.symbol_stanowiska as symbol_stanowiska_osoby, UserTable.firstname + ' ' + UserTable.lastname as imie_i_nazwisko_osoby_z, "
            		+ "UserTable.userid as login_osoby_zatwierdzaj, 'Nie' as kolumna_edytowalna, 'System' as zrodlo"
        			+ " from pm_cust_system_symbol_stanowiska"
        			+ " INNER JOIN pm_positions ON pm_positions.positionsymbol = pm_cust_system_symbol_stanowiska.symbol_stanowiska"
        			+ " INNER JOIN UserTable on pm_positions.userid = UserTable.oid");
            
            // With OR, a row is kept when nazwa_systemu equals any listed value.
            GroupSQLFilter orGroup = new GroupSQLFilter(LogicOperator.OR);
            
            for(String oneValue : valueSplitted) {
            	orGroup.addFilter(new SimpleSQLFilter("nazwa_systemu",oneValue,FilterOperator.EQ));
            }
            builder.addFilter(orGroup);
            

    		// records is replaced only if the query returns.
    		records = finder.find(builder);
    	}catch(Exception e) {
    		log.error(e.getMessage(), e);
    	}
    	
    	// A failed query leaves the empty list, so the reply is "[]", the same as for no match.
    	JSONArray array = new JSONArray(records);
        log.debug("response=" + array);
    	return array.toString();
    
	}
}
