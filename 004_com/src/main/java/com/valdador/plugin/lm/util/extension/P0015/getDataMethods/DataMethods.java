/*
 * Spring service that pulls reference lists (Sklepy, MPK, OpisyPBU, Currency, Category, VAT,
 * KodProjektu, Jednostki, Projekt, Addresses, PlanKontWF) through its injected DAOs. It flattens
 * each entity list into display strings, mostly in "a - b" form. The ...ForZamowienia methods take
 * one of those lists and join it into a single string with Functions.changeListToString. The
 * static account-plan queries bypass the DAOs: each opens a Hibernate session from HibernateUtil,
 * runs one HQL query in its own transaction and rolls back on HibernateException. Private helpers
 * fill PlanKontWF and UserInitData from pipe-separated files parsed by ReadData.readLineFromFile,
 * or delete rows through the injected DB services.
 */
package com.valdador.plugin.lm.util.extension.P0015.getDataMethods;

import com.talrarex.database.hibernate.HibernateUtil;
import com.talrarex.util.extension.P0015.Functions;
import com.valdador.plugin.lm.DirectDB.copyInitData.Addresses;
import com.valdador.plugin.lm.DirectDB.copyInitData.Category;
import com.valdador.plugin.lm.DirectDB.copyInitData.Currency;
import com.valdador.plugin.lm.DirectDB.copyInitData.Jednostki;
import com.valdador.plugin.lm.DirectDB.copyInitData.KodProjektu;
import com.valdador.plugin.lm.DirectDB.copyInitData.MPK;
import com.valdador.plugin.lm.DirectDB.copyInitData.OpisyPBU;
import com.valdador.plugin.lm.DirectDB.copyInitData.PlanKontWF;
import com.valdador.plugin.lm.DirectDB.copyInitData.Projekt;
import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.plugin.lm.DirectDB.copyInitData.VAT;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.AddressesDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.CategoryDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.CurrencyDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.JednostkiDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.KodProjektuDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.MPKDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.OpisyPBUDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.PlanKontWFDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.ProjektDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.SklepyDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.VATDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DataMethods {

	/**
	 * log
	 */
	public static Logger						log				= Logger.getLogger (DataMethods.class);

	/**
	 * Obiekty DAO wstrzykiwane przez Spring
	 */
	@Autowired
	private SklepyDao							sklepyDao;

	@Autowired
	private VATDao								vatDao;

	@Autowired
	private CurrencyDao							currencyDao;

	@Autowired
	private JednostkiDao						jednostkiDao;

	@Autowired
	private AddressesDao						addressesDao;

	@Autowired
	private CategoryDao							categoryDao;

	@Autowired
	private KodProjektuDao						kodProjektuDao;

	@Autowired
	private MPKDao								mpkDao;

	@Autowired
	private OpisyPBUDao							opisyPBUDao;

	@Autowired
	private ProjektDao							projektDao;

	@Autowired
	private PlanKontWFDao						planKontWFDao;

	/**
	 * Injected instances used only by the two delete methods. The static file loaders cannot reach
	 * these fields, so they create their own DBPlanKontWF and DBUserInitData objects with new.
	 */
	@Autowired
	private DBUserInitData						dbUserInitDataService;

	@Autowired
	private DBPlanKontWF						dbPlanKontWFService;

	/**
	 * Zapisanie do tabeli PlanKontWF z pliku
	 * 
	 * @param sFileName
	 */
	private static void saveDataInPlanKontWF(String sFileName) {
		// Every line, including the first, is stored. Lines are numbered from 1 and split on '|'
		// into 4 fields before saveToDB. A missing file is only logged, and an IOException stops
		// reading at that line and is logged.
		if (checkIfFileExists (sFileName)) {

			try {
				int iLine = 0;
				DBPlanKontWF dbplanKontWF = null;
				BufferedReader in = new BufferedReader (new FileReader (sFileName));
				String sLine;
				String[] tab = null;

				while ((sLine = in.readLine()) != null) {
					// The separator is a regex because ReadData uses String.split, so '|' has to
					// be escaped; a line with fewer fields is padded with empty strings up to 4.
					tab = ReadData.readLineFromFile (sLine, "\\|", 4);
					// A fresh DBPlanKontWF is created for each line, and saveToDB receives the
					// running line number as its first argument.
					dbplanKontWF = new DBPlanKontWF();
					iLine++;
					dbplanKontWF.saveToDB (iLine, tab);
				}
				in.close();
			} catch (IOException exc) {
				log.error (exc.getMessage());
			}
		} else {
			log.error ("Plik o nazwie: " + sFileName + " nie istnieje");
		}
	}

	/**
	 * Aktualizacja w tabeli PlanKontWF z pliku
	 * 
	 * @param sFileName
	 */
	private static int updateDataInPlanKontWF(String sFileName) {
		// -1 signals that the file was absent; otherwise the value is the number of lines read,
		// header included, up to any IOException.
		int iLineNr = -1;
		if (checkIfFileExists (sFileName)) {
			try {
				iLineNr = 0;
				DBPlanKontWF dbplanKontWF = null;
				String sLine;
				String[] rTab = null;

				BufferedReader in = new BufferedReader (new FileReader (sFileName));
				while ((sLine = in.readLine()) != null) {
					iLineNr++;
					// The first line is treated as a header and skipped, so the row numbers passed
					// to updateDB start at 1. For example, a header plus 3 data lines gives
					// updateDB calls with 1, 2 and 3 and a return value of 4.
					if (iLineNr > 1) {
						rTab = ReadData.readLineFromFile (sLine, "\\|", 4);
						dbplanKontWF = new DBPlanKontWF();
						dbplanKontWF.updateDB (iLineNr - 1, rTab);
					}

				}
				in.close();
			} catch (IOException exc) {
				log.error (exc.getMessage());
			}
		} else {
			log.error ("Plik o nazwie: " + sFileName + " nie istnieje");
		}
		return iLineNr;
	}

	/**
	 * Usunięcie danych z PlanKontWF
	 * 
	 * @param iNr
	 */
	private int deleteDataFromPlanKontWF(int iNr) {
		// Numbers of zero or less are ignored. The result is 1 whether the delete ran, was skipped
		// or threw, since exceptions are only logged.
		if (iNr > 0) {
			try {
				dbPlanKontWFService.deleteElementFromDB(iNr);
			} catch (Exception exc) {
				log.error (exc.getMessage());
			}

		}
		return 1;

	}

	/**
	 * Aktualizacja w tabeli UserInitData z pliku
	 * 
	 * @param sFileName
	 */
	private static int updateDataInUserInitData(String sFileName) {
		// Same flow as updateDataInPlanKontWF: -1 for a missing file, the header line skipped and
		// numbering from 1. The difference is that each data line is split into 3 fields and
		// handed to DBUserInitData.updateDB.
		int iLineNr = -1;
		if (checkIfFileExists (sFileName)) {
			try {
				iLineNr = 0;
				DBUserInitData dbUserInitData = null;
				String sLine;
				String[] rTab = null;

				BufferedReader in = new BufferedReader (new FileReader (sFileName));
				while ((sLine = in.readLine()) != null) {
					iLineNr++;
					if (iLineNr > 1) {
						rTab = ReadData.readLineFromFile (sLine, "\\|", 3);
						dbUserInitData = new DBUserInitData();
						dbUserInitData.updateDB (iLineNr - 1, rTab);
					}

				}
				in.close();
			} catch (IOException exc) {
				log.error (exc.getMessage());
			}
		} else {
			log.error ("Plik o nazwie: " + sFileName + " nie istnieje");
		}
		return iLineNr;
	}

	/**
	 * Usunięcie danych z UserInitData
	 * 
	 * @param iNr
	 */
	private int deleteDataFromUserInitData(int iNr) {
		// Only positive numbers reach the service, and 1 is returned in every case, as in
		// deleteDataFromPlanKontWF.
		if (iNr > 0) {
			try {
				dbUserInitDataService.deleteElementFromDB(iNr);
			} catch (Exception exc) {
				log.error (exc.getMessage());
			}

		}
		return 1;

	}

	/**
	 * Sprawdza, czy istnieje taki plik
	 * 
	 * @param sFileName
	 * @return
	 */
	private static boolean checkIfFileExists(String sFileName) {
		// Only existence is tested, not readability, so the later FileReader can still fail with
		// an IOException that the caller logs.
		File f = new File (sFileName);
		boolean bResult = f.exists();
		if (!bResult)
			log.debug ("Check " + sFileName + " - file not exists");
		return bResult;
	}

	/**
	 * 
	 * Data ostatniej modyfikacji pliku
	 * 
	 * @param sFileName
	 * @return
	 */
	private static String getLastModified(String sFileName) {
		File f = new File (sFileName);
		// File.lastModified returns 0 for a missing file, so a nonexistent path still yields a
		// formatted value rather than an error.
		long lLastModified = f.lastModified();
		String sDate = Functions.getDate ("yyyy-mm-dd", lLastModified);
		log.debug ("Check " + sFileName + " - file not exists");
		return sDate;
	}

	/**
	 * Get Account code for OU list
	 * 
	 * @param sOU
	 * @param sLokalizacja
	 * @param sParam
	 * @return
	 */
	public static List<String> getAccountForOUList(String sOU, String sLokalizacja, String sParam) {

		// A null sOU skips the rewrite below and reaches the query as a null parameter.
		List<String> list = null;
		if (sOU != null) {
			// When sOU is non-null, sLokalizacja must be non-null too. "SKLEP" in any letter case
			// maps every OU to the fixed code S999000. Any other value replaces the first two
			// characters with "C", e.g. "AB1234" becomes "C1234", so sOU needs at least two
			// characters.
			if (sLokalizacja.compareToIgnoreCase ("SKLEP") == 0) {
				sOU = "S999000";
			} else {
				sOU = new StringBuilder().append ("C").append (sOU.substring (2, sOU.length())).toString();
			}
		}
		// The list is null when the query failed, so callers must be ready for a null result.
		list = getPlanKontWFForOU (sOU, sParam);
		return list;
	}

	public static String getAccountForOU(String sOU, String sLokalizacja, String sParam) {
		String sResult = "";
		// The list is handed to Functions.changeListToString, possibly null after a failed query.
		List<String> list = getAccountForOUList (sOU, sLokalizacja, sParam);
		sResult = Functions.changeListToString (list);
		return sResult;
	}

	/**
	 * 
	 * Pobiera zestaw kont z planu kont przypisany dla danego OU
	 * (dla sParam "invoice" z zestawu ZestawKontJOF)
	 * 
	 * 
	 * @param sOU
	 * @param sParam
	 * @return
	 */
	public static List<String> getPlanKontWFForOU(String sOU, String sParam) {
		Session session = null;
		Transaction transaction = null;
		List<String> result = null;
		try {
			session = HibernateUtil.getSession();
			// A null or closed session is turned into a HibernateException so it follows the same
			// catch path as a query failure.
			if (session == null || !session.isOpen()) {
				throw new HibernateException ("Sesja jest null lub zamknieta!");
			}
			transaction = session.beginTransaction();
			// Each row is one string: the account description and code joined by ' - ' inside HQL.
			// It covers accounts whose code appears as code2 in the ZestawKontJO rows for this OU.
			String sQuery = "select pk.description || ' - ' || pk.code from PlanKontWF pk where pk.code in ( select zk.code2 from ZestawKontJO zk where zk.code = :sOU )";
			// Only the exact word "invoice", ignoring case, switches the lookup to ZestawKontJOF;
			// null or any other value keeps ZestawKontJO.
			if (sParam!=null && sParam.compareToIgnoreCase("invoice")==0){
				sQuery = "select pk.description || ' - ' || pk.code from PlanKontWF pk where pk.code in ( select zk.code2 from ZestawKontJOF zk where zk.code = :sOU )";
			}
			log.debug ("Query: " + sQuery);
			result = session.createQuery (sQuery).setParameter ("sOU", sOU).list();
			transaction.commit();
		} catch (HibernateException he) {
			// On failure the transaction is rolled back and result stays null. The original error
			// is logged only if the rollback itself throws, with the rollback exception attached.
			try {
				transaction.rollback();
			} catch (HibernateException he1) {
				log.error (he.getMessage(), he1);
			}

		}
		return result;
	}

	/**
	 * 
	 * Pobiera kod PBU przypisany do konta z planu kont
	 * 
	 * 
	 * @param sKonto
	 * @return
	 */
	public static String getGetPBUForPlanKontWF(String sKonto) {
		Session session = null;
		Transaction transaction = null;
		String result = "";
		try {
			session = HibernateUtil.getSession();
			if (session == null || !session.isOpen()) {
				throw new HibernateException ("Sesja jest null lub zamknieta!");
			}
			transaction = session.beginTransaction();
			String sQuery = "select zk.code from  ZestawKontPBU zk where zk.code2 = :value ";
			log.debug ("Query: " + sQuery);
			// uniqueResult gives null when no ZestawKontPBU row matches, so the method can return
			// null. It returns "" if it fails before this assignment, and otherwise the code.
			// Several matching rows make Hibernate throw, which takes the rollback path and
			// returns "".
			result = (String) session.createQuery (sQuery).setParameter ("value", sKonto).uniqueResult();
			transaction.commit();
		} catch (HibernateException he) {
			try {
				transaction.rollback();
			} catch (HibernateException he1) {
				log.error (he.getMessage(), he1);
			}

		}
		return result;
	}

	/**
	 * Get All kody sklepow
	 * 
	 * @return
	 */
	public List<String> getAllSklepyCode() {
		// Each Sklepy is reduced to its sklep value via toString, kept in the order the DAO
		// returns.
		List<String> list = new ArrayList<String>();

		List<Sklepy> allSklepyList = null;
		allSklepyList = sklepyDao.getAllSklepy();

		String sTemp = "";
		int iSize = allSklepyList.size();
		for (int i = 0; i < iSize; i++) {
			sTemp = allSklepyList.get (i).getSklep().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All Sklepy
	 * 
	 * @return
	 */
	public List<String> getAllSklepy() {
		List<String> list = new ArrayList<String>();

		List<Sklepy> allSklepyList = null;
		allSklepyList = sklepyDao.getAllSklepy();

		String sTemp = "";
		int iSize = allSklepyList.size();
		for (int i = 0; i < iSize; i++) {
			// Description comes first, so an entry reads "opis - sklep", the reverse of
			// getAllSklepySymbolName.
			sTemp = allSklepyList.get (i).getOpis().toString() + " - " + allSklepyList.get (i).getSklep().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All Sklepy - Symbol - Opis
	 * 
	 * @return
	 */
	public List<String> getAllSklepySymbolName() {
		List<String> list = new ArrayList<String>();

		List<Sklepy> allSklepyList = null;
		allSklepyList = sklepyDao.getAllSklepy();

		String sTemp = "";
		int iSize = allSklepyList.size();
		for (int i = 0; i < iSize; i++) {
			// Symbol comes first, so an entry reads "sklep - opis".
			sTemp = allSklepyList.get (i).getSklep().toString() + " - " + allSklepyList.get (i).getOpis().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All Sklepy - excepted List
	 * 
	 * @return
	 */
	public List<Sklepy> getAllSklepyExcept(List<String> excludedList) {

		List<Sklepy> allSklepyList = null;
		// excludedList must not be null. An empty list falls back to the unfiltered getAllSklepy
		// instead of passing an empty exclusion to the DAO.
		if (excludedList.size() > 0) {
			allSklepyList = sklepyDao.getAllSklepyExcept (excludedList);
		} else {
			allSklepyList = sklepyDao.getAllSklepy();
		}

		return allSklepyList;
	}

	/**
	 * Get All kody kont
	 * 
	 * @return
	 */
	public List<String> getAllAccountCode() {
		List<String> list = new ArrayList<String>();

		List<PlanKontWF> allPlanKontWFList = null;
		allPlanKontWFList = planKontWFDao.getAllPlanKontWF();

		String sTemp = "";
		int iSize = allPlanKontWFList.size();
		for (int i = 0; i < iSize; i++) {
			// Only the account code is kept, without its description.
			sTemp = allPlanKontWFList.get (i).getCode().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All Sklepy for Zamowienia
	 * 
	 * @return
	 */
	public String getSklepyForZamowienia() {
		String sResult = "";
		// Joins the "opis - sklep" form from getAllSklepy, not the code-only list.
		sResult = Functions.changeListToString (getAllSklepy());
		return sResult;
	}

	/**
	 * Get All kody MPK
	 * 
	 * @return
	 */
	public List<String> getAllMPKCode() {
		List<String> list = new ArrayList<String>();

		List<MPK> allMPKList = null;
		allMPKList = mpkDao.getAllMPK();

		String sTemp = "";
		int iSize = allMPKList.size();
		for (int i = 0; i < iSize; i++) {
			sTemp = allMPKList.get (i).getMpk().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All MPK
	 * 
	 * @return
	 */
	public List<String> getAllMPK() {
		List<String> list = new ArrayList<String>();

		List<MPK> allMPKList = null;
		allMPKList = mpkDao.getAllMPK();

		String sTemp = "";
		int iSize = allMPKList.size();
		for (int i = 0; i < iSize; i++) {
			// Entries read "opis - mpk", the same order as getAllSklepy.
			sTemp = allMPKList.get (i).getOpis().toString() + " - " + allMPKList.get (i).getMpk().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All kody OpisyPBU  (Wartosci do PBU)
	 * 
	 * @return
	 */
	public List<String> getAllOpisyPBUCode() {
		List<String> list = new ArrayList<String>();

		List<OpisyPBU> allOpisyPBUList = null;
		allOpisyPBUList = opisyPBUDao.getAllOpisyPBU();

		String sTemp = "";
		int iSize = allOpisyPBUList.size();
		for (int i = 0; i < iSize; i++) {
			sTemp = allOpisyPBUList.get (i).getValue().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All MPK for Zamowienia
	 * 
	 * @return
	 */
	public String getMPKForZamowienia() {
		String sResult = "";
		// Joins the "opis - mpk" entries, not the code-only getAllMPKCode list.
		sResult = Functions.changeListToString (getAllMPK());
		return sResult;
	}

	/**
	 * Get All currency
	 * 
	 * @return
	 */
	public List<String> getAllCurrency() {
		List<String> list = new ArrayList<String>();

		List<Currency> allCurrencyList = null;
		allCurrencyList = currencyDao.getAllCurrency();

		String sTemp = "";
		int iSize = allCurrencyList.size();
		for (int i = 0; i < iSize; i++) {
			// getCode is added as returned, without toString, so a null code becomes a null
			// element in the list.
			sTemp = allCurrencyList.get (i).getCode();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All Currency for Zamowienia
	 * 
	 * @return
	 */
	public String getCurrencyForZamowienia() {
		String sResult = "";
		sResult = Functions.changeListToString (getAllCurrency());
		return sResult;
	}

	/**
	 * Get All category
	 * 
	 * @return
	 */
	public List<String> getAllCategory() {
		List<String> list = new ArrayList<String>();

		List<Category> allCategoryList = null;
		allCategoryList = categoryDao.getAllCategory();

		String sTemp = "";
		int iSize = allCategoryList.size();
		for (int i = 0; i < iSize; i++) {
			// As in getAllCurrency, the name is added without toString, so a null name stays null.
			sTemp = allCategoryList.get (i).getName();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All Category for Zamowienia
	 * 
	 * @return
	 */
	public String getCategoryForZamowienia() {
		String sResult = "";
		sResult = Functions.changeListToString (getAllCategory());
		return sResult;
	}

	/**
	 * Get All VAT
	 * 
	 * @return
	 */
	public List<String> getAllVAT() {
		List<String> list = new ArrayList<String>();

		List<VAT> allVATList = null;
		allVATList = vatDao.getAllVAT();

		String sTemp = "";
		int iSize = allVATList.size();
		for (int i = 0; i < iSize; i++) {
			sTemp = allVATList.get (i).getDescription().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All VAT for Zamowienia
	 * 
	 * @return
	 */
	public String getVATForZamowienia() {
		String sResult = "";
		sResult = Functions.changeListToString (getAllVAT());
		return sResult;
	}

	/**
	 * Get All Kody Projektu
	 * 
	 * @return
	 */
	public List<String> getAllKodProjektu(String sFindValue) {
		List<String> list = new ArrayList<String>();

		List<KodProjektu> allKodProjektuList = null;
		// Filtering by sFindValue is left to the DAO. Unlike the no-argument overload, entries
		// hold only the project code and are not trace-logged.
		allKodProjektuList = kodProjektuDao.getAllKodProjektuByVal(sFindValue);

		String sTempKod = "";
		int iSize = allKodProjektuList.size();
		for (int i = 0; i < iSize; i++) {
			sTempKod = allKodProjektuList.get (i).getKodProjektu().toString();
			StringBuffer sb = new StringBuffer();
			sb.append (sTempKod);
			list.add (sb.toString());
		}

		return list;
	}

	/**
	 * Get All Kody Projektu
	 * 
	 * @return
	 */
	public List<String> getAllKodProjektu() {
		List<String> list = new ArrayList<String>();

		List<KodProjektu> allKodProjektuList = null;
		allKodProjektuList = kodProjektuDao.getAllKodProjektu();

		String sTempKod = "";
		String sTempOpis = "";
		int iSize = allKodProjektuList.size();
		for (int i = 0; i < iSize; i++) {
			// Entries read "kod - opis".
			sTempKod = allKodProjektuList.get (i).getKodProjektu().toString();
			sTempOpis = allKodProjektuList.get (i).getOpis().toString();
			StringBuffer sb = new StringBuffer();
			sb.append (sTempKod);
			sb.append (" - ");
			sb.append (sTempOpis);
			log.trace (sb.toString());
			list.add (sb.toString());
		}

		return list;
	}

	/**
	 * Get All Kod Projektu for Zamowienia
	 * 
	 * @return
	 */
	public String getKodInwestForZamowienia() {
		String sResult = "";
		// Uses the no-argument overload, so every KodProjektu is listed with its description.
		sResult = Functions.changeListToString (getAllKodProjektu());
		return sResult;
	}

	/**
	 * Get All Jednostki
	 * 
	 * @return
	 */
	@SuppressWarnings ("unused")
	private List<String> getAllJednostki() {
		List<String> list = new ArrayList<String>();

		List<Jednostki> allJednostkiList = null;
		allJednostkiList = jednostkiDao.getAllJednostki();

		String sTemp = "";
		int iSize = allJednostkiList.size();
		for (int i = 0; i < iSize; i++) {
			sTemp = allJednostkiList.get (i).getWartosc().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All Jednostki for Zamowienia
	 * 
	 * @return
	 */
	public String getJednostkiForZamowienia() {
		String sResult = "";
		// This is the only caller of getAllJednostki here; the entries are the getWartosc values.
		sResult = Functions.changeListToString (getAllJednostki());
		return sResult;
	}

	/**
	 * Get All Projekty
	 * 
	 * @return
	 */
	@SuppressWarnings ("unused")
	private List<String> getAllProjekty(String sValue) {
		List<String> list = new ArrayList<String>();

		List<Projekt> allProjektList = null;
		// sValue is passed straight to projektDao.getProjekty, and only the projekt field of each
		// result is kept.
		allProjektList = projektDao.getProjekty (sValue);

		String sTemp = "";
		int iSize = allProjektList.size();
		for (int i = 0; i < iSize; i++) {
			sTemp = allProjektList.get (i).getProjekt().toString();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

	/**
	 * Get All Projekty for Zamowienia
	 * 
	 * @return
	 */
	public String getProjektForZamowienia(String sValue) {
		String sResult = "";
		sResult = Functions.changeListToString (getAllProjekty (sValue));
		return sResult;
	}

	/**
	 * Get All Addresses
	 * 
	 * @return
	 */
	public List<String> getAllAddresses() {
		List<String> list = new ArrayList<String>();

		List<Addresses> allAddressesList = null;
		allAddressesList = addressesDao.getAllAddresses();

		String sTemp = "";
		int iSize = allAddressesList.size();
		for (int i = 0; i < iSize; i++) {
			// Uses plain string concatenation, so a null name, street or town shows as the text
			// "null" in the "name, street, town" entry.
			sTemp = allAddressesList.get (i).getName() + ", " + allAddressesList.get (i).getStreet() + ", " + allAddressesList.get (i).getTown();
			log.trace (sTemp);
			list.add (sTemp);
		}

		return list;
	}

}
