/*
 * Scheduled task that updates every dossier of a single store: definition declares an integer
 * store number and a datetime start date, and execute logs the store and hands both values to
 * IPAO_SyncDossierList.openCloseUpdateDossierInShop_2.
 */
package com.talrarex.util.extension.P0015.ckd.PlannedExternalTask;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

// AKTUALIZACJA WSZYSTKICH DOSIEREW W JEDNYM SKLEPIE

@ScheduledTask
public class openCloseUpdateDossierInShop {

	@Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
        .id("openCloseUpdateDossierInShop")
        .name("44.00 Wyjaśnianie kwestii spornych - SKLEP")               
        .description("Aktualizacja wszystkich doosier z danego sklepu")                
        .cancelable()
        .parameter()
        .id("store_no")
        .name("Nr sklepu")
        .description("sklep")
        .type(Types.INTEGER)
        .create()
        .parameter()
        .id("date_from")
        .name("Data od")
        .description("Data od")
        .type(Types.DATETIME)
        .create();
    }
	
	/**
	 * The logger is registered under the IPAO_SyncDossierList category, not this class; execute
	 * writes only to taskLog.
	 */
	public static org.apache.log4j.Logger log = Logger.getLogger(IPAO_SyncDossierList.class);
	
	@Autowired
	private IPAO_SyncDossierList IPAO_SyncDossierListService;

		
	/**
	 * There is no local error handling, so any exception from the sync call propagates to the
	 * scheduler.
	 */
	public void execute(@Param("store_no") int store_no, @Param("date_from") Date dateFrom, Logger taskLog) throws Exception {

		taskLog.info("** Wykonywanie aktualizacji WSZYSTKICH DOSSIER ZE SKLEPU " + store_no);
		IPAO_SyncDossierListService.openCloseUpdateDossierInShop_2(store_no, dateFrom);
	}	
}
