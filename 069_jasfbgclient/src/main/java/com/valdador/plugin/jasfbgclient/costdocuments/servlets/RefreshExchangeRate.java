/*
 * Answers a POST whose JSON body names a currency and a date by looking up the newest rate stored
 * strictly before that date in the currency exchange rate table. The request is parsed with
 * Jackson, and the date is reduced to a yyyy-MM-dd string for the SQL parameter. The query runs
 * through the platform SQL finder. The reply is the rate as text, null when no earlier row exists,
 * or an empty string when anything throws.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.List;
import java.util.Map;

import org.hibernate.type.StandardBasicTypes;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = {"/custom/servlet"})
public class RefreshExchangeRate {
	
	private static final Logger log = LoggerFactory.getLogger(RefreshExchangeRate.class);
	
	@RequestMapping(value = "getExchangeRate", method = RequestMethod.POST)
	@ResponseBody
	public String getExchangeRate(@RequestParam String jSon) {
		String rate = null;
		DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
		try {
			ObjectMapper mapper = new ObjectMapper();
			@SuppressWarnings("unchecked")
			Map<String, Object> reqData = mapper.readValue(jSon, Map.class);
			
			String currency = (String) reqData.get("currency");
			// The date value goes through Joda's DateTime(Object) constructor, so its JSON type
			// must be one Joda can convert; anything else throws and ends in the empty-string
			// reply.
			DateTime date = new DateTime(reqData.get("date"));
			String destDate = date.toString(formatter);
			
			SQLBuilder builder = new SQLBuilder();
			// The strict less-than, descending order and limit 1 together pick the latest rate
			// before the requested day, never a rate recorded on that day itself.
			builder.setQuery("select * from pm_cuf_currencyexchangerate where code=:code and date < to_date(:dateCondition,'YYYY-MM-DD') order by  date desc limit 1");
			builder.setParameter("code", currency);
			builder.setParameter("dateCondition", destDate);
			builder.addScalar("rate", StandardBasicTypes.DOUBLE);
			SQLFinder finder = FinderFactory.getSQLFinder();
			List<Map<String, Object>> dbData = finder.find(builder);
			// Limit 1 means at most one row comes back, so the loop just takes that row's rate;
			// with no rows, rate stays null.
			for (Map<String, Object> data : dbData) {
				rate = String.valueOf(data.get("rate"));
			}
			return rate;
		} catch (Exception ex) {
			log.error(ex.getMessage());
			return "";
		}
	}
}
