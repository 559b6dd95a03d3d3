/*
 * Looks up rows for a data chooser by running the stored query registered as ckd_get_pw_ksie,
 * handing both the page of rows and the total count to a fresh ExecuteQueryDataChooser.
 */
package com.talrarex.util.extension.P0015.ckd_pw.DC;

import com.talrarex.CUF.util.DataChoosers.ExecuteQueryDataChooser;
import com.talrarex.util.form.datachooser.DataChooser;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@SuppressWarnings("restriction")
public class GetKsie implements DataChooser {
	public static Logger log = Logger.getLogger(GetKsie.class);

	@Override
	public List<Map<String, String>> getDataChooserResult(int start, int limit,
			String sort, String dir, Map<String, String> criteria,
			Map<String, String> params) {
		log.trace("******************* GetKsie - Start *************************");		
		
		// delegate to the generic query data chooser with the named query
		params.put("NameForQuery", "ckd_get_pw_ksie");
		DataChooser dc = new ExecuteQueryDataChooser();
		
		return dc.getDataChooserResult(start, limit, sort, dir, criteria, params);
	}

	@Override
	public int getDataChooserResultSize(Map<String, String> criteria,
			Map<String, String> customKeys) {
		
		// Uses the same query name as getDataChooserResult, so the count matches the rows paged
		// there.
		customKeys.put("NameForQuery", "ckd_get_pw_ksie");
		
		DataChooser dc = new ExecuteQueryDataChooser();
		return dc.getDataChooserResultSize(criteria, customKeys);
	}

}
