package com.talrarex.util.extension.P0015;

import com.valdador.plugin.lm.DirectDB.copyInitData.dao.OracleHistoryDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.SendToOracleDao;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Static workflow tool-agent entry points. All overloads funnel into the 18-parameter version. The
 * static methods use none of the instance fields.
 */
public class ExportDataToOracle {

	public static Logger log = Logger.getLogger(ExportDataToOracle.class);
	
	@Autowired
	private OracleHistoryDao oracleHistoryDao;
	
	@Autowired
	private SendToOracleDao sendToOracleDao;
	
	public ExportDataToOracle() {
		
	}
	
	/**
	 * Wywołuje pełną wersję metody, brakujące parametry ustawiając na null.
	 * 
	 * @param trans - transakcja w Workflow
	 * @param s_activityid - Id aktywności
	 * @param s_processid - Id procesu
	 * @param s_nr_ewidencyjny - numer ewidencyjny
	 * @param s_initiator - login, kto wypełnia formatkę
	 * @param s_nr_zamowienia - numer zamówienia
	 * @param s_kategoria_dokumentu - kategoria dokumentu
	 * @param s_waluta - waluta
	 * @param s_dzialanie - typ formularza
	 * @param s_status_dekretacji - status dekretacji
	 * @param s_ksiegowanie_zdz - ksiegowanie ZDZ
	 */
	public static void execute(AppParameter trans, AppParameter s_activityid,	 
			AppParameter s_processid,
			AppParameter s_nr_ewidencyjny,
			AppParameter s_initiator,
			AppParameter s_nr_zamowienia,
			AppParameter s_kategoria_dokumentu,
			AppParameter s_waluta,
			AppParameter s_dzialanie,
			AppParameter s_status_dekretacji,
			AppParameter s_ksiegowanie_zdz) throws ClassNotFoundException, Exception { 
		
		// Pads the five trailing parameters with null.
		ExportDataToOracle.execute(trans, s_activityid, s_processid,
				s_nr_ewidencyjny, s_initiator, s_nr_zamowienia, s_kategoria_dokumentu,
				s_waluta, s_dzialanie, s_status_dekretacji,s_ksiegowanie_zdz, null, null, null, null, null);
	}
	
	/**
	 * Wywołuje pełną wersję metody, brakujące parametry ustawiając na null.
	 * 
	 * @param trans - transakcja w Workflow
	 * @param s_activityid - Id aktywności
	 * @param s_processid - Id procesu
	 * @param s_nr_ewidencyjny - numer ewidencyjny
	 * @param s_initiator - login, kto wypełnia formatkę
	 * @param s_nr_zamowienia - numer zamówienia
	 * @param s_kategoria_dokumentu - kategoria dokumentu
	 * @param s_waluta - waluta
	 * @param s_dzialanie - typ formularza
	 * @param s_status_dekretacji - status dekretacji
	 * @param s_ksiegowanie_zdz - ksiegowanie ZDZ
	 * @param s_typ_faktury - typ faktury
	 * @param s_ilosc_okresow - ilosc okresow
	 * @param s_poczatek_okresu_rok - Poczatek Okresu, rok
	 * @param s_poczatek_okresu_miesiac - Poczatek okresu, miesiac
	 * @param s_data_kg - Data KG
	 */
	public static void execute(AppParameter trans, AppParameter s_activityid,	 
			AppParameter s_processid,
			AppParameter s_nr_ewidencyjny,
			AppParameter s_initiator,
			AppParameter s_nr_zamowienia,
			AppParameter s_kategoria_dokumentu,
			AppParameter s_waluta,
			AppParameter s_dzialanie,
			AppParameter s_status_dekretacji,
			AppParameter s_ksiegowanie_zdz,
			AppParameter s_typ_faktury,
			AppParameter s_ilosc_okresow,
			AppParameter s_poczatek_okresu_rok,
			AppParameter s_poczatek_okresu_miesiac,
			AppParameter s_data_kg
			) throws ClassNotFoundException, Exception { 
		
		// Pads s_nr_faktury and s_dostawca with null.
		ExportDataToOracle.execute(trans, s_activityid, s_processid,
				s_nr_ewidencyjny, s_initiator, s_nr_zamowienia, s_kategoria_dokumentu,
				s_waluta, s_dzialanie, s_status_dekretacji,s_ksiegowanie_zdz, s_typ_faktury,
				s_ilosc_okresow, s_poczatek_okresu_rok, s_poczatek_okresu_miesiac, s_data_kg, 
				null, null);
	}
	
	
	/**
	 * Eksport do Oracle jest wyłączony dla starego procesu - metoda jedynie loguje identyfikatory procesu i aktywności.
	 * 
	 * @param trans - transakcja w Workflow
	 * @param s_activityid - Id aktywności
	 * @param s_processid - Id procesu
	 * @param s_nr_ewidencyjny - numer ewidencyjny
	 * @param s_initiator - login, kto wypełnia formatkę
	 * @param s_nr_zamowienia - numer zamówienia
	 * @param s_kategoria_dokumentu - kategoria dokumentu
	 * @param s_waluta - waluta
	 * @param s_dzialanie - typ formularza
	 * @param s_status_dekretacji - status dekretacji
	 * @param s_ksiegowanie_zdz - ksiegowanie ZDZ
	 * @param s_typ_faktury - typ faktury
	 * @param s_ilosc_okresow - ilosc okresow
	 * @param s_poczatek_okresu_rok - Poczatek Okresu, rok
	 * @param s_poczatek_okresu_miesiac - Poczatek okresu, miesiac
	 * @param s_data_kg - Data KG
	 * @param s_nr_faktury - numer faktury
	 * @param s_dostawca - dostawca
	 */
	public static void execute(AppParameter trans, AppParameter s_activityid,	 
			AppParameter s_processid,
			AppParameter s_nr_ewidencyjny,
			AppParameter s_initiator,
			AppParameter s_nr_zamowienia,
			AppParameter s_kategoria_dokumentu,
			AppParameter s_waluta,
			AppParameter s_dzialanie,
			AppParameter s_status_dekretacji,
			AppParameter s_ksiegowanie_zdz,
			AppParameter s_typ_faktury,
			AppParameter s_ilosc_okresow,
			AppParameter s_poczatek_okresu_rok,
			AppParameter s_poczatek_okresu_miesiac,
			AppParameter s_data_kg,
			AppParameter s_nr_faktury,
			AppParameter s_dostawca
			) throws ClassNotFoundException, Exception { 
		
		log.trace("******************* ExportDataToOracle - Start *************************");
		
		// Only trans, s_processid and s_activityid are read, so the other parameters may be null.
		// These three must be non-null and must hold a SharkTransaction and Strings, or the casts
		// throw.
		SharkTransaction st = (SharkTransaction) trans.the_value;
		String sProcessID = (String)s_processid.the_value;
		String sActivityID = (String)s_activityid.the_value;
		
		log.debug("sProcessID: " + sProcessID + ", sActivityID: " + sActivityID);
		
		// Nothing is written to any export target; the call only logs.
		log.debug("Stary proces. Nie zapisuje do eksportu do oracle.");
	}	
	
	
	/**
	 * Metoda nic nie robi.
	 * 
	 * @param trans - transakcja w Workflow
	 * @param s_activityid - Id aktywności
	 * @param s_processid - Id procesu
	 * @param s_nr_ewidencyjny - numer ewidencyjny
	 * @param s_firma - firma
	 * @param s_kategoria_dokumentu - kategoria dokumentu
	 * @param s_waluta - waluta
	 */
	public static void execute(AppParameter trans, AppParameter s_activityid,
			AppParameter s_processid,
			AppParameter s_nr_ewidencyjny,
			AppParameter s_firma,
			AppParameter s_kategoria_dokumentu,
			AppParameter s_waluta
			) throws ClassNotFoundException, Exception {
	}
}
