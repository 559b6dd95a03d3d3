package com.valdador.plugin.eo;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

/**
 * Lists every distinct product line name from pm_cust_product_lines, with no filter and no
 * parameters. The count read after filling is cached in a static field for
 * getDataChooserResultSize.
 */
@DataChooser
public class P0045DataChooserProductLine {
	
	private static int iloscWynikow;	
	public static Logger log = Logger.getLogger(P0045DataChooserProductLine.class);
	
	
	@Define
    public void definition(DataChooserDefinitionBuilder builder){
        builder
        	.id("eo-product-line")
            .name("Product line")
            .description("Product line")
            .icon(SilkIconPack.APPLICATION_GO)
            .category(Categories.CARGOTEC);
        
    }
	
    /**
     * Each row becomes a single-entry map keyed value. A repeated name in the table appears only
     * once in the list.
     */
    public void data(UserInfo currentUser, ComponentQueryData queryData, DataChooserResult result) {

    	SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		String sQuery = "SELECT col_product_line FROM pm_cust_product_lines";
		builder.setQuery(sQuery);
		builder.addScalar("col_product_line", StandardBasicTypes.STRING);	
	
		log.debug("sQuery: " + sQuery);
		
		List <Map<String,Object>> data = finder.find(builder);
		for (Map<String,Object> rec : data) {
			String line_name = (String)rec.get("col_product_line");
					
			Map<String, String> oneResult = new HashMap<String, String>();
    		oneResult.put("value", line_name);
    		// The check compares whole maps, so two rows with the same line name count as equal.
    		if(!result.getData().contains(oneResult))
	    		result.getData().add(oneResult);
		}
		
		//po wypełnieniu result czytamy tutaj jego wielkość aby później go zwrócić w żądaniu  
    	iloscWynikow = result.getTotal();
	}
	
	/**
	 * Returns the count stored by the most recent data call of any instance.
	 */
	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {
		return iloscWynikow;
    }
}
