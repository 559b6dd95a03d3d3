/*
 * Writes the outcome of a process into the matching return record (dossier) in the database. The
 * store string and the voucher number are read from the process context, the store symbol is
 * turned into a CKD store number through SklepyDao, and ReturnTableDao loads the record. The
 * "akcja" variable decides between the cancel path, which only changes the status when the dossier
 * is not already closed, and the update path, which records process ids, the updater, the date and
 * the new status. Every path clears the open flag and saves the record. Errors are logged, added
 * as an activity comment and rethrown.
 */
package com.talrarex.util.extension.P0015.ckd_pw;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd_pw.data.ReturnTable;
import com.talrarex.util.extension.P0015.ckd_pw.data.dao.ReturnTableDao;
import com.valdador.lm.categories.Categories;
import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.SklepyDao;
import com.valdador.plugin.lm.util.extension.P0015.ckd_pw.PWTools;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class PW_UpdateTable {

	public static Logger log = Logger.getLogger(PW_UpdateTable.class);

	@Autowired
	private ProcessService processService;
	@Autowired
	private SklepyDao sklepyDao;
	@Autowired
	private ReturnTableDao returnTableDao;
	@Autowired
	private PWTools pwToolsService;

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("pw_update_table-app").name("pw_update_table-app.name")
				.description("pw_update_table-app.desc")
				.category(Categories.CLIENT).icon(SilkIconPack.APPLICATION);
	}

	public void execute(ApplicationContext applicationContext,
			ActivityContextMap activityContext) throws Exception {

		String sProcessId = applicationContext.getProcessId();
		String sActivityId = applicationContext.getActivityId();

		log.info("PW_UpdateTable - processid: " + sProcessId + ", activityid: "
				+ sActivityId);

		try {
			Map<String, Object> contextMap = processService.getProcessContext(sProcessId);
			String sSklep = (String) contextMap.get("sklep");
			String sNrBonu = (String) contextMap.get("nr_bonu_wyjsciazamowienia");
			
			log.debug("** CKD ** PW_UpdateTable pobieranie zwrotu dla sklepu " + sSklep + ", nr_bonu " + sNrBonu);
			// Both checks throw before any database access, so a missing variable gives a clear
			// message instead of a later NullPointerException.
			if (sSklep == null || sSklep.isEmpty()){
				throw new Exception("Brak numeru sklepu");
			}
			if (sNrBonu == null || sNrBonu.isEmpty()){
				throw new Exception("Nie podano nr bonu i nr odbioru");
			}
			
			// Takes the text before " - ", e.g. "12345 - Centrum" gives "12345"; a value without
			// the separator is used whole.
			String sSymbol = sSklep.split(" - ")[0];
			Sklepy shop = sklepyDao.getSklepBySymbol(sSymbol);
			// A non-numeric ckd value throws NumberFormatException, and an unknown symbol gives a
			// null shop and a NullPointerException; both go through the catch and are rethrown.
			int store_no = Integer.valueOf(shop.getCkd()); // numer sklepu z CKD jako integer
			ReturnTable doss = returnTableDao.getIfExistsByNrBonuAndSklep(sNrBonu, store_no);
			
			if (doss == null){
				// Thrown without a message, so the activity comment ends with "null".
				throw new Exception();
			}
			log.debug("** CKD ** PW_UpdateTable odnaleziono dossier " + sNrBonu);

			String sAkcja = (String)contextMap.get("akcja");
			
			// A null "akcja" variable throws NullPointerException here.
			if (sAkcja.startsWith("anuluj")) {
				log.info("** CKD ** PW_UpdateTable proces zostal anlowany sprawdzam czy nalezy ustawic dodatkowe zmienne");
				// A dossier already in one of the three closed states keeps its status; any other
				// status is changed to the canceled-closed status.
				if (doss.getStatus_dossier().compareToIgnoreCase(pwToolsService._closed) == 0 ||
					doss.getStatus_dossier().compareToIgnoreCase(pwToolsService._closed_ls) == 0 ||
					doss.getStatus_dossier().compareToIgnoreCase(pwToolsService._closed_fv) == 0)
				{
					log.info("** CKD ** PW_UpdateTable anulowanie procesu");
				} else {
					log.info("** CKD ** PW_UpdateTable rejestracja procesu bez aktualizacji");
					doss.setStatus_dossier(pwToolsService._closed_canceled);
				}
			} else {
				if (doss.getStatus_dossier().compareToIgnoreCase(pwToolsService._closed_fv) == 0 &&
					((String)contextMap.get("rodzaj_rejestracji")).compareToIgnoreCase(pwToolsService._status_for_cancel) == 0)
				{
					log.info("** CKD ** PW_UpdateTable proces korekty zakonczony");
					doss.setKorekta_processid(sProcessId);
					doss.setFaktura_do_anulacji(false);
				} else {
					// This test uses the new status from the context, not the stored one: an
					// invoice-closed status with a non-cancel registration type sets the invoice
					// flag for later cancellation.
					if (((String)contextMap.get("status_dossier")).compareToIgnoreCase(pwToolsService._closed_fv) == 0 &&
						((String)contextMap.get("rodzaj_rejestracji")).compareToIgnoreCase(pwToolsService._status_for_cancel) != 0)
					{
						log.info("** CKD ** PW_UpdateTable wystawiono fakture sprezdazy");
						doss.setUpdate_processid(sProcessId);
						doss.setFaktura_do_anulacji(true);
					} else {
						doss.setUpdate_processid(sProcessId);
					}
				}

				doss.setUpdated_by((String)contextMap.get("uzytkownik_uruchamiajacy"));
				doss.setDate_of_update(new Date());
				// Runs after the checks above, which need the previous stored status.
				doss.setStatus_dossier((String)contextMap.get("status_dossier"));
			}

			log.debug("sProcessId:" + sProcessId + " setSod_open false");
			// Runs on both the cancel and the update path, so every successful run marks the
			// dossier as no longer open.
			doss.setSod_open(false);
			returnTableDao.updateReturnTable(doss);

			log.debug("PW_UpdateTable - aktualizacja tabei zwrotow zakonczona pomyslnie: " + doss.getNr_bonu_wyjscia());
			
		} catch (Exception e) {
			log.error("PW_UpdateTable - blad aktualizacji danych: "+e.getMessage(), e);
        	Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się zaktualizować dossier: "+e.getMessage());
			// Rethrown after the comment is added, so unlike the two other applications the engine
			// sees the failure.
			throw e;
		}
	}

}
