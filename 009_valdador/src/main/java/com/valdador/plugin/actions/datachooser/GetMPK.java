/*
 * Supplies a data chooser listing the distinct cost-centre codes booked against an account and,
 * optionally, a location, each with a description from _WF_DIM_MPK. definition registers the
 * chooser id, three string parameters and the mpk_opis output column. data resolves the database
 * named by dbname_key and builds a code-to-description map within a session. It then fetches the
 * matching codes through getMpks, attaches descriptions, keeps the rows whose code or description
 * contains the query, and returns the requested page with the total match count.
 */
package com.valdador.plugin.actions.datachooser;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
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

@DataChooser
public class GetMPK {

	/**
	 * Static and shared; receives any exception caught while building a result.
	 */
	public static Logger log = Logger.getLogger(GetMPK.class);

    /**
     * Injected, and used to pick the database named in dbname_key.
     */
    @Autowired
    DatabaseExplorer databaseExplorer;

    /**
     * Parameter ids are the keys data passes to getMpks, and the mapping id mpk_opis must equal
     * the key added to each row.
     */
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("datachooser-mpk")
                .name("datachooser-mpk.name")
                .category(Categories.CUSTOM_DRGERARD)
                .parameter().id("dbname_key").name("dbName").type(Types.STRING).create()
                .parameter().id("konto_key").name("konto").type(Types.STRING).create()
                .parameter().id("lok_key").name("lok").type(Types.STRING).create()
                .mapping().id("mpk_opis").name("mpk_opis").create();
    }

    @SuppressWarnings("serial")
	public void data(final ComponentQueryData queryData, DataChooserResult result,
    		ActivityContextMap activityContextMap, final Parameters parameters) {
    	
    	Database database = databaseExplorer.get(parameters.get("dbname_key"));
    	database.withinSession(new SessionUnit<Void>() {
			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				try {
					
					// Code text from wartosc maps to its opis; a repeated code keeps the
					// description from its last row.
					HashMap<String, Object> mapaOpisow = new HashMap<String, Object>();
					SelectQuery opisy = session.select()
							.from("dbo", "_WF_DIM_MPK");
	    	    	
					List<Record> opisyDataList = opisy.list();
		    		
		    		for (Record oneRecord : opisyDataList) {
		    			mapaOpisow.put(oneRecord.get("wartosc").toString(), oneRecord.get("opis").toString());
		    		}
	    	    	
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					// The query text is passed to getMpks as well, but the narrowing by query
					// happens in the loop below.
					List<Map<String, Object>> mpks = getMpks(parameters.get("konto_key"), parameters.get("lok_key"), queryData.getQuery());
					for (Map<String, Object> mpk : mpks) {
						// A code missing from _WF_DIM_MPK gets null as its description.
						mpk.put("mpk_opis", mapaOpisow.get(mpk.get("value")));
						// Keeps a row when the query appears, case-insensitively, in the code or
						// the description; an empty query keeps all rows.
						if ( mpk.get("value").toString().toUpperCase().contains(queryData.getQuery().toUpperCase()) || mpk.get("mpk_opis").toString().toUpperCase().contains(queryData.getQuery().toUpperCase()) ) 
						{
							data.add(mpk);
						}
					}
	
					// End of the page, clamped to the match count. Example: start 0, limit 50 and
					// 12 matches give rows 0 to 11 with a total of 12.
					int endItem = queryData.getPagination().getStart()
							+ queryData.getPagination().getLimit();
					if (endItem >= data.size()) {
						endItem = data.size();
					}
	
					// A start larger than the match count makes subList throw, which is then
					// logged below.
					result.setData(data.subList(queryData.getPagination().getStart(), endItem));
					result.setTotal(data.size());
					
				} catch (Exception e) {
					// Errors are logged and not rethrown, so a failed lookup leaves the result
					// without data.
					log.error(e.getMessage(), e);
				}
				return null;
			}
			
		});
    	
    	
    	
    }
    
    /**
     * Builds a query for distinct non-null, non-empty mpk values on the given account, narrowed by
     * location; lok must not be null because compareTo is called on it.
     */
    private List<Map<String, Object>> getMpks(String konto, String lok, String filter) {
		
    	SQLFinder finder = FinderFactory.getSQLFinder();
    	SQLBuilder builder = new SQLBuilder();

    	builder.setQuery("select distinct mpk as value from pm_cust_tab_ksiegowan_kosztow");
    	
    	builder.addScalar("value", StandardBasicTypes.STRING);
    	
    	GroupSQLFilter filters = new GroupSQLFilter(LogicOperator.AND);
    	filters.addFilter(new SimpleSQLFilter("mpk", null, FilterOperator.NOTNULL));
    	filters.addFilter(new SimpleSQLFilter("mpk", "", FilterOperator.NOTEQ));

    	// An empty lok means no location is chosen, so rows whose lok is empty or null both pass.
    	// Example: lok "" yields lok = '' OR lok IS NULL, while lok "W1" yields lok = 'W1'.
    	if ( lok.compareTo("") == 0) {
	    	GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
	    	filtersOR.addFilter(new SimpleSQLFilter("lok", lok, FilterOperator.EQ));
	    	filtersOR.addFilter(new SimpleSQLFilter("lok", null, FilterOperator.ISNULL));
	    	filters.addFilter(filtersOR);
    	} else {
    		filters.addFilter(new SimpleSQLFilter("lok", lok, FilterOperator.EQ));
    	}
    	
    	// The account condition joins the group with AND, like the rest, so every row returned
    	// belongs to konto.
    	filters.addFilter(new SimpleSQLFilter("konto", konto, FilterOperator.EQ));
    	builder.addFilter(filters);

    	List<Map<String, Object>> records = finder.find(builder);
    	return records;    	

	}

}
