/*
 * Serves a GET endpoint at /addrow/addonerow that takes a table row as a JSON string, works out
 * its VAT percentage from kwota_vat_tab and kwota_netto_tab, and returns the JSON with changes.
 * When the percentage, rounded to one decimal, is whole, the first matching row of
 * pm_cust_stawka_vat adds stawka_vat and stawka_vat_liczba. Otherwise kwota_brutto_tab and
 * kwota_vat_tab are set to 0. Any exception is logged and the response is an empty string.
 */
package com.valdador.plugin.pf.spring.controller;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/addrow")
public class GetDataForNewRowController {

	public static Logger log = Logger.getLogger(GetDataForNewRowController.class);

	@RequestMapping(value = "addonerow", method = RequestMethod.GET)
	public @ResponseBody String attach(@RequestParam(value = "alldata") String allData) {
		
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(allData);
			double kwotaNetto = jsonObject.getDouble("kwota_netto_tab");
			double kwotaVAT = jsonObject.getDouble("kwota_vat_tab");
			// Example: netto 200 and VAT 46 give 46*100/200 = 23.0. A netto of 0 gives an infinite
			// or NaN value, which round cannot turn into a BigDecimal, so the request returns an
			// empty string.
			double procent = kwotaVAT * 100 / kwotaNetto;
			procent = round(procent, 1);
			
			// Only whole percentages are looked up: 23.0 passes, while 23.4 goes to the else
			// branch.
			if(procent % 1 == 0){
			
				SQLFinder finder = FinderFactory.getSQLFinder();
				SQLBuilder builder = new SQLBuilder();
				builder.setQuery("select top 1 stawka_vat, stawka_vat_liczba from pm_cust_stawka_vat");
				builder.addScalar("stawka_vat", StandardBasicTypes.STRING);
				builder.addScalar("stawka_vat_liczba", StandardBasicTypes.DOUBLE);
				// The cast drops the zero fraction, so the filter compares against the integer 23.
				builder.addFilter(new SimpleSQLFilter("stawka_vat_liczba", (int) procent));
				
				List<Map<String, Object>> data = finder.find(builder);
				// When no rate matches, the JSON goes back unchanged.
				if (data.size() > 0) {
					Map<String, Object> oneData = data.get(0);
					jsonObject.put("stawka_vat", oneData.get("stawka_vat"));
					jsonObject.put("stawka_vat_liczba", oneData.get("stawka_vat_liczba"));
				}
			} else {
				jsonObject.put("kwota_brutto_tab", 0);
				jsonObject.put("kwota_vat_tab", 0);
			}
			
			result = jsonObject.toString();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		return result;
	}
	
	private static double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();
		// Going through Double.toString uses the double's shortest decimal text. For example,
		// 22.95 rounds HALF_UP to 23.0 and is not skewed by its binary form.
		BigDecimal bd = new BigDecimal(Double.toString(value));
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}
}
