/*
 * Supplies a workflow form data chooser that searches vendors by number or name. data runs one SQL
 * query on pm_cust_kontrahenci with the user's typed text and turns each distinct row into a
 * result map. The row count goes into a static field, which getDataChooserResultSize returns.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFilter;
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
public class P0045DataChooserVendor {
	
	/**
	 * Static, so it holds the total of the latest search made by any instance.
	 */
	private static int iloscWynikow;
	
	public static Logger log = Logger.getLogger(P0045DataChooserVendor.class);
	
	@Define
	public void definition(DataChooserDefinitionBuilder builder) {
		builder.id("eo-vendor-dc")
				.name("Vendor")
				.description("Vendor")
				.icon(SilkIconPack.APPLICATION_GO)
				.category(new Category[]{Categories.CARGOTEC})
				.mapping().id("vendor_name").name("Nazwa dostawcy").description("Nazwa dostawcy").create();
	}
	
	public void data(UserInfo currentUser, ComponentQueryData queryData, DataChooserResult result) {
		try{
			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			String sQuery = "SELECT DISTINCT bp_partner as vendor_no, bp_name as vendor_name FROM pm_cust_kontrahenci";
			builder.setQuery(sQuery);
			builder.addScalar("vendor_no", StandardBasicTypes.STRING);
			builder.addScalar("vendor_name", StandardBasicTypes.STRING);
			 GroupSQLFilter mainFilter = new GroupSQLFilter(LogicOperator.OR);    
			 // Both LIKE filters wrap the typed text in % wildcards and are joined with OR, so
			 // typing 12 matches vendors whose number or name contains 12 anywhere.
			 mainFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("bp_partner", "%"+queryData.getQuery()+"%", FilterOperator.LIKE)});
			 mainFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("bp_name", "%"+queryData.getQuery()+"%", FilterOperator.LIKE)});
			 builder.addFilter(mainFilter);
			log.debug("sQuery: "+sQuery);
	        List<Map<String,Object>> data = finder.find(builder); 
	        for (Map<String, Object> rec : data) {
				Map<String, String> oneItem = new HashMap<String, String>();
				// value carries the vendor number, which becomes the chosen value; vendor_name
				// fills the mapping declared in definition.
				oneItem.put("value", (String)rec.get("vendor_no"));
				oneItem.put("vendor_name", (String)rec.get("vendor_name"));
				result.getData().add(oneItem);
			}
		}
		catch (Exception e){
			// A failure while building or running the query is logged, not thrown, so the chooser
			// returns whatever rows were added before it, possibly none.
			log.error("Błąd wyszukiwania kontrahentów.");
			log.error(e.getMessage(),e);
		}
        // Runs after the try/catch, so the count is updated even when the search failed.
        iloscWynikow = result.getTotal();
	}
	
	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {
		return iloscWynikow;
	}
	
}
