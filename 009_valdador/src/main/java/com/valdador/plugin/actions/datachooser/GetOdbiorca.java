/*
 * Supplies a data chooser listing the distinct recipient codes booked against an account, narrowed
 * by optional location, cost centre and spk values, each with a name and a tax number. definition
 * registers four string filter parameters plus the database name, and two output columns,
 * odbiorca_nazwa and odbiorca_nip. data resolves the database from dbname_key and, in one session,
 * loads the client rows with zablokowany equal to 0 into two maps keyed by client code. It then
 * fetches the candidate codes through getOdbiorcy, attaches the name and number from those maps,
 * keeps the rows where the query appears in the code, name or number, and returns one page with
 * the total match count.
 */
package com.valdador.plugin.actions.datachooser;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.dbexplorer.database.query.Conditions;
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
public class GetOdbiorca {

	/**
	 * Static and shared; used only to log exceptions caught in data.
	 */
	public static Logger log = Logger.getLogger(GetOdbiorca.class);

    /**
     * Injected, and used to resolve the database named by dbname_key.
     */
    @Autowired
    DatabaseExplorer databaseExplorer;

    /**
     * The mapping ids odbiorca_nazwa and odbiorca_nip must match the keys data puts into each row;
     * the parameter ids are the keys data passes to getOdbiorcy.
     */
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("datachooser-odbiorca")
                .name("datachooser-odbiorca.name")
                .category(Categories.CUSTOM_DRGERARD)
                .parameter().id("dbname_key").name("dbName").type(Types.STRING).create()
        	.parameter().id("konto_key").name("konto").type(Types.STRING).create()
        	.parameter().id("lok_key").name("lok").type(Types.STRING).create()
        	.parameter().id("mpk_key").name("mpk").type(Types.STRING).create()
        	.parameter().id("spk_key").name("spk").type(Types.STRING).create()
                .mapping().id("odbiorca_nazwa").name("odbiorca_nazwa").create()
                .mapping().id("odbiorca_nip").name("odbiorca_nip").create();
    }

    @SuppressWarnings("serial")
	public void data(final ComponentQueryData queryData, DataChooserResult result,
    		ActivityContextMap activityContextMap, final Parameters parameters) {
    	
    	Database database = databaseExplorer.get(parameters.get("dbname_key"));
    	database.withinSession(new SessionUnit<Void>() {
			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				try {
					
					// Two maps share the same key, the client code, so the name and the tax number
					// of one client stay paired.
					HashMap<String, Object> mapaNazw = new HashMap<String, Object>();
					HashMap<String, Object> mapaNipow = new HashMap<String, Object>();
					// Only clients whose zablokowany column equals 0 are loaded, so codes of other
					// clients end up with empty name and number below.
					SelectQuery opisy = session.select()
							.from("dbo", "_WF_ACC_CLIENTS")
							.where(Conditions.eq("zablokowany", 0));
	    	    	
					List<Record> opisyDataList = opisy.list();
		    		
		    		// Both maps take the same key per record; if a client code repeats, the last
		    		// record wins in both maps.
		    		for (Record oneRecord : opisyDataList) {
		    			mapaNazw.put(oneRecord.get("klient").toString(), oneRecord.get("nazwa").toString());
		    			mapaNipow.put(oneRecord.get("klient").toString(), oneRecord.get("NIP").toString());
		    		}
	    	    	
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					
					// The lok, mpk and spk values must be non-null, since getOdbiorcy calls
					// compareTo on each; an empty string means that value is not chosen.
					List<Map<String, Object>> odbiorcy = getOdbiorcy(parameters.get("konto_key"), parameters.get("lok_key"), parameters.get("mpk_key"), parameters.get("spk_key"), queryData.getQuery());
					for (Map<String, Object> odbiorca : odbiorcy) {
						// Missing names and numbers are stored as an empty string instead of null,
						// so the toString calls in the match test below always have an object to
						// work on.
						odbiorca.put("odbiorca_nazwa", ( mapaNazw.get(odbiorca.get("value")) == null ) ? "" : mapaNazw.get(odbiorca.get("value")) );
						odbiorca.put("odbiorca_nip", ( mapaNipow.get(odbiorca.get("value")) == null ) ? "" : mapaNipow.get(odbiorca.get("value")) );
						// Keeps a row when the query, compared case-insensitively, appears in the
						// code, the name or the tax number; an empty query keeps every row.
						if ( odbiorca.get("value").toString().toUpperCase().contains(queryData.getQuery().toUpperCase()) || odbiorca.get("odbiorca_nazwa").toString().toUpperCase().contains(queryData.getQuery().toUpperCase()) || odbiorca.get("odbiorca_nip").toString().toUpperCase().contains(queryData.getQuery().toUpperCase()) ) 
						{
							data.add(odbiorca);
						}
					}
						
					// Page end is start plus limit, clamped to the match count. Example: start 10,
					// limit 10 and 14 matches give rows 10 to 13 with a total of 14.
					int endItem = queryData.getPagination().getStart()
							+ queryData.getPagination().getLimit();
					if (endItem >= data.size()) {
						endItem = data.size();
					}
	
					// A start beyond the match count makes subList throw, which the catch logs,
					// and no data is set.
					result.setData(data.subList(queryData.getPagination().getStart(), endItem));
					result.setTotal(data.size());
					
				} catch (Exception e) {
					// Every exception in the unit is logged and swallowed, and doWork returns null
					// as Void requires.
					log.error(e.getMessage(), e);
				}
				return null;
			}
			
		});
    	
    }
    
    /**
     * Builds one AND group of conditions: odbiorca is non-null and non-empty, konto equals the
     * given account, and each of lok, mpk and spk either equals its value or, when that value is
     * empty, is empty or null.
     */
    private List<Map<String, Object>> getOdbiorcy(String konto, String lok, String mpk, String spk, String filter) {
		
    	SQLFinder finder = FinderFactory.getSQLFinder();
    	SQLBuilder builder = new SQLBuilder();

    	builder.setQuery("select distinct odbiorca as value from pm_cust_tab_ksiegowan_kosztow");    	
    	builder.addScalar("value", StandardBasicTypes.STRING);    	
    	GroupSQLFilter filters = new GroupSQLFilter(LogicOperator.AND);
    	filters.addFilter(new SimpleSQLFilter("odbiorca", null, FilterOperator.NOTNULL));
    	filters.addFilter(new SimpleSQLFilter("odbiorca", "", FilterOperator.NOTEQ));
    	// The account is always required to match exactly, unlike the three optional values below.
    	filters.addFilter(new SimpleSQLFilter("konto", konto, FilterOperator.EQ));

    	// Empty lok accepts rows with lok '' or NULL; otherwise lok must equal the value.
    	if ( lok.compareTo("") == 0) {
	    	GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
	    	filtersOR.addFilter(new SimpleSQLFilter("lok", lok, FilterOperator.EQ));
	    	filtersOR.addFilter(new SimpleSQLFilter("lok", null, FilterOperator.ISNULL));
	    	filters.addFilter(filtersOR);
    	} else {
    		filters.addFilter(new SimpleSQLFilter("lok", lok, FilterOperator.EQ));
    	}
    	
    	// Same rule for mpk. Example: mpk "" adds mpk = '' OR mpk IS NULL as one nested group, so
    	// the OR does not loosen the other AND conditions.
    	if ( mpk.compareTo("") == 0) {
	    	GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
	    	filtersOR.addFilter(new SimpleSQLFilter("mpk", mpk, FilterOperator.EQ));
	    	filtersOR.addFilter(new SimpleSQLFilter("mpk", null, FilterOperator.ISNULL));
	    	filters.addFilter(filtersOR);
    	} else {
    		filters.addFilter(new SimpleSQLFilter("mpk", mpk, FilterOperator.EQ));
    	}
    	
    	// Same rule for spk: an empty value admits rows whose spk is empty or null.
    	if ( spk.compareTo("") == 0) {
	    	GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
	    	filtersOR.addFilter(new SimpleSQLFilter("spk", spk, FilterOperator.EQ));
	    	filtersOR.addFilter(new SimpleSQLFilter("spk", null, FilterOperator.ISNULL));
	    	filters.addFilter(filtersOR);
    	} else {
    		filters.addFilter(new SimpleSQLFilter("spk", spk, FilterOperator.EQ));
    	}
    	
    	// The single AND group becomes the query's filter, so every condition above applies
    	// together.
    	builder.addFilter(filters);

    	List<Map<String, Object>> records = finder.find(builder);
    	return records;    	

	}

}
