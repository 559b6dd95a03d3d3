/*
 * Supplies a data chooser of SPK codes for a given konto, lok and mpk, with a description attached
 * to each code. data opens a session on the database named by the dbname_key parameter and loads
 * every wartosc-to-opis pair from dbo._WF_DIM_SPK into a map. It then asks getSpks for distinct
 * spk codes from pm_cust_tab_ksiegowan_kosztow through the workflow SQL finder. Each code gets its
 * description under spk_opis, and a row is kept when the query text appears, ignoring case, in
 * either the code or the description. The kept list is paged into the result, and any exception in
 * that work is logged and not rethrown.
 */
package com.valdador.plugin.actions.datachooser;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.dbexplorer.database.query.SelectQuery;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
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
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

/* SPK */
@DataChooser
public class GetSPK {
	
	public static Logger log = Logger.getLogger(GetSPK.class);

	/**
	 * Injected by Spring, and data uses it to resolve the database, so it must be set before the
	 * first query.
	 */
	@Autowired DatabaseExplorer databaseExplorer;
	
	/**
	 * The parameter ids declared here are the keys data reads from Parameters, so renaming one
	 * here requires the same change there.
	 */
	@Define
    public void definition(DataChooserDefinitionBuilder builder) {
            builder
            		.id("datachooser-spk")
                    .name("datachooser-spk.name")
                    .category(Categories.CUSTOM_DRGERARD)
                    .parameter()
                    .id("dbname_key")
                    .name("dbName")
                    .type(Types.STRING)
                    .create()
                    .parameter()
                    .id("konto_key")
                    .name("konto")
                    .type(Types.STRING)
                    .create()
                    .parameter()
                    .id("lok_key")
                    .name("lok")
                    .type(Types.STRING)
                    .create()
                    .parameter()
                    .id("mpk_key")
                    .name("mpk")
                    .type(Types.STRING)
                    .create()
                    .mapping()
                    .id("spk_opis")
                    .name("spk_opis")
                    .create();
                    
    }

	public void data(ComponentQueryData queryData,  DataChooserResult result, ActivityContextMap activityContextMap,
	            Parameters parameters) {	            
    	// The description table is read through this named database session, while getSpks reads
    	// codes through the separate workflow SQL finder.
    	Database database = databaseExplorer.get((String) parameters.get("dbname_key"));
    	database.withinSession( new SessionUnit<Void>() {
    	    @Override
    	    public Void doWork(DatabaseSession session) throws Exception {
    	    	try{
	    	    	HashMap<String, Object> mapaOpisow = new HashMap<String, Object>();
	        		// The whole dimension table is loaded on every call. When two rows share the
	        		// same wartosc, the later row overwrites the earlier one in the map.
	        		SelectQuery opisy = session.select().from("dbo", "_WF_DIM_SPK");
	        		List<com.valdador.dbexplorer.database.Record> opisyDataList = opisy.list();
	        		for (com.valdador.dbexplorer.database.Record oneRecord : opisyDataList) {
	        			mapaOpisow.put(oneRecord.get("wartosc").toString(), oneRecord.get("opis").toString());
	        		}
	    	    
		            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		            // Matching against the query text happens in Java below, after the SQL rows
		            // come back.
		            List<Map<String, Object>> spks = getSpks((String)parameters.get("konto_key"), (String)parameters.get("lok_key"), (String)parameters.get("mpk_key"), queryData.getQuery());
		            for(Map<String, Object> spk : spks) {
		            	spk.put("spk_opis", mapaOpisow.get(spk.get("value")));
		            	// Both sides are upper-cased, so the query "ab" keeps the code "XAB1". An
		            	// empty query keeps every row, because every string contains the empty
		            	// string.
		            	if (spk.get("value").toString().toUpperCase().contains(queryData.getQuery().toUpperCase()) || spk.get("spk_opis").toString().toUpperCase().contains(queryData.getQuery().toUpperCase()))
		            		data.add(spk);
		            }
		            
		            // For example, start 20 and limit 10 with 25 kept rows give an endItem of 30,
		            // which is clamped to 25, so the page holds rows 20 to 24.
		            int endItem = (queryData.getPagination().getStart() + queryData.getPagination().getLimit());
		        	if (endItem >= data.size())
		        		endItem = data.size();
		        	
		            result.setData(data.subList(queryData.getPagination().getStart(), endItem));
		            // The total counts every kept row, not just the rows on the returned page.
		            result.setTotal(data.size());
	            
    	    	}
    	    	catch(Exception e){
    	    		log.error(e.getMessage(), e);
    	    	}
	            // SessionUnit<Void> requires a return value, and null is the only value a Void can
	            // hold.
	            return null;
    	    }
    	});
        
    }
	
	/**
	 * Returns distinct spk codes under the alias value, limited to the exact konto and excluding
	 * NULL and empty codes. addScalar types that alias as a string.
	 */
	private List<Map<String, Object>> getSpks(String konto, String lok, String mpk, String filter) {
        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select distinct spk as value from pm_cust_tab_ksiegowan_kosztow");
        builder.addScalar("value", StandardBasicTypes.STRING);
        GroupSQLFilter filters = new GroupSQLFilter(LogicOperator.AND);
        
        filters.addFilter(new SimpleSQLFilter("spk", null, FilterOperator.NOTNULL));
        filters.addFilter(new SimpleSQLFilter("spk", "", FilterOperator.NOTEQ));
        filters.addFilter(new SimpleSQLFilter("konto", konto, FilterOperator.EQ));
        
        // An empty lok matches rows whose lok is empty or NULL, giving (lok = '' OR lok IS NULL)
        // inside the AND group, while a non-empty lok must match exactly.
        if (lok.compareTo("") == 0){
	        GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
	        filtersOR.addFilter(new SimpleSQLFilter("lok", lok, FilterOperator.EQ));
	        filtersOR.addFilter(new SimpleSQLFilter("lok", null, FilterOperator.ISNULL));
	        filters.addFilter(filtersOR);
        }
        else
        	filters.addFilter(new SimpleSQLFilter("lok", lok, FilterOperator.EQ));
        // Follows the same rule as lok: an empty mpk also accepts NULL values, and any other mpk
        // must match exactly.
        if (mpk.compareTo("") == 0){
	        GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
	        filtersOR.addFilter(new SimpleSQLFilter("mpk", mpk, FilterOperator.EQ));
	        filtersOR.addFilter(new SimpleSQLFilter("mpk", null, FilterOperator.ISNULL));
	        filters.addFilter(filtersOR);
        }
        else
        	filters.addFilter(new SimpleSQLFilter("mpk", mpk, FilterOperator.EQ));
        
        builder.addFilter(filters);
		List<Map<String, Object>> records = finder.find(builder);
        return records;
       
    }
}
