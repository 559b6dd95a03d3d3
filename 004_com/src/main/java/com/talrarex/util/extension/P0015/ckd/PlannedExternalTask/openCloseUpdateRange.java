/*
 * Runs the per-store dossier sync for a range of store numbers and retries a store after a
 * five-minute pause when the sync fails with a known message. Each number from start to stop is
 * looked up with SklepyDao. Only numbers that map to a store are passed, together with the start
 * date, to IPAO_SyncDossierList.openCloseUpdateDossierInShop_2. The total run time is logged at
 * the end.
 */
package com.talrarex.util.extension.P0015.ckd.PlannedExternalTask;

import com.talrarex.CUF.util.extension.CUFTools;
import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.SklepyDao;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

// AKTUALIZACJA WSZYSTKICH DOSIEREW W OKRESLONYM PRZEDZiALE SKLEPOW
@ScheduledTask
public class openCloseUpdateRange {

	@Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
        .id("openCloseUpdateRange")
        .name("44.02 Wyjaśnianie kwestii spornych - CKD Synchronizacja")        
        .description("Aktualizacja")                
        .cancelable()
        .parameter()
        .id("id_startShop")
        .name("Nr sklepu od")
        .description("zakres nr sklepów od")
        .type(Types.INTEGER)
        .create()
        .parameter()
        .id("id_stopShop")
        .name("Nr sklepu do")
        .description("zakres nr sklepów do")
        .type(Types.INTEGER)
        .create()
        .parameter()
        .id("date_from")
        .name("Data od")
        .description("Data od")
        .type(Types.DATETIME)
        .create();
    }
	
	public static org.apache.log4j.Logger log = Logger.getLogger(IPAO_SyncDossierList.class);
	
	@Autowired
	private IPAO_SyncDossierList IPAO_SyncDossierListService;

	@Autowired
	private SklepyDao sklepyDao;
	
	/**
	 * The Integer parameters are unboxed in the comparisons below, so a null value throws
	 * NullPointerException.
	 */
	public void execute(@Param("id_startShop") Integer startShop, @Param("id_stopShop") Integer stopShop, @Param("date_from") Date dateFrom, Logger taskLog) throws InterruptedException {

		taskLog.info("startShop: "+ startShop+" stopShop: "+ stopShop);
		// liczenie czasu wykonywania zadania
		long startTime = new Date().getTime();
		// A reversed or negative range, for example 5 to 3, ends the task without syncing
		// anything; zero is accepted.
		if ((startShop > stopShop) || stopShop < 0 || startShop < 0){
			log.warn("Niewłaściwe nr sklepów");
			taskLog.warn("Niewłaściwe nr sklepów");
			return;
		} else {
	
			// counter is declared outside the store loop, so retries are counted across the whole
			// run, not per store.
			boolean toContinue = false;
			int counter = 0;
			// The range is inclusive: 3 to 5 processes 3, 4 and 5.
			for (int nr = startShop; nr<=stopShop; nr++){
				toContinue = false;
				// ponawianie co 5 minut, gdy WS jest niedostepny
				do{
					log.debug("counter: "+counter+" nr sklepu: "+ nr+" z zakresu: (" + startShop+"-"+stopShop+")");
					taskLog.debug("counter: "+counter+" nr sklepu: "+ nr+" z zakresu: (" + startShop+"-"+stopShop+")");
					try{
						Sklepy store = sklepyDao.getSklepyByNrCkd(nr);
						// Numbers with no store are skipped without a message.
						if (store != null){
							log.info("** Aktualizacja IPAO dla slepu " + store.getSklep());
							IPAO_SyncDossierListService.openCloseUpdateDossierInShop_2(nr, dateFrom);
						}
						// Success, or no store found, ends the retry loop for this number.
						toContinue = false;
					}catch(Exception e){
						log.error(e.getMessage(),e);
						// Only this message, matched case-insensitively, causes a retry; any other
						// exception is logged and the loop moves on to the next store.
						if (e.getMessage() != null && e.getMessage().toLowerCase().contains("WS przed 5 nie dziala".toLowerCase())){
							toContinue = true;
							counter++;
							try {
								 log.error("Zadanie zaplanowane jest zawieszone na 5 minut, proba nr: "+counter);
								 taskLog.debug("Zadanie zaplanowane jest zawieszone na 5 minut, proba nr: "+counter);
								 // 300000 ms is five minutes.
								 Thread.sleep(300000);
							} catch (InterruptedException e1) {
								log.error(e.getMessage(),e);
								// An interrupted sleep ends retrying for the current store.
								toContinue = false;
							}
						}
					}
				}while(toContinue && counter <=12);
			}
			// czas zakonczenia
			long stopTime = new Date().getTime();
			// The duration is measured from startTime, which is taken before the range check.
			log.info("** Czas wykonywania aktualizacji LISTY DOSSIER ZE SKLEPOW: " + CUFTools.plannedTaskDuration(stopTime - startTime));
			taskLog.debug("** Czas wykonywania aktualizacji LISTY DOSSIER ZE SKLEPOW: " + CUFTools.plannedTaskDuration(stopTime - startTime));
			return;
		}
	}	
}
