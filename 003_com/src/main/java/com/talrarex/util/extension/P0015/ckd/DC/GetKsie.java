/*
 * Exposes the stored query ckd_get_ksie_all as a data chooser component. definition registers its
 * id, name key and client category. data runs the query through ExecuteQueryDataChooser, copies
 * the rows into object maps and pages them with the caller's pagination.
 */
package com.talrarex.util.extension.P0015.ckd.DC;

import com.talrarex.CUF.util.DataChoosers.ExecuteQueryDataChooser;
import com.talrarex.util.form.datachooser.DataChooser;
import com.valdador.lm.categories.Categories;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Klasa zwraca wyniki zapytania ckd_get_ksie_all
 */
public class GetKsie
{
    public static Logger log = Logger.getLogger(GetKsie.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder)
    {
        builder.id("datachooser-get-ksie")
            .name("datachooser-get-ksie.name")
            .category(Categories.CLIENT);
    }

    public void data(ComponentQueryData queryData, DataChooserResult result, ActivityContextMap activityContextMap, Parameters parameters)
    {
		// The delegate is called with start 0, limit 0, no ordering and empty criteria, and the
		// page is cut from queryData further down.
		int startItem = 0;
		int limit = 0;
		String orderProperty = "";
		String order = "";
		Map<String, String> criteria = new HashMap<String, String>();
		Map<String, String> customKeys = new HashMap<String, String>();
        log.trace("******************* GetKsie - Start *************************");
        
        customKeys.put("NameForQuery", "ckd_get_ksie_all");
    	DataChooser dc = new ExecuteQueryDataChooser();
        List<Map<String, String>> results = dc.getDataChooserResult(startItem, limit, orderProperty, order, criteria, customKeys);
		// The rows are copied because a List of String maps cannot be passed where
		// DataChooserResult expects maps of String to Object.
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for(Map<String,String> element : results){
			Map<String,Object> newMap = new HashMap<String, Object>();
			for (Map.Entry<String,String> entry : element.entrySet()){
				newMap.put(entry.getKey(),entry.getValue());
			}
			list.add(newMap);
		}
		// For example, 25 rows with start 20 and limit 10 give an end of 30, clamped to 25, so
		// rows 20 to 24 are set.
		int endItem = queryData.getPagination().getStart() + queryData.getPagination().getLimit();
        if (endItem >= list.size())
        {
        	endItem = list.size();
		}
	    result.setData(list.subList(queryData.getPagination().getStart(), endItem));
        // The total is the full row count, not the page size.
        result.setTotal((int)list.size());
    }
}
