/*
 * Returns rows from the v_koszty_ese view for a given ESE identifier and company, as UTF-8 JSON.
 * The two request values become criteria keyed by identyfikator and identyfikator_firmy and are
 * passed to DBTools.GetDataFromDB. If that call throws, the error is logged and the response body
 * is null.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import com.valdador.plugin.jasfbgclient.costdocuments.util.DBTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/custom/servlet")
public class ESEDataGetter {
	private static final Logger log = LoggerFactory.getLogger(ESEDataGetter.class);

	@RequestMapping(value = "getESEData", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
	@ResponseBody
	public List<Map<String, String>> getESEData(@RequestParam String ese_id, String company_id) {
		log.debug("*** GetTableData ***");
		Map<String, String> criteria = new HashMap<String, String>();
		criteria.put("identyfikator", ese_id);
		criteria.put("identyfikator_firmy", company_id);
		List<Map<String, String>> clientData = null;
		try {
			clientData = DBTools.GetDataFromDB("v_koszty_ese", criteria);
		} catch (Exception e) {
			log.error("Wystąpił problem podczas pobierania danych z ESE.");
			log.error(e.getMessage(), e);
		}
		return clientData;
	}
}
