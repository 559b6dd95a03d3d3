/*
 * Scheduled task that reads currency rows through DBTools using a query name supplied as a task
 * parameter. It writes each row into the internal currency table through the currencyService
 * Spring bean. If no stored row matches both symbol and full name, a new row is saved; otherwise
 * update is called. The progress field is rewritten after each row, and getProgress reads it.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.plannedtasks;

import com.talrarex.util.scheduledTasks.AbstractAdvancedTask;
import com.talrarex.util.scheduledTasks.annotation.AdvancedTask;
import com.talrarex.util.scheduledTasks.annotation.TaskParam;
import com.valdador.plugin.jasfbgclient.costdocuments.model.Currency;
import com.valdador.plugin.jasfbgclient.costdocuments.services.CurrencyService;
import com.valdador.plugin.jasfbgclient.costdocuments.util.DBTools;
import com.valdador.pwfl.util.SpringContext;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zadanie pobiera i zapisuje walutę z systemu EGERIA
 *
 */

public class GetCurrencyFromExternalDB extends AbstractAdvancedTask{

	private static final Logger log = LoggerFactory.getLogger(GetCurrencyFromExternalDB.class);
	/**
	 * A fraction from 0 to 1 of rows handled so far; volatile, so a getProgress call on another
	 * thread sees the latest value written by the loop.
	 */
	private volatile double progress = 0;	
	
	/**
	 * Task entry point; the query name is passed unchanged to the method that does the work.
	 */
	@AdvancedTask(name = "Pobieranie i zapis danych dotyczących walut z systemu EGERIA", description = "Pobieranie danych dotyczących walut z systemu EGERIA i zapis do wewnętrznej bazy danych w celu późniejszego pobrania dla nich kursów", cancelable = false, translator = AdvancedTask.Translator.I18N)	
		public void getExchangeRates (@TaskParam(name = "Nazwa tabeli", description = "Nazwa tabeli, z której mają zostac pobrane dane. Nazwy tabel zapisane są w tabeli pm_querydatachooser") String queryName) {

			log.info("getExchangeRatesFromEGERIA(name={} ", queryName);

			getExchangeRatesFromEGERIA (queryName);
		
		}
	
	private void getExchangeRatesFromEGERIA(String queryName){

		try {			

			taskLog.info("Próba pobrania walut z zewnętrznej bazy danych"); 
			List<Map<String, String>> externalDBData = DBTools.GetDataFromDB(queryName, null);
			taskLog.info("Waluty pobrano pomyślnie");
			
			// A null or empty result ends the run without any writes, and progress stays at 0.
			if (externalDBData != null && !externalDBData.isEmpty()){
				
				int maxValue = externalDBData.size();
				int minValue = 0;				
				
						// The service is fetched from the Spring context by bean name once per
						// run, not injected.
						CurrencyService cs = (CurrencyService) SpringContext.getBean("currencyService");
						
						taskLog.info("Rozpoczęcie aktualizacji walut w tabeli pm_cust_currency_names");
						for (Map<String, String> currencyData: externalDBData){	
							
							// Column names are read from each row map; a missing key yields null
							// for that field.
							String symbol = currencyData.get("wal_symbol");
							String fullName = currencyData.get("wal_pelna_nazwa");
								
							Currency currency = new Currency();
							currency.setCurrency(symbol);
							currency.setFullName(fullName);
							
							// The match needs both the symbol and the full name, so a changed full
							// name for an existing symbol is treated as a new currency and saved.
							if (cs.get(currency.getCurrency(), currency.getFullName()) == null) {
								log.debug("saving: {}", currency.getCurrency());
								cs.save(currency);
								taskLog.info("Zapisano: " + currency.toString());
							} else {
								log.debug("updating: {}", currency.getCurrency());
								cs.update(currency);
								taskLog.info("Zaktualizowano: " + currency.toString());
							}
							
							minValue++;
							// Both values are cast so the division is not an integer division;
							// with 4 rows, after the second row progress is 2/4 = 0.5.
							progress = (double) minValue / (double) maxValue;
						}			
			}
									
		} catch (Exception e) {
			taskLog.error(e.getMessage(), e);	
			log.error(e.getMessage(), e);
		}			
		
	}

	public Double getProgress() {
		
		return progress;
	}	

}
