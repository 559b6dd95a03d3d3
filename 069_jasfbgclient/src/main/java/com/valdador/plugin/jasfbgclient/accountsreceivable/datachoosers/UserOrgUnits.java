/*
 * Serves as a data chooser that lists the organisational units of the user named by the
 * "sTaskUserName" criterion, one row per unit under the key "symbol_jed_org". The paging and
 * ordering arguments are not read, so every unit is returned in the order ClientTools gives them.
 */
package com.valdador.plugin.jasfbgclient.accountsreceivable.datachoosers;

import com.talrarex.util.form.datachooser.DataChooser;
import com.valdador.plugin.jasfbgclient.accountsreceivable.tools.ClientTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserOrgUnits implements DataChooser{

	private static final Logger log = Logger.getLogger(UserOrgUnits.class);
	private static int size;
	
	@Override
	public List<Map<String, String>> getDataChooserResult(int nStartItem,
			int nLimit, String sOrderProperty, String sOrder,
			Map<String, String> mCriteria, Map<String, String> mCustomKeys) {
		log.debug("UserOrgUnitsList DataChooser");
		
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();		
		// A null or empty array from ClientTools produces an empty list rather than an error.
		String[] orgUnits = ClientTools.getUserOrgUnits(mCriteria.get("sTaskUserName"));
		
		if (orgUnits != null && orgUnits.length > 0) {
			for (int i = 0; i < orgUnits.length; i++) {
				Map<String, String> oneResult = new HashMap<String, String>();
				oneResult.put("symbol_jed_org", orgUnits[i]);
				results.add(oneResult);
			}
		}
		
		size = results.size();
		return results;
	}

	@Override
	public int getDataChooserResultSize(Map<String, String> mCriteria,
			Map<String, String> mCustomKeys) {
		return 0;
	}

}
