/*
 * Keeps a store's dossier list entries in step with their workflow processes by opening (creating
 * or reopening) them, closing their open tasks, and accepting tasks when dossier data has changed.
 * Each public *AllFromShop method loads that store's candidates from DossierListElementDao and
 * hands every element to a private helper. The helper logs its own errors, writes the error text
 * onto the element and returns "{key}," so that the caller can join the failures into one warning.
 * Dossier data is read fresh through DossierTranslator and stored or compared through DossierDao.
 */
package com.talrarex.util.extension.P0015.ckd.integrations;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao.DossierDao;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierListElement;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.dao.DossierListElementDao;
import com.talrarex.util.extension.P0015.ckd.processTools.ProcessManager;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DossierManager {
	public static Logger log = Logger.getLogger(DossierManager.class);
	@Autowired
	private ProcessManager processManagerService;
	@Autowired
	private DossierDao dossierDao;
	@Autowired
	private DossierListElementDao dossierListElementDao;
	
	/**
	 * dataOd is the earliest ipao date for which a new process may be created. If update is true,
	 * dossier data is refreshed first. An exception while loading the list is logged here, and any
	 * elements already handled keep their changes.
	 */
	public void openAllFromShop(int store_no, boolean update, Date dataOd){
		String not_opened = "";
		try {
			List<DossierListElement> dossierToOpen = dossierListElementDao.getAllToOpenInSod(store_no);
			log.info("**** otwieranie/pryzwracanie procesow SKLEP "+store_no+", ilosc do zweryfikowania "+dossierToOpen.size()+" ****");
			for(DossierListElement dossier_from_list : dossierToOpen) {
				not_opened += openFromShop(update, dataOd, dossier_from_list);
			}
		} catch (Exception e) {
			log.error("**** blad aktualizacji elementu listy dossier "+e.getMessage(),e);
		}
		if(not_opened.compareTo("") != 0) log.warn("**** Niektórych procesow nie udalo sie utworzyc/przywrocis "+not_opened);
	}
	
	@Transactional
	private String openFromShop(boolean update, Date dataOd, DossierListElement dossier_from_list) {
		String not_opened = "";
		try {
			if(update) {	//potrzeba aktualizowac dane dossier
				log.debug("**** Aktualizacja danych dossier "+dossier_from_list.keyToString()+" ****");
				// Reloads the dossier from its source and saves it. The timestamp message set
				// below is stored only if a later dossierListElementDao.update call in this method
				// runs.
				Dossier dossier = DossierTranslator.getAllDossierData(dossier_from_list.getPrimaryKey());
				updateDossierDataIfChanged(dossier);
				dossier_from_list.setMessage(Functions.getCurrentDate("yyyy-MM-dd HH:mm:ss.S")+": updated for open");
			}
			if(StringUtils.isBlank(dossier_from_list.getProcessid())) {		//utworzenie nowego procesu
				// A process is created only when the ipao date is on or after dataOd. A null
				// dataOd throws here, and the dossier is reported as not opened.
				if(dossier_from_list.getPrimaryKey().getIpao_date().compareTo(dataOd) >= 0){
					DossierKey key = dossier_from_list.getPrimaryKey();
					// Guards against a second process when the list has no processid but the
					// workflow index already holds one. A failed lookup counts as "not existing",
					// so creation goes ahead.
					if (processExist(key)){
						log.debug("**** proces dla dossier "+dossier_from_list.keyToString()+" ISTNIEJE już w systemie PlusWorkflow ****");
					} else {
						log.debug("**** TWORZENIE procesu dla dossier "+dossier_from_list.keyToString()+" ****");
						String sDossierProcessid = processManagerService.createProcess(dossier_from_list);
						dossier_from_list.setProcessid(sDossierProcessid);
						log.debug("sDossierProcessid: "+sDossierProcessid);
						log.debug("**** zmieniono status dossier na sod_open "+dossier_from_list.keyToString());
						// The processid, start date and open flag are saved in a single update, so
						// the list entry records the new process at the same time it is marked
						// open.
						dossier_from_list.setSod_start_date(new Date());
						dossier_from_list.setSod_open(true);
						dossierListElementDao.update(dossier_from_list);
						log.debug("ustawiono w tabeli pm_ckd_dossier_list processid "+dossier_from_list.getProcessid());
					}
				} else {
					log.debug("**** NIE UTWORZONO procesu dla dossier "+dossier_from_list.keyToString()+" ****");
				}
			} else {	//przywrocenie procesu
				log.debug("**** PRZYWRACANIE procesu "+dossier_from_list.getProcessid()+" ****");
				// Reopens the stored process and persists the open state before its activities are
				// accepted with the comment "W analizie ponownie".
				processManagerService.reopenProcess(dossier_from_list);
				log.debug("**** zmieniono status dossier na sod_open "+dossier_from_list.keyToString());
				dossier_from_list.setSod_start_date(new Date());
				dossier_from_list.setSod_open(true);
				dossierListElementDao.update(dossier_from_list);
				processManagerService.acceptAllActivities(dossier_from_list.getProcessid(),"ipao","W analizie ponownie");
			}
		} catch (Exception eo) {
			log.error("**** blad podczas pobieraniadanych badz otwierania procesu dla dossier "
					+dossier_from_list.keyToString()+", error:"+eo.getMessage(),eo);
			not_opened += "{"+dossier_from_list.keyToString()+"},";
			// A nested try keeps a failure to save the error text from escaping. The dossier is
			// still counted as not opened.
			try {
				String mess = eo.getMessage();
				// Messages longer than 255 characters are cut. For example, a 300-character
				// message is stored as its first 250.
				if(!StringUtils.isBlank(mess) && mess.length()>255) mess = mess.substring(0, 250);
				dossier_from_list.setMessage(mess);
				dossierListElementDao.update(dossier_from_list);
			} catch (Exception ex) {
				log.error("Blad aktualizacji wpisu z listy dossier: "+ex.getMessage(), ex);
			}
		}
		return not_opened;
	}
	public void closeAllFromShop(int store_no, boolean update){
		String not_closed = "";
		try {
			List<DossierListElement> dossierToClose = dossierListElementDao.getAllToCloseInSod(store_no);
			log.info("**** zamykanie zadan dla dossier SKLEP "+store_no+", ilosc do zweryfikowania "+dossierToClose.size()+" ****");
			for(DossierListElement dossier_from_list : dossierToClose) {
				not_closed += acceptActivities(dossier_from_list);
			}
		} catch (Exception e) {
			log.error("**** blad zamykania zadan da zamknietych dossier "+e.getMessage(),e);
		}
		if(not_closed.compareTo("") != 0) log.warn("**** Niektórych procesow nie udalo sie zamknac "+not_closed);
	}
	
	
	@Transactional
	private String acceptActivities(DossierListElement dossier_from_list) {
		log.debug(
				"**ProcessId: " + dossier_from_list.getProcessid() + "**");
		String not_closed = "";
		try {
			processManagerService.acceptAllActivities(dossier_from_list.getProcessid(), "ipao","ZDZ");
		} catch (Exception eo) {
			log.error("**** blad podczas zamykania procesu dla dossier "+dossier_from_list.keyToString()+", error:"+eo.getMessage(),eo);
			not_closed += "{"+dossier_from_list.keyToString()+"},";
			String mess = eo.getMessage();
			// Uses the same length rule as openFromShop: over 255 characters keeps the first 250.
			if(!StringUtils.isBlank(mess) && mess.length()>255) mess = mess.substring(0, 250);
			dossier_from_list.setMessage(mess);
			dossierListElementDao.update(dossier_from_list);
		}
		return not_closed;
	}
	/**
	 * The loop and failure reporting match openAllFromShop. Each element either has its activities
	 * accepted or is stamped "no changes".
	 */
	public void updateAllFromShop(int store_no, boolean update){
		String not_updated = "";
		try {
			List<DossierListElement> dossierToUpdate = dossierListElementDao.getAllToUpdateInSod(store_no);
			log.info("**** aktualizacja procesow dla dossier SKLEP "+store_no+", ilosc do zweryfikowania "+dossierToUpdate.size()+" ****");
			for(DossierListElement dossier_from_list : dossierToUpdate) {
				not_updated += acceptActivityOrUpdateData(dossier_from_list);
			}
		} catch (Exception e) {
			log.error("**** blad akrualizacji procesowe dla dossier "+e.getMessage(),e);
		}
		if(not_updated.compareTo("") != 0) log.warn("**** Niektórych procesow nie udalo sie zaktualizowac "+not_updated);
	}
	
	@Transactional
	private String acceptActivityOrUpdateData(DossierListElement dossier_from_list){
		String not_updated = "";
		try {
			// Changed data means the activities are accepted with an empty comment. Unchanged data
			// only stamps the entry with a timestamped "no changes" message and saves it.
			if(checkIfDossierChanged(dossier_from_list.getPrimaryKey(),dossier_from_list.getProcessid())){
				log.info("**** dane procesu zostaly zmienione, akceptuje zadanie "+dossier_from_list.keyToString()+" ****");
				processManagerService.acceptAllActivities(dossier_from_list.getProcessid(), "ipao", "");			
			} else {
				log.debug("**** dane procesu bez zmian "+dossier_from_list.keyToString()+" ****");
				dossier_from_list.setMessage(Functions.getCurrentDate("yyyy-MM-dd HH:mm:ss.S")+": no changes");
				dossierListElementDao.update(dossier_from_list);
			}
		} catch (Exception eo) {
			log.error("**** blad podczas aktualizacji procesu dla dossier "+dossier_from_list.keyToString()+", error:"+eo.getMessage(),eo);
			not_updated += "{"+dossier_from_list.keyToString()+"},";
			String mess = eo.getMessage();
			// The text is capped at 244 characters, and the 11-character "yyyy-MM-dd:" prefix is
			// added. A 300-character error is therefore stored as 255 characters.
			if(!StringUtils.isBlank(mess) && mess.length()>244) mess = mess.substring(0, 244);
			dossier_from_list.setMessage(Functions.getCurrentDate("yyyy-MM-dd")+":"+mess);
			dossierListElementDao.update(dossier_from_list);
		}
		return not_updated;
	}
		
	@Transactional
	public boolean updateDossierDataIfChanged(Dossier dossier) throws Exception{
		log.debug("**** aktualizacja danych dossier SKLEP "+dossier.getStore_no()+", dossier "+dossier.getNr_dossier()+" ****");
		boolean result = false;
		result = dossierDao.saveOrUpdate(dossier);
		if(result){
			DossierListElement dossier_from_list = dossierListElementDao.getIfExistsByKey(
					new DossierKey(dossier.getStore_no(), dossier.getNr_dossier(), dossier.getIpao_date()));
			if(dossier_from_list!=null){
				dossier_from_list.setMessage("updated: "+new Date());
				dossierListElementDao.update(dossier_from_list);
			}
		}
		return result;
	}
	/**
	 * Fetches the current dossier data for the key and lets the DAO compare it with what is held
	 * for the given process. No data is written here.
	 */
	public boolean checkIfDossierChanged(DossierKey dossKey, String sProcessid) throws Exception{
		log.debug("**** weryfikacja zmiany danych dossier SKLEP "+dossKey.getStore_no()+", dossier "+dossKey.getNr_dossier()+" ****"+"sProcessid "+sProcessid);
		boolean result = false;
		Dossier dossier = DossierTranslator.getAllDossierData(dossKey);
		result = dossierDao.isDossierChanged(dossier,sProcessid);
		return result;
	}
	
	
	/**
	 * Parses the string arguments and delegates to the typed overload. Non-numeric store or
	 * dossier numbers throw NumberFormatException, and ipao_date must be in yyyy-MM-dd form.
	 */
	public void closeDossierInSod(String store_no, String dossier_no, String ipao_date) throws Exception{
		closeDossierInSod(Integer.valueOf(store_no),Integer.valueOf(dossier_no),Functions.convertStringToDate(ipao_date, "yyyy-MM-dd"));
	}
	
	/**
	 * Clears only the sod_open flag on the list entry and leaves the workflow process untouched. A
	 * key with no list entry throws.
	 */
	public void closeDossierInSod(int store_no, long dossier_no, Date ipao_date) throws Exception{
		log.debug("**** zamykanie dossier SKLEP "+store_no+", dossier "+dossier_no+" ****");
		DossierKey doss_key = new DossierKey(store_no,dossier_no,ipao_date);
		DossierListElement doss_elem=dossierListElementDao.getIfExistsByKey(doss_key);
		if(doss_elem==null){
			throw new Exception("Nie odnaleziono wskazanego dossier na liscie");
		}else{
			doss_elem.setSod_open(false);
			dossierListElementDao.update(doss_elem);
		}
	}

	/**
	 * Searches the workflow index table for a row with the same dossier number, ipao date and
	 * store. Every parameter is bound as a string, with the date formatted as yyyy-MM-dd.
	 */
	private boolean processExist(DossierKey dossierKey){
        boolean exist = false;

        log.debug("Start checking process already exist");

        try {
            SQLFinder finder = FinderFactory.getSQLFinder();
            String nr_dossier = String.valueOf(dossierKey.getNr_dossier());
            Date ipaoDate = dossierKey.getIpao_date();
            String nr_sklepu = String.valueOf(dossierKey.getStore_no());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sdf.format(ipaoDate);

            SQLBuilder builder = new SQLBuilder();
            builder.setQuery("select distinct nr_dossier_ipao from pm_idx_kwestie_spo where nr_dossier_ipao=:textcol AND ipao_date=:textcol2 AND store_no=:textcol3");
            builder.setParameter("textcol", nr_dossier);
            builder.setParameter("textcol2", dateString);
            builder.setParameter("textcol3", nr_sklepu);
            builder.addScalar("nr_dossier_ipao", StandardBasicTypes.STRING);

            // Any returned row means a process exists. A null or empty result, or an exception
            // caught below, gives false.
            List<Map<String,Object>> records = finder.find(builder);
            if (records != null && records.size() > 0 )
                exist = true;
        } catch (Exception e) {
            log.error("**** Błąd podczas próby odnalezienia procesu dla dossier: " + dossierKey.keyToString() + ". Błąd: " + e.getMessage(), e);
            exist = false;
        }

        log.debug("Dossier: " + dossierKey.keyToString() + ". Process already exist: " + exist);

        return exist;
    }
}
