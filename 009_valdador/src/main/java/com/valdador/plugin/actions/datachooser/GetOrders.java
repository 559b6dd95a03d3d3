/*
 * Supplies a workflow form data chooser that lists open orders matching the text typed by the
 * user. The definition method registers the chooser's id, one string parameter and the column
 * mappings each returned row carries, while data fills the result when the chooser is queried. The
 * tables that are read depend on the activity variable faktura_poufna: the value "Tak" reads one
 * table, and any other value merges rows from three tables into one list. Every query keeps only
 * rows whose zamowienie_zakonczone is "Nie" and whose nr_zapotrzebowania contains the query text.
 * Columns are aliased to the mapping ids so that rows line up with the definition.
 */
package com.valdador.plugin.actions.datachooser;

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
import java.util.List;
import java.util.Map;

/**
 * Holds no state, since each call to data creates its own finder, builders and filter groups.
 */
@DataChooser
public class GetOrders {

	/**
	 * The mapping ids must stay in step with the column aliases in the SELECT statements in data,
	 * because rows are matched to mappings by those names.
	 */
	@Define
    public void definition(DataChooserDefinitionBuilder builder) {
            builder
            		.id("datachooser-orders")
                    .name("datachooser.orders.name")
                    .description("datachooser.orders.desc")
                    .category(Categories.CUSTOM_DRGERARD)                    
                    .parameter()
                    .id("filter_key")
                    .name("Param1")
                    .type(Types.STRING)
                    .create()
                    .mapping()
                    .id("nr_zamowienia")
                    .name("datachooser.orders.nr_zamowienia")
                    .create()
                    .mapping()
                    .id("nip_dostawcy")
                    .name("datachooser.orders.nip_dostawcy")
                    .create()
                    .mapping()
                    .id("nr_dostawcy")
                    .name("datachooser.orders.nr_dostawcy")
                    .create()
                    .mapping()
                    .id("nazwa_dostawcy")
                    .name("datachooser.orders.nazwa_dostawcy")
                    .create()
                    .mapping()
                    .id("kraj_dostawcy")
                    .name("datachooser.orders.kraj_dostawcy")
                    .create()
                    .mapping()
                    .id("miasto_dostawcy")
                    .name("datachooser.orders.miasto_dostawcy")
                    .create()
                    .mapping()
                    .id("kod_pocztowy_dostawcy")
                    .name("datachooser.orders.kod_pocztowy_dostawcy")
                    .create()
                    .mapping()
                    .id("adres_dostawcy")
                    .name("datachooser.orders.adres_dostawcy")
                    .create()
                    .mapping()
                    .id("rodzaj_wniosku")
                    .name("datachooser.orders.rodzaj_wniosku")
                    .create()
                    .mapping()
                    .id("procent_tolerancji")
                    .name("datachooser.orders.procent_tolerancji")
                    .create()
                    .mapping()
                    .id("faktury_czesciowe")
                    .name("datachooser.orders.faktury_czesciowe")
                    .create()
                    .mapping()
                    .id("zatwierdzajacy_po")
                    .name("datachooser.orders.zatwierdzajacy_po")
                    .create()
                    .mapping()
                    .id("kanal_sprzedazy")
                    .name("datachooser.orders.kanal_sprzedazy")
                    .create();
    }

    public void data(ComponentQueryData queryData, DataChooserResult result, ActivityContextMap activityContextMap, Parameters parameters) {

        // The compareTo check below is exact and case-sensitive, so only the literal "Tak" takes
        // the single-table branch, while values such as "tak" or " Tak" fall through to the merged
        // branch.
        String fakturaPoufna = (String) activityContextMap.getVariable("faktura_poufna").getValue();
        
        
        //Mamy fakturę poufną
        if (fakturaPoufna.compareTo("Tak") == 0){
        	SQLFinder finder = FinderFactory.getSQLFinder();
	        SQLBuilder builder = new SQLBuilder();
	        // rodzaj_wniosku is a string constant in the SELECT rather than a stored column, so
	        // every row from this table carries the same label.
	        builder.setQuery("SELECT DISTINCT nr_zapotrzebowania as nr_zamowienia, nip_dostawcy, nr_dostawcy, nazwa_dostawcy, "
	                + "kraj_dostawcy, miasto_dostawcy, kod_pocztowy_dostawcy, adres_dostawcy, "
	                + "'Pozostałe zapotrzebowania' as rodzaj_wniosku, procent_tolerancji, faktury_czesciowe, zatwierdzajacy_po, kanal_sprzedazy FROM pm_cust_zamowienia_poufne ");
	        
	        GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
	
	        // Tylko zamówienia jeszcze nie zakończone
	        groupSQLFilter.addFilter(new SimpleSQLFilter("zamowienie_zakonczone", "Nie", FilterOperator.EQ));
	        
	        // The query text is wrapped as %text%, so any text matches as a substring and an empty
	        // query matches every nr_zapotrzebowania. Under the AND group, both this condition and
	        // the open-order condition must hold.
	        groupSQLFilter.addFilter(new SimpleSQLFilter("nr_zapotrzebowania", "%" + queryData.getQuery() + "%", FilterOperator.LIKE));
	
	        builder.addFilter(groupSQLFilter);
	        				                
	        // This branch returns every matching row without applying pagination, so total equals
	        // the number of rows handed back.
	        List<Map<String, Object>> records = finder.find(builder);
	        result.setData(records);
	        result.setTotal(records.size());
        } 
        else {
        	SQLFinder finder = FinderFactory.getSQLFinder();
	        SQLBuilder builder = new SQLBuilder();
	        // This table's query returns procent_tolerancji and faktury_czesciowe as null, which
	        // keeps its column set the same as the other two queries so the merged rows share one
	        // shape.
	        builder.setQuery("SELECT DISTINCT nr_zapotrzebowania as nr_zamowienia, nip_dostawcy, nr_dostawcy, nazwa_dostawcy, "
	                + "kraj_dostawcy, miasto_dostawcy, kod_pocztowy_dostawcy, adres_dostawcy, "
	                + "'Faktury marketingowe' as rodzaj_wniosku, null as procent_tolerancji, null as faktury_czesciowe, zatwierdzajacy_po, kanal_sprzedazy FROM pm_cust_zamowienia_marketingowe ");
	        
	        GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
	
	        // Tylko zamówienia jeszcze nie zakończone
	        groupSQLFilter.addFilter(new SimpleSQLFilter("zamowienie_zakonczone", "Nie", FilterOperator.EQ));
	        
	        groupSQLFilter.addFilter(new SimpleSQLFilter("nr_zapotrzebowania", "%" + queryData.getQuery() + "%", FilterOperator.LIKE));
	
	        builder.addFilter(groupSQLFilter);
	        				                
	        List<Map<String, Object>> recordsMarketingowe = finder.find(builder);
        	
        	
        	// Each table gets a new builder and filter group, so the query and filters set for one
        	// table are not carried into the next.
        	builder = new SQLBuilder();
	        builder.setQuery("SELECT DISTINCT nr_zapotrzebowania as nr_zamowienia, nip_dostawcy, nr_dostawcy, nazwa_dostawcy, "
	                + "kraj_dostawcy, miasto_dostawcy, kod_pocztowy_dostawcy, adres_dostawcy, "
	                + "'Pozostałe zapotrzebowania' as rodzaj_wniosku, procent_tolerancji, faktury_czesciowe, zatwierdzajacy_po, kanal_sprzedazy FROM pm_cust_zamowienia_pozostale ");
	        
	        groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
	
	        // Tylko zamówienia jeszcze nie zakończone
	        groupSQLFilter.addFilter(new SimpleSQLFilter("zamowienie_zakonczone", "Nie", FilterOperator.EQ));
	        
	        groupSQLFilter.addFilter(new SimpleSQLFilter("nr_zapotrzebowania", "%" + queryData.getQuery() + "%", FilterOperator.LIKE));
	
	        builder.addFilter(groupSQLFilter);
	        				                
	        List<Map<String, Object>> recordsPozostale = finder.find(builder);
	        
	        builder = new SQLBuilder();
	        // Capex rows also return kanal_sprzedazy as null, in addition to the two columns
	        // nulled for marketing rows.
	        builder.setQuery("SELECT DISTINCT nr_zapotrzebowania as nr_zamowienia, nip_dostawcy, nr_dostawcy, nazwa_dostawcy, "
	                + "kraj_dostawcy, miasto_dostawcy, kod_pocztowy_dostawcy, adres_dostawcy, "
	                + "'Capex' as rodzaj_wniosku, null as procent_tolerancji, null as faktury_czesciowe, zatwierdzajacy_po, null as kanal_sprzedazy FROM pm_cust_zamowienia_capex ");
	        
	        groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
	
	        // Tylko zamówienia jeszcze nie zakończone
	        groupSQLFilter.addFilter(new SimpleSQLFilter("zamowienie_zakonczone", "Nie", FilterOperator.EQ));
	        
	        groupSQLFilter.addFilter(new SimpleSQLFilter("nr_zapotrzebowania", "%" + queryData.getQuery() + "%", FilterOperator.LIKE));
	
	        builder.addFilter(groupSQLFilter);
	        				                
	        List<Map<String, Object>> recordsCapex = finder.find(builder);
	        
	        List<Map<String, Object>> recordsMagazynowe = new ArrayList<Map<String, Object>>();
	        
	        
	        // Rows are concatenated in a fixed order: marketing, then pozostale, then capex.
	        // DISTINCT applies within each query only, but the differing rodzaj_wniosku labels
	        // keep rows from separate tables distinct even when they share an order number.
	        List<Map<String, Object>> recordsAll = new ArrayList<Map<String, Object>>(recordsMarketingowe);
	        recordsAll.addAll(recordsPozostale);
	        recordsAll.addAll(recordsCapex);
	        recordsAll.addAll(recordsMagazynowe);
	        
	        // The total is set before slicing, so it counts all merged matches rather than the
	        // size of the page.
	        result.setTotal(recordsAll.size());
	        
	        // Slicing happens only when the total exceeds the page limit. For example, 25 rows
	        // with start 20 and limit 10 give endItem min(30, 25) = 25 and return rows 20 to 24.
	        // When the total is at or below the limit, the whole list is returned and start is not
	        // applied.
	        if (result.getTotal() > queryData.getPagination().getLimit()){
	        	int endItem = Math.min(queryData.getPagination().getStart() + queryData.getPagination().getLimit(), recordsAll.size());
	        	// subList returns a view backed by recordsAll and throws IndexOutOfBoundsException
	        	// when start is greater than the list size.
	        	List<Map<String, Object>> subItems = recordsAll.subList(queryData.getPagination().getStart(), endItem);
	        	result.setData(subItems);
	        	
	        }
	        else
	        	result.setData(recordsAll);
        }
    }

}
