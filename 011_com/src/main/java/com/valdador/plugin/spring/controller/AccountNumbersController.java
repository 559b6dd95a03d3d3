/*
 * Serves a GET endpoint under /account that returns every account number stored for one contractor
 * number. The SQL text is kept in data rather than in code: getQuery reads it by name from the
 * pm_dbqueries table. getAccountNumbers then runs it through the SQL finder with a filter on
 * nr_kontrahenta and copies the nr_rachunku column into an array.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/account")
public class AccountNumbersController {
	public static Logger log = Logger.getLogger(AccountNumbersController.class);

	@RequestMapping(value = "getaccountnumbers", method = RequestMethod.GET)
	public @ResponseBody String[] getAccountNumbers(@RequestParam("contractor_number")String contractorNumber) throws Exception {
		String query = getQuery("pzk_nr_rachunku_bankowego_wszystkie_dane");
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery(query);
		builder.addScalar("nr_rachunku",StandardBasicTypes.STRING);
		builder.addScalar("nr_kontrahenta",StandardBasicTypes.STRING);
		// The filter applies contractorNumber to the nr_kontrahenta column, so the stored query
		// must expose that column.
		builder.addFilter(new SimpleSQLFilter("nr_kontrahenta", contractorNumber));
		List<Map<String, Object>> data = sqlFinder.find(builder);
		// The array is sized to the row count, so a contractor with no rows gets an empty array.
		String [] rachunki = new String[data.size()];
		for (int i = 0; i < data.size(); i++){
			Map<String, Object> oneData = data.get(i);
			rachunki[i] = oneData.get("nr_rachunku").toString();
		}
		return rachunki;
	}

	/**
	 * The query name is bound as the textvalue parameter rather than concatenated into the SQL.
	 */
	private String getQuery(String queryName){
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select * from pm_dbqueries where query_name=:textvalue");
		builder.addScalar("query",StandardBasicTypes.STRING);
		builder.setParameter("textvalue",queryName);
		List<Map<String, Object>> data = sqlFinder.find(builder);
		String query = "";
		// Only the first row is used. If no query of that name exists, data.get(0) throws
		// IndexOutOfBoundsException, which propagates out of the request handler.
		query = data.get(0).get("query").toString();

		return query;
	}

}
