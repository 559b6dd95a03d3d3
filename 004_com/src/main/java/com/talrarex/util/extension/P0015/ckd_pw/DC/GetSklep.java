/*
 * Serves a shop picker for workflow forms. definition registers the chooser, and data takes the
 * shop list from DataMethods, filters it by the typed text, then pages it. Each entry is a map
 * with a single "value" key. The full match count goes to setTotal, while only the requested page
 * goes to setData.
 */
package com.talrarex.util.extension.P0015.ckd_pw.DC;

import com.talrarex.util.extension.P0015.ckd.DC.GetReferencja;
import com.valdador.lm.categories.Categories;
import com.valdador.plugin.lm.util.extension.P0015.getDataMethods.DataMethods;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@SuppressWarnings({ "restriction", "deprecation" })
@DataChooser
public class GetSklep {

	public static Logger log = Logger.getLogger(GetReferencja.class);

	@Autowired
	private DataMethods dataMethodsService;

	@Define
	public void definition(DataChooserDefinitionBuilder builder) {
		builder
		.id("datachooser-get-sklep")
		.name("datachooser-get-sklep.name")
		.category(new Category[] { Categories.CLIENT })
		;
	}

	public void data(ComponentQueryData queryData, DataChooserResult result, ActivityContextMap acm, Parameters cm) {

		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		String sFindValue = queryData.getQuery();
		try {
			// A null list throws here and, like any failure in this block, is only logged, so
			// result is left with no data and no total.
			List<String> shopList = dataMethodsService.getAllSklepySymbolName();
			if (shopList == null)
				throw new NullPointerException("Brak listy sklepow");

			int iShopListSize = shopList.size();
			
			// A null or empty query returns every shop; otherwise a shop matches when it contains
			// the query, ignoring case.
			if(sFindValue != null && sFindValue.compareToIgnoreCase("") != 0) {
				for(int i=0; i < iShopListSize; i++){

					Map<String, Object> oneResult = new HashMap<String, Object>();
					String sTemp = shopList.get(i).toString();
					if (sTemp.toUpperCase().indexOf(sFindValue.toUpperCase()) != -1){

						// An exact match, ignoring case, echoes the query as typed: query "abc"
						// against shop "ABC" gives value "abc", while query "ab" gives "ABC".
						if (sTemp.compareToIgnoreCase(sFindValue) == 0)
							oneResult.put("value",  sFindValue);
						else
							oneResult.put("value",  sTemp);

						results.add(oneResult);
					}
				}
			}
			else{				
				for(int i=0; i < iShopListSize; i++){
					Map<String, Object> oneResult = new HashMap<String, Object>();
					String sTemp = shopList.get(i).toString();
					oneResult.put("value",  sTemp);			
					results.add(oneResult);
				}

			}
			
			// The page end is start plus limit, clamped to the match count: start 20, limit 10 and
			// 25 matches give end 25, so setData gets items 20 to 24 and setTotal gets 25.
			int end = queryData.getPagination().getStart() + queryData.getPagination().getLimit();
				if(end >= results.size()) {
					end = results.size();
				}
				
			result.setData(results.subList(queryData.getPagination().getStart(), end));	
			result.setTotal(results.size());

		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}	
		
	}

}
