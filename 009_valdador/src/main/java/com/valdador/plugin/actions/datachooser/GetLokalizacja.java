/*
 * Supplies a data chooser that lists the distinct location codes booked against one account, each
 * paired with a description, filtered by the user's search text and returned one page at a time.
 * The framework calls definition to learn the chooser's id, its two string parameters and its
 * lok_opis output column, then calls data for each request. data opens a session on the database
 * named by dbname_key and loads every code-to-description pair from _WF_DIM_LOK into a map. It
 * then gets the codes for account konto_key from getLocation, attaches each description, keeps the
 * rows whose code or description contains the query, and stores one page plus the total match
 * count in the result.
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
public class GetLokalizacja {

	/**
	 * Static, so every instance shares it; it records any exception raised while a result is
	 * built.
	 */
	public static Logger log = Logger.getLogger(GetLokalizacja.class);

    /**
     * Injected, and used to resolve the database whose name arrives in the dbname_key parameter.
     */
    @Autowired
    DatabaseExplorer databaseExplorer;

    /**
     * The parameter ids are the keys data reads from Parameters, and the mapping id lok_opis must
     * equal the key data puts into each row so the form can read the description.
     */
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("datachooser-lokalizacja")
                .name("datachooser-lokalizacja.name")
                .category(Categories.CUSTOM_DRGERARD)
                .parameter().id("dbname_key").name("dbName").type(Types.STRING).create()
        	.parameter().id("konto_key").name("konto").type(Types.STRING).create()
                .mapping().id("lok_opis").name("lok_opis").create();
    }

    @SuppressWarnings("serial")
	public void data(final ComponentQueryData queryData, DataChooserResult result,
    		ActivityContextMap activityContextMap, final Parameters parameters) {
    	
    	Database database = databaseExplorer.get(parameters.get("dbname_key"));
    	database.withinSession(new SessionUnit<Void>() {
			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				try {
					
					// Keyed by the code text from wartosc; if two rows share a code, the later one
					// in the list overwrites the earlier.
					HashMap<String, Object> mapaOpisow = new HashMap<String, Object>();
					SelectQuery opisy = session.select()
							.from("dbo", "_WF_DIM_LOK");
	    	    	
		    		List<Record> opisyDataList = opisy.list();
		    		
		    		for (Record oneRecord : opisyDataList) {
		    			mapaOpisow.put(oneRecord.get("wartosc").toString(), oneRecord.get("opis").toString());
		    		}
	    	    	
		    		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		    		
					List<Map<String, Object>> lokalizacje = getLocation(parameters.get("konto_key"));
					for (Map<String, Object> lokalizacja : lokalizacje) {
						// The row's value is the lookup key, so a code with no _WF_DIM_LOK entry
						// gets null here.
						lokalizacja.put("lok_opis", mapaOpisow.get(lokalizacja.get("value")));
						// Case-insensitive substring test on code or description; an empty query
						// keeps every row, since any string contains the empty string.
						if ( lokalizacja.get("value").toString().toUpperCase().contains(queryData.getQuery().toUpperCase()) || lokalizacja.get("lok_opis").toString().toUpperCase().contains(queryData.getQuery().toUpperCase()) ) 
						{
							data.add(lokalizacja);
						}
					}
						
					// Example: start 20, limit 10 and 25 matches give endItem 30, which is clamped
					// to 25, so rows 20 to 24 are returned with a total of 25.
					int endItem = queryData.getPagination().getStart()
							+ queryData.getPagination().getLimit();
					if (endItem >= data.size()) {
						endItem = data.size();
					}
	
					// subList takes start inclusive and endItem exclusive; a start beyond the
					// match count makes it throw, and the catch below logs that and leaves the
					// result unset.
					result.setData(data.subList(queryData.getPagination().getStart(), endItem));
					// The total counts all matches rather than the page, so the chooser can work
					// out how many pages exist.
					result.setTotal(data.size());
					
				} catch (Exception e) {
					// Any exception inside the unit, including a failed query, is logged and
					// swallowed, so the caller gets no data instead of an error.
					log.error(e.getMessage(), e);
				}
				return null;
			}
			
		});
    	
    	
    }
    
    /**
     * Returns one map per distinct non-null, non-empty lok booked on the given account, each
     * holding only the code under value; the filters are joined with AND and the list is neither
     * limited nor ordered here.
     */
    public List<Map<String, Object>> getLocation(String konto) {
    	
    	SQLFinder finder = FinderFactory.getSQLFinder();
    	SQLBuilder builder = new SQLBuilder();

    	builder.setQuery("select distinct lok as value from pm_cust_tab_ksiegowan_kosztow");
    	
    	// Declares value as a string scalar, so each code comes back as a String that can match
    	// the String keys of the description map.
    	builder.addScalar("value", StandardBasicTypes.STRING);
    	
    	GroupSQLFilter filters = new GroupSQLFilter(LogicOperator.AND);
    	filters.addFilter(new SimpleSQLFilter("lok", null, FilterOperator.NOTNULL));
    	filters.addFilter(new SimpleSQLFilter("lok", "", FilterOperator.NOTEQ));
    	filters.addFilter(new SimpleSQLFilter("konto", konto, FilterOperator.EQ));
    	builder.addFilter(filters);

    	List<Map<String, Object>> records = finder.find(builder);
    	return records;
    	
    }

}
