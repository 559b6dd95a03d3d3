/*
 * Lists the product groups for one product line. It selects the matching rows from
 * pm_cust_product_lines, splits their comma-separated col_product_groups values, and adds each
 * distinct group name once. The count read after filling is cached in a static field and returned
 * by getDataChooserResultSize.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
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

@DataChooser
public class P0045DataChooserProductGroup {
	
	private static int iloscWynikow;	
	public static Logger log = Logger.getLogger(P0045DataChooserProductGroup.class);
	
	
	/**
	 * Takes the product line as a parameter, which the query uses as an equality filter.
	 */
	@Define
    public void definition(DataChooserDefinitionBuilder builder){
        builder
        	.id("eo-product-group")
            .name("Product Group")
            .description("Product Group")
            .icon(SilkIconPack.APPLICATION_GO)
            .category(Categories.CARGOTEC)
            .parameter()
				.id("product_line")
                .name("Product line")
                .description("Product line")
                .type(Types.STRING)
                .create();
        
    }
	
	
    public void data(UserInfo currentUser, ComponentQueryData queryData, Parameters parameters, DataChooserResult result) {

    	String product_line = (String)parameters.get("product_line");
    	
    	log.debug("Getting all product groups...");
    	SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		
		String sQuery = "SELECT col_product_line, col_product_groups FROM pm_cust_product_lines";
		builder.setQuery(sQuery);
		builder.addScalar("col_product_line", StandardBasicTypes.STRING);
		builder.addScalar("col_product_groups", StandardBasicTypes.STRING);
		// Only rows whose col_product_line equals the parameter are returned.
		builder.addFilter(new SimpleSQLFilter("col_product_line", product_line, FilterOperator.EQ));
	
		log.debug("sQuery: " + sQuery);
		
		List <Map<String,Object>> data = finder.find(builder);
		for (Map<String,Object> rec : data) {
			String groups = (String)rec.get("col_product_groups");
			// Rows with no groups are skipped before splitting.
			if(groups == null || groups.compareTo("") == 0) continue;
			
			// The split does not trim spaces. Example: "G1,,G2" gives "G1", "" and "G2", and the
			// empty entry is skipped. "G1, G2" gives " G2" with a leading space, which counts as a
			// different value from "G2".
			String temp[] = groups.split(",");
			for(String group : temp) {
				if(group.compareTo("") == 0) continue;
				Map<String, String> oneResult = new HashMap<String, String>();
		    	oneResult.put("value", group);
		    	// Duplicate names within one row or across rows are added only once.
		    	if(!result.getData().contains(oneResult))
		    		result.getData().add(oneResult);
			}
		}
		//po wypełnieniu result czytamy tutaj jego wielkość aby później go zwrócić w żądaniu  
    	iloscWynikow = result.getTotal();
	}
	
	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {    	
    	return iloscWynikow;
    }
}
