/*
 * Offers the results of the stored query ckd_get_kdh to a data chooser by delegating both the page
 * and the count to a new ExecuteQueryDataChooser.
 */
package com.talrarex.util.extension.P0015.ckd.DC;

import com.talrarex.CUF.util.DataChoosers.ExecuteQueryDataChooser;
import com.talrarex.util.form.datachooser.DataChooser;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Klasa zwraca wyniki zapytania ckd_get_kdh
 */
public class GetKdh implements DataChooser 
{
    public static Logger log = Logger.getLogger(GetKdh.class);
	
    @Override
    public List<Map<String, String>> getDataChooserResult(int startItem, int limit, String orderProperty, String order, Map<String, String> criteria, Map<String, String> customKeys) 
	{
        log.trace("******************* GetKdh - Start *************************");
        
        // ExecuteQueryDataChooser selects its query by NameForQuery, and this key is written into
        // the caller's customKeys map.
        customKeys.put("NameForQuery", "ckd_get_kdh");

        DataChooser dc = new ExecuteQueryDataChooser();
        
        return dc.getDataChooserResult(startItem, limit, orderProperty, order, criteria, customKeys);
      
    }    
    
    @Override
    public int getDataChooserResultSize(Map<String, String> criteria, Map<String, String> customKeys) 
	{
        // The key is repeated here because the count comes from a separate delegate, which must
        // run the same named query.
        customKeys.put("NameForQuery", "ckd_get_kdh");

        DataChooser dc = new ExecuteQueryDataChooser();
        
        return dc.getDataChooserResultSize( criteria, customKeys);
    }
		
}
