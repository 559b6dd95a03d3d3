/*
 * Workflow automatic task that takes the order number from the activity variable nr_zamowienia and
 * looks it up in four open-order tables and then through CustomDB_AX, stopping at the first source
 * that returns a row. From that row, and from the order lines returned by the matching
 * GetDataToTable method, it fills the synchronized context map with header values,
 * semicolon-joined line columns and a confidential-invoice flag. It then writes that map to both
 * the activity and the process context. Afterwards, unless the process was started by hand, it
 * looks up the users of one of two roles, chosen by the confidential flag, and stores their
 * semicolon-joined logins as the invoice registrar list.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.Integrations.CustomDB_AX;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.plugin.categories.Categories;
import com.valdador.plugin.spring.controller.GetDataToTable;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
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
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jooq.tools.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class GetAdditionalData {

	@Autowired
	DatabaseExplorer databaseExplorer;

	/**
	 * Class-wide log4j logger; execute writes only a single debug line with it, when it starts.
	 */
	public static Logger log = Logger.getLogger(GetAdditionalData.class);
	
	/**
	 * Registers the application under the id get-additional-data-app, places it in the custom
	 * category from Categories and gives it the standard application icon; name and description
	 * are passed as keys built from the id, not as display text.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			.id("get-additional-data-app")
			.name("get-additional-data-app.name")
			.description("get-additional-data-app.desc")
			.category(new Category[]{Categories.CUSTOM_DRGERARD})
			.icon(SilkIconPack.APPLICATION);
	}
	
	/**
	 * Expects the variables nr_zamowienia and reczne_uruchomienie_pro to exist in the activity
	 * context, since getVariable(...).getValue() is dereferenced without checks; any exception
	 * from the queries or services propagates to the caller through throws Exception.
	 */
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception {
		log.debug("Start zadania automatycznego.");
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		// Process and activity ids identify the target of every context write below; all writes
		// use the same pair.
		String processid = applicationContext.getProcessId();
		String activityid = applicationContext.getActivityId();	
		
		// Starts as "Nie" and becomes "Tak" only in the confidential-table branch; if the order
		// number is blank or matches no source, it stays "Nie", so the role step later picks
		// pfrejestracja.
		String fakturaPoufna="Nie";
		
		// jOOQ StringUtils.isBlank treats null, empty and whitespace-only text as blank, so in any
		// of those cases the whole lookup is skipped and the context is left unchanged.
		if (!StringUtils.isBlank((String)activityContext.getVariable("nr_zamowienia").getValue())) {
			
			String nrZamowienia = (String)activityContext.getVariable("nr_zamowienia").getValue();
			// Chains the sources: each later block runs only while no earlier source has matched,
			// so the order of the blocks sets priority. An order present in both the confidential
			// and the pozostale table is therefore treated as confidential.
			boolean dataFound = false;
			
			// One finder is reused for all four table queries.
			SQLFinder finder = FinderFactory.getSQLFinder();
			
			if (!dataFound) {
	        
	        SQLBuilder builder = new SQLBuilder();
	        // Reads the confidential-order table. Its rodzaj_wniosku literal matches the one in
	        // the pozostale query, so records from these two tables differ only by the
	        // faktura_poufna value set below.
	        builder.setQuery("SELECT DISTINCT nr_zapotrzebowania as nr_zamowienia, nip_dostawcy, nr_dostawcy, nazwa_dostawcy, kraj_dostawcy, miasto_dostawcy, kod_pocztowy_dostawcy, adres_dostawcy, 'Pozostałe zapotrzebowania' as rodzaj_wniosku, procent_tolerancji, faktury_czesciowe, kanal_sprzedazy FROM pm_cust_zamowienia_poufne ");
	        
	        // AND group: only rows with zamowienie_zakonczone equal to "Nie" whose
	        // nr_zapotrzebowania equals the order number exactly; the same two filters are
	        // repeated in each table query.
	        GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
	        groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("zamowienie_zakonczone", "Nie", FilterOperator.EQ)});
	        groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("nr_zapotrzebowania", nrZamowienia, FilterOperator.EQ)});
	        
	        builder.addFilter(groupSQLFilter);
	        
	        List<Map<String,Object>> records = finder.find(builder);
	        // DISTINCT can still return several rows when the supplier columns differ; only the
	        // first row is read, so the winner depends on the order in which the database returns
	        // rows.
	        if (records.size()>0) {
        		Map<String,Object> record = records.get(0);
        		dataFound = true;
        		
        		// A single map collects the header values, the line columns and the flag, and is
        		// then written to both contexts, so activity and process receive identical values.
        		Map<String,Object> activityContextMap = activityContext.getValuesToSynchronize();
        		activityContextMap.put("rodzaj_wniosku", record.get("rodzaj_wniosku"));
        		// The value goes through its string form before conversion, so the database type
        		// does not matter. For example, a stored 5 becomes "5" and then 5L. A null stays
        		// null, and text such as "5.5" would throw NumberFormatException.
        		activityContextMap.put("procent_tolerancji", record.get("procent_tolerancji")==null?null:Long.valueOf(record.get("procent_tolerancji").toString()));
        		activityContextMap.put("faktury_czesciowe", record.get("faktury_czesciowe"));
        		activityContextMap.put("kanal_sprzedazy", record.get("kanal_sprzedazy"));
        		
				// Line rows for the same order number; each row is read as a map keyed by the
				// column names used in the loop below.
				List<Map<String,Object>> tableData = GetDataToTable.getConfidentialLinesForOrderNumber(nrZamowienia);
				// Builds one semicolon-joined value per column across all lines. Row 0 stores its
				// value unchanged, keeping its original type, and each later row appends ";" plus
				// its value as text. Example: konto values 400 and 401 give "400;401". With no
				// rows, none of the line keys are written.
				for (int i=0;i<tableData.size();i++) {
					activityContextMap.put("nr_linii_zamowienia", i==0?tableData.get(i).get("nr_linii_zamowienia"):activityContextMap.get("nr_linii_zamowienia")+";"+tableData.get(i).get("nr_linii_zamowienia"));
					activityContextMap.put("przedmiot_zakupu", i==0?tableData.get(i).get("przedmiot_zakupu"):activityContextMap.get("przedmiot_zakupu")+";"+tableData.get(i).get("przedmiot_zakupu"));
					activityContextMap.put("konto", i==0?tableData.get(i).get("konto"):activityContextMap.get("konto")+";"+tableData.get(i).get("konto"));
					activityContextMap.put("pod", i==0?tableData.get(i).get("pod"):activityContextMap.get("pod")+";"+tableData.get(i).get("pod"));
					activityContextMap.put("lok", i==0?tableData.get(i).get("lok"):activityContextMap.get("lok")+";"+tableData.get(i).get("lok"));
					activityContextMap.put("mpk", i==0?tableData.get(i).get("mpk"):activityContextMap.get("mpk")+";"+tableData.get(i).get("mpk"));
					activityContextMap.put("ilosc", i==0?tableData.get(i).get("ilosc"):activityContextMap.get("ilosc")+";"+tableData.get(i).get("ilosc"));
					activityContextMap.put("cena_jedn_netto", i==0?tableData.get(i).get("cena_jedn_netto"):activityContextMap.get("cena_jedn_netto")+";"+tableData.get(i).get("cena_jedn_netto"));
					activityContextMap.put("wartosc_netto", i==0?tableData.get(i).get("wartosc_netto"):activityContextMap.get("wartosc_netto")+";"+tableData.get(i).get("wartosc_netto"));
					activityContextMap.put("waluta", i==0?tableData.get(i).get("waluta"):activityContextMap.get("waluta")+";"+tableData.get(i).get("waluta"));
					activityContextMap.put("data_kursu", i==0?tableData.get(i).get("data_kursu"):activityContextMap.get("data_kursu")+";"+tableData.get(i).get("data_kursu"));
					activityContextMap.put("kurs", i==0?tableData.get(i).get("kurs"):activityContextMap.get("kurs")+";"+tableData.get(i).get("kurs"));
					activityContextMap.put("wartosc_netto_pln", i==0?tableData.get(i).get("wartosc_netto_pln"):activityContextMap.get("wartosc_netto_pln")+";"+tableData.get(i).get("wartosc_netto_pln"));
				}
				
				// Sets the flag both in the context map and in the local variable; the local copy
				// drives the role choice after the lookup.
				activityContextMap.put("faktura_poufna", "Tak");
				fakturaPoufna="Tak";
				
				// The same map goes first to the activity and then to the process context; the
				// role step later writes a second map to both in the same order.
				activityService.setActivityContext(processid, activityid, activityContextMap);
				processService.setProcessContext(processid, activityContextMap);
			};
	        }
			
			if (!dataFound) {
	        
	        SQLBuilder builder = new SQLBuilder();
	        // Reads the marketing table. It selects null for procent_tolerancji and
	        // faktury_czesciowe, so the null checks below leave both keys null in the context.
	        builder.setQuery("SELECT DISTINCT nr_zapotrzebowania as nr_zamowienia, nip_dostawcy, nr_dostawcy, nazwa_dostawcy, kraj_dostawcy, miasto_dostawcy, kod_pocztowy_dostawcy, adres_dostawcy, 'Faktury marketingowe' as rodzaj_wniosku, null as procent_tolerancji, null as faktury_czesciowe, kanal_sprzedazy FROM pm_cust_zamowienia_marketingowe ");
	        
	        GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
	        groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("zamowienie_zakonczone", "Nie", FilterOperator.EQ)});
	        groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("nr_zapotrzebowania", nrZamowienia, FilterOperator.EQ)});
	        
	        builder.addFilter(groupSQLFilter);
	        
	        List<Map<String,Object>> records = finder.find(builder);
	        if (records.size()>0) {
        		Map<String,Object> record = records.get(0);
        		dataFound = true;
        		
        		Map<String,Object> activityContextMap = activityContext.getValuesToSynchronize();
        		activityContextMap.put("rodzaj_wniosku", record.get("rodzaj_wniosku"));
        		activityContextMap.put("procent_tolerancji", record.get("procent_tolerancji")==null?null:Long.valueOf(record.get("procent_tolerancji").toString()));
        		activityContextMap.put("faktury_czesciowe", record.get("faktury_czesciowe"));
        		activityContextMap.put("kanal_sprzedazy", record.get("kanal_sprzedazy"));
        		
				// Marketing lines are joined the same way as in the confidential branch, but with
				// the extra columns spk_kanal and odbiorca.
				List<Map<String,Object>> tableData = GetDataToTable.getMarketingLinesForOrderNumber(nrZamowienia);
				for (int i=0;i<tableData.size();i++) {
					activityContextMap.put("nr_linii_zamowienia", i==0?tableData.get(i).get("nr_linii_zamowienia"):activityContextMap.get("nr_linii_zamowienia")+";"+tableData.get(i).get("nr_linii_zamowienia"));
					activityContextMap.put("przedmiot_zakupu", i==0?tableData.get(i).get("przedmiot_zakupu"):activityContextMap.get("przedmiot_zakupu")+";"+tableData.get(i).get("przedmiot_zakupu"));
					activityContextMap.put("konto", i==0?tableData.get(i).get("konto"):activityContextMap.get("konto")+";"+tableData.get(i).get("konto"));
					activityContextMap.put("pod", i==0?tableData.get(i).get("pod"):activityContextMap.get("pod")+";"+tableData.get(i).get("pod"));
					activityContextMap.put("lok", i==0?tableData.get(i).get("lok"):activityContextMap.get("lok")+";"+tableData.get(i).get("lok"));
					activityContextMap.put("mpk", i==0?tableData.get(i).get("mpk"):activityContextMap.get("mpk")+";"+tableData.get(i).get("mpk"));
					activityContextMap.put("spk_kanal", i==0?tableData.get(i).get("spk_kanal"):activityContextMap.get("spk_kanal")+";"+tableData.get(i).get("spk_kanal"));
					activityContextMap.put("odbiorca", i==0?tableData.get(i).get("odbiorca"):activityContextMap.get("odbiorca")+";"+tableData.get(i).get("odbiorca"));
					activityContextMap.put("ilosc", i==0?tableData.get(i).get("ilosc"):activityContextMap.get("ilosc")+";"+tableData.get(i).get("ilosc"));
					activityContextMap.put("cena_jedn_netto", i==0?tableData.get(i).get("cena_jedn_netto"):activityContextMap.get("cena_jedn_netto")+";"+tableData.get(i).get("cena_jedn_netto"));
					activityContextMap.put("wartosc_netto", i==0?tableData.get(i).get("wartosc_netto"):activityContextMap.get("wartosc_netto")+";"+tableData.get(i).get("wartosc_netto"));
					activityContextMap.put("waluta", i==0?tableData.get(i).get("waluta"):activityContextMap.get("waluta")+";"+tableData.get(i).get("waluta"));
					activityContextMap.put("data_kursu", i==0?tableData.get(i).get("data_kursu"):activityContextMap.get("data_kursu")+";"+tableData.get(i).get("data_kursu"));
					activityContextMap.put("kurs", i==0?tableData.get(i).get("kurs"):activityContextMap.get("kurs")+";"+tableData.get(i).get("kurs"));
					activityContextMap.put("wartosc_netto_pln", i==0?tableData.get(i).get("wartosc_netto_pln"):activityContextMap.get("wartosc_netto_pln")+";"+tableData.get(i).get("wartosc_netto_pln"));
				}
				
				// Marketing orders are always stored as not confidential.
				activityContextMap.put("faktura_poufna", "Nie");
				fakturaPoufna="Nie";
				
				activityService.setActivityContext(processid, activityid, activityContextMap);
				processService.setProcessContext(processid, activityContextMap);
			};
	        }
	        
			if (!dataFound) {
	        
	        SQLBuilder builder = new SQLBuilder();
	        // Reads the pozostale table, with the same column set and labelling as the
	        // confidential query; a match here differs only in storing "Nie" as the flag.
	        builder.setQuery("SELECT DISTINCT nr_zapotrzebowania as nr_zamowienia, nip_dostawcy, nr_dostawcy, nazwa_dostawcy, kraj_dostawcy, miasto_dostawcy, kod_pocztowy_dostawcy, adres_dostawcy, 'Pozostałe zapotrzebowania' as rodzaj_wniosku, procent_tolerancji, faktury_czesciowe, kanal_sprzedazy FROM pm_cust_zamowienia_pozostale ");
	        
	        GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
	        groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("zamowienie_zakonczone", "Nie", FilterOperator.EQ)});
	        groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("nr_zapotrzebowania", nrZamowienia, FilterOperator.EQ)});
	        
	        builder.addFilter(groupSQLFilter);
	        
	        List<Map<String,Object>> records = finder.find(builder);
	        if (records.size()>0) {
        		Map<String,Object> record = records.get(0);
        		dataFound = true;
        		
        		Map<String,Object> activityContextMap = activityContext.getValuesToSynchronize();
        		activityContextMap.put("rodzaj_wniosku", record.get("rodzaj_wniosku"));
        		activityContextMap.put("procent_tolerancji", record.get("procent_tolerancji")==null?null:Long.valueOf(record.get("procent_tolerancji").toString()));
        		activityContextMap.put("faktury_czesciowe", record.get("faktury_czesciowe"));
        		activityContextMap.put("kanal_sprzedazy", record.get("kanal_sprzedazy"));
        		
				List<Map<String,Object>> tableData = GetDataToTable.getOthersLinesForOrderNumber(nrZamowienia);
				for (int i=0;i<tableData.size();i++) {
					activityContextMap.put("nr_linii_zamowienia", i==0?tableData.get(i).get("nr_linii_zamowienia"):activityContextMap.get("nr_linii_zamowienia")+";"+tableData.get(i).get("nr_linii_zamowienia"));
					activityContextMap.put("przedmiot_zakupu", i==0?tableData.get(i).get("przedmiot_zakupu"):activityContextMap.get("przedmiot_zakupu")+";"+tableData.get(i).get("przedmiot_zakupu"));
					activityContextMap.put("konto", i==0?tableData.get(i).get("konto"):activityContextMap.get("konto")+";"+tableData.get(i).get("konto"));
					activityContextMap.put("pod", i==0?tableData.get(i).get("pod"):activityContextMap.get("pod")+";"+tableData.get(i).get("pod"));
					activityContextMap.put("lok", i==0?tableData.get(i).get("lok"):activityContextMap.get("lok")+";"+tableData.get(i).get("lok"));
					activityContextMap.put("mpk", i==0?tableData.get(i).get("mpk"):activityContextMap.get("mpk")+";"+tableData.get(i).get("mpk"));
					activityContextMap.put("ilosc", i==0?tableData.get(i).get("ilosc"):activityContextMap.get("ilosc")+";"+tableData.get(i).get("ilosc"));
					activityContextMap.put("cena_jedn_netto", i==0?tableData.get(i).get("cena_jedn_netto"):activityContextMap.get("cena_jedn_netto")+";"+tableData.get(i).get("cena_jedn_netto"));
					activityContextMap.put("wartosc_netto", i==0?tableData.get(i).get("wartosc_netto"):activityContextMap.get("wartosc_netto")+";"+tableData.get(i).get("wartosc_netto"));
					activityContextMap.put("waluta", i==0?tableData.get(i).get("waluta"):activityContextMap.get("waluta")+";"+tableData.get(i).get("waluta"));
					activityContextMap.put("data_kursu", i==0?tableData.get(i).get("data_kursu"):activityContextMap.get("data_kursu")+";"+tableData.get(i).get("data_kursu"));
					activityContextMap.put("kurs", i==0?tableData.get(i).get("kurs"):activityContextMap.get("kurs")+";"+tableData.get(i).get("kurs"));
					activityContextMap.put("wartosc_netto_pln", i==0?tableData.get(i).get("wartosc_netto_pln"):activityContextMap.get("wartosc_netto_pln")+";"+tableData.get(i).get("wartosc_netto_pln"));
				}
				
				activityContextMap.put("faktura_poufna", "Nie");
				fakturaPoufna="Nie";
				
				activityService.setActivityContext(processid, activityid, activityContextMap);
				processService.setProcessContext(processid, activityContextMap);
			};
	        }

			if (!dataFound) {
	        
	        SQLBuilder builder = new SQLBuilder();
	        // Reads the capex table. It selects null for procent_tolerancji, faktury_czesciowe and
	        // kanal_sprzedazy, so all three keys end up null in the context.
	        builder.setQuery("SELECT DISTINCT nr_zapotrzebowania as nr_zamowienia, nip_dostawcy, nr_dostawcy, nazwa_dostawcy, kraj_dostawcy, miasto_dostawcy, kod_pocztowy_dostawcy, adres_dostawcy, 'Capex' as rodzaj_wniosku, null as procent_tolerancji, null as faktury_czesciowe, null as kanal_sprzedazy FROM pm_cust_zamowienia_capex ");
	        
	        GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
	        groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("zamowienie_zakonczone", "Nie", FilterOperator.EQ)});
	        groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("nr_zapotrzebowania", nrZamowienia, FilterOperator.EQ)});
	        
	        builder.addFilter(groupSQLFilter);
	        
	        List<Map<String,Object>> records = finder.find(builder);
	        if (records.size()>0) {
        		Map<String,Object> record = records.get(0);
        		dataFound = true;
        		
        		Map<String,Object> activityContextMap = activityContext.getValuesToSynchronize();
        		activityContextMap.put("rodzaj_wniosku", record.get("rodzaj_wniosku"));
        		activityContextMap.put("procent_tolerancji", record.get("procent_tolerancji")==null?null:Long.valueOf(record.get("procent_tolerancji").toString()));
        		activityContextMap.put("faktury_czesciowe", record.get("faktury_czesciowe"));
        		activityContextMap.put("kanal_sprzedazy", record.get("kanal_sprzedazy"));
        		
				List<Map<String,Object>> tableData = GetDataToTable.getCapexLinesForOrderNumber(nrZamowienia);
				// Capex lines carry no pod, lok or mpk columns, so those keys are not written in
				// this branch.
				for (int i=0;i<tableData.size();i++) {
					activityContextMap.put("nr_linii_zamowienia", i==0?tableData.get(i).get("nr_linii_zamowienia"):activityContextMap.get("nr_linii_zamowienia")+";"+tableData.get(i).get("nr_linii_zamowienia"));
					activityContextMap.put("przedmiot_zakupu", i==0?tableData.get(i).get("przedmiot_zakupu"):activityContextMap.get("przedmiot_zakupu")+";"+tableData.get(i).get("przedmiot_zakupu"));
					activityContextMap.put("konto", i==0?tableData.get(i).get("konto"):activityContextMap.get("konto")+";"+tableData.get(i).get("konto"));
					activityContextMap.put("ilosc", i==0?tableData.get(i).get("ilosc"):activityContextMap.get("ilosc")+";"+tableData.get(i).get("ilosc"));
					activityContextMap.put("cena_jedn_netto", i==0?tableData.get(i).get("cena_jedn_netto"):activityContextMap.get("cena_jedn_netto")+";"+tableData.get(i).get("cena_jedn_netto"));
					activityContextMap.put("wartosc_netto", i==0?tableData.get(i).get("wartosc_netto"):activityContextMap.get("wartosc_netto")+";"+tableData.get(i).get("wartosc_netto"));
					activityContextMap.put("waluta", i==0?tableData.get(i).get("waluta"):activityContextMap.get("waluta")+";"+tableData.get(i).get("waluta"));
					activityContextMap.put("data_kursu", i==0?tableData.get(i).get("data_kursu"):activityContextMap.get("data_kursu")+";"+tableData.get(i).get("data_kursu"));
					activityContextMap.put("kurs", i==0?tableData.get(i).get("kurs"):activityContextMap.get("kurs")+";"+tableData.get(i).get("kurs"));
					activityContextMap.put("wartosc_netto_pln", i==0?tableData.get(i).get("wartosc_netto_pln"):activityContextMap.get("wartosc_netto_pln")+";"+tableData.get(i).get("wartosc_netto_pln"));
				}
				
				activityContextMap.put("faktura_poufna", "Nie");
				fakturaPoufna="Nie";
				
				activityService.setActivityContext(processid, activityid, activityContextMap);
				processService.setProcessContext(processid, activityContextMap);
			};
	        }
			
			if (!dataFound) {
				// Last source, used only when none of the four tables matched. Only the first
				// record is read, and no order lines are fetched. The four header keys are read by
				// these exact names, so any name the returned rows lack ends up as null.
				List<Map<String,Object>> records = CustomDB_AX.executeQueryGetOrdersLikeNumber(nrZamowienia);
				
				if (records.size()>0) {
					Map<String,Object> record = records.get(0);
	        		dataFound = true;
			        		
			        Map<String,Object> activityContextMap = activityContext.getValuesToSynchronize();
			        activityContextMap.put("rodzaj_wniosku", record.get("rodzaj_wniosku"));
			        activityContextMap.put("procent_tolerancji", record.get("procent_tolerancji")==null?null:Long.valueOf(record.get("procent_tolerancji").toString()));
			        activityContextMap.put("faktury_czesciowe", record.get("faktury_czesciowe"));
			        activityContextMap.put("kanal_sprzedazy", record.get("kanal_sprzedazy"));
					// A match from this source is never flagged as confidential. If this source
					// also returns nothing, no context write happens in the lookup at all.
					activityContextMap.put("faktura_poufna", "Nie");
					fakturaPoufna="Nie";
					
					activityService.setActivityContext(processid, activityid, activityContextMap);
					processService.setProcessContext(processid, activityContextMap);
				}
			}
			
		}
		
		// jeżeli nie jest ustawiony check box to dodać dynamicznie role
		String reczneUruchomienieProcesu = (String)activityContext.getVariable("reczne_uruchomienie_pro").getValue();
		// compareTo equal to 0 means an exact, case-sensitive match on "Nie"; any other value
		// skips the role step and leaves rejestrujacy_fakture_lo unchanged. A null value would
		// fail at compareTo.
		if (reczneUruchomienieProcesu.compareTo("Nie")==0) {
			
			// Confidential invoices go to the users of pfglowna_ksiegowa and all others to
			// pfrejestracja; both roles are looked up under the same two identifiers,
			// proces_faktur and proces_fakt.
			if (fakturaPoufna.compareTo("Tak")==0) {
				RoleService roleService = ServiceFactory.getRoleService();
				// The returned role is dereferenced without a null check, so the role must exist
				// under these three identifiers.
				Role role = roleService.getRole("proces_faktur", "proces_fakt", "pfglowna_ksiegowa");
				UserFinder userFinder = FinderFactory.getUserFinder();
				List<User> users = userFinder.findByRoleId(role.getId());
				// Joins user names with ";" and no trailing separator. For example, users u1 and
				// u2 give "u1;u2", and a role with no users gives an empty string, which is still
				// stored.
				String logins = "";
				for (User user : users) {
					if (logins.length()==0)
						logins = user.getUserName();
					else
						logins = logins +";"+user.getUserName();
				}
	
				// Fetches the synchronized values again and adds the logins. Like the lookup
				// branches, it writes to activity and then process, so the context ends up with
				// both the lookup results and the registrar list.
				Map<String,Object> activityContextMap = activityContext.getValuesToSynchronize();
				activityContextMap.put("rejestrujacy_fakture_lo", logins);
				activityService.setActivityContext(processid, activityid, activityContextMap);
				processService.setProcessContext(processid, activityContextMap);
					
			} else {
				RoleService roleService = ServiceFactory.getRoleService();
				// Same join and write as the confidential branch, but for the pfrejestracja role.
				Role role = roleService.getRole("proces_faktur", "proces_fakt", "pfrejestracja");
				UserFinder userFinder = FinderFactory.getUserFinder();
				List<User> users = userFinder.findByRoleId(role.getId());
				String logins = "";
				for (User user : users) {
					if (logins.length()==0)
						logins = user.getUserName();
					else
						logins = logins +";"+user.getUserName();
				}
	
				// Same write sequence as above: the logins go to rejestrujacy_fakture_lo, and the
				// map is pushed to the activity and then the process context.
				Map<String,Object> activityContextMap = activityContext.getValuesToSynchronize();
				activityContextMap.put("rejestrujacy_fakture_lo", logins);
				activityService.setActivityContext(processid, activityid, activityContextMap);
				processService.setProcessContext(processid, activityContextMap);
			}
		}
	}
}
