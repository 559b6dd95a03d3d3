/*
 * Offers the results of the stored query ckd_get_kz to a data chooser, passing both the page and
 * the count to a fresh ExecuteQueryDataChooser.
 */
package com.talrarex.util.extension.P0015.ckd.DC;

import com.talrarex.CUF.util.DataChoosers.ExecuteQueryDataChooser;
import com.talrarex.util.form.datachooser.DataChooser;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Klasa zwraca wyniki zapytania ckd_get_kz
 */
public class GetKz implements DataChooser
{

    public static Logger log = Logger.getLogger(GetKz.class);
	
    @Override
    public List<Map<String, String>> getDataChooserResult(int startItem, int limit, String orderProperty, String order, Map<String, String> criteria, Map<String, String> customKeys) 
	{
        log.trace("******************* GetKz - Start *************************");
        
        // The delegate chooses its query by the NameForQuery key, which this line adds to the
        // caller's customKeys map.
        customKeys.put("NameForQuery", "ckd_get_kz");
        DataChooser dc = new ExecuteQueryDataChooser();
    //zwrócenie ogólnego mechanizmu    
        return dc.getDataChooserResult(startItem, limit, orderProperty, order, criteria, customKeys);
      
    }    
    
    @Override
    public int getDataChooserResultSize(Map<String, String> criteria, Map<String, String> customKeys) {
        // The key is set again since the count is asked of a new delegate, which must run the same
        // named query.
        customKeys.put("NameForQuery", "ckd_get_kz");

        DataChooser dc = new ExecuteQueryDataChooser();
        
        return dc.getDataChooserResultSize( criteria, customKeys);
    }
}
