/*
 * Lists part types from pm_cust_part_types, each with its sourcing and logistic flags. Non-empty
 * chooser parameters can override those flags for every row. Identical rows are added only once.
 * The count read after filling is cached in a static field, which is shared by all instances and
 * returned by getDataChooserResultSize.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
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

@DataChooser
public class P0045DataChooserPartType {
	
	/**
	 * Holds the count from the most recent data call that returned rows, across all instances.
	 */
	private static int iloscWynikow;	
	public static Logger log = Logger.getLogger(P0045DataChooserPartType.class);
	
	
	/**
	 * Takes the two flags as optional parameters and maps them back into form fields with the same
	 * ids.
	 */
	@Define
    public void definition(DataChooserDefinitionBuilder builder){
        builder
        	.id("eo-part-type")
            .name("Part type")
            .description("Part type")
            .icon(SilkIconPack.APPLICATION_GO)
            .category(Categories.CARGOTEC)
            .parameter()
				.id("sourcing_needed")
                .name("Sourcing needed")
                .description("Sourcing needed")
                .type(Types.STRING)
                .create()
            .parameter()
				.id("logistic_needed")
                .name("Logistic needed")
                .description("Logistic needed")
                .type(Types.STRING)
                .create()
            .mapping()
            	.id("sourcing_needed")
                .name("Sourcing needed")
                .description("Sourcing needed")
                .create()
            .mapping()
            	.id("logistic_needed")
                .name("Logistic needed")
                .description("Logistic needed")
                .create();
        
    }
	
	
    public void data(UserInfo currentUser, ComponentQueryData queryData, Parameters parameters, DataChooserResult result) {

    	// An empty string in either parameter means "use the database value". The compareTo calls
    	// below need both parameters to be non-null.
    	String defined_sourcing_needed = (String)parameters.get("sourcing_needed");
    	String defined_logistic_needed = (String)parameters.get("logistic_needed");
    	
    	log.debug("Getting all part types...");
    	SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		String sQuery = "SELECT col_part_type, col_logistic, col_sourcing FROM pm_cust_part_types";
		builder.setQuery(sQuery);
		builder.addScalar("col_part_type", StandardBasicTypes.STRING);
		builder.addScalar("col_logistic", StandardBasicTypes.STRING);
		builder.addScalar("col_sourcing", StandardBasicTypes.STRING);
	
		log.debug("sQuery: " + sQuery);
		
		List <Map<String,Object>> data = finder.find(builder);
		int nEndItem = 0;
		if(data.size() > 0) 
		{
			String part_type = "";
			String sourcing_needed = "";
			String logistic_needed = "";
			for (Map<String,Object> rec : data) {
				part_type = (String)rec.get("col_part_type");
				sourcing_needed = (String)rec.get("col_sourcing");
				logistic_needed = (String)rec.get("col_logistic");
				
				// An override replaces the flag on every row. Example: sourcing_needed "Yes" makes
				// every part type report "Yes", whatever its col_sourcing value is.
				if(defined_sourcing_needed.compareTo("") != 0) sourcing_needed = defined_sourcing_needed;
				if(defined_logistic_needed.compareTo("") != 0) logistic_needed = defined_logistic_needed;
						
				Map<String, String> oneResult = new HashMap<String, String>();
	    		oneResult.put("value", part_type);
	    		oneResult.put("sourcing_needed", sourcing_needed);
	    		oneResult.put("logistic_needed", logistic_needed);
	    		// HashMap equality compares all three entries, so duplicate database rows collapse
	    		// into one. Rows that differ only in an overridden flag also collapse.
	    		if(!result.getData().contains(oneResult))
		    		result.getData().add(oneResult);
			}
			
			//po wypełnieniu result czytamy tutaj jego wielkość aby później go zwrócić w żądaniu  
	    	iloscWynikow = result.getTotal();
		}		
	}
	
	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {    	
    	return iloscWynikow;
    }
}
