package com.talrarex.util.extension.P0015.ckd.integrations;

import com.talrarex.util.extension.P0015.ckd.CKDTools;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvat;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvatLine;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRec;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRecLine;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierListElement;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.dao.DossierListElementDao;
import com.talrarex.util.extension.P0015.ckd.integrations.ws.IPAO_WServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DossierTranslator {
	
	public static Logger log = Logger.getLogger(DossierTranslator.class);
	
	@Autowired
	private DossierListElementDao dossierListElementDao;
	
	/**
	 * Public and non-final, so changing it affects every date parsed by this class.
	 */
	public static String _ipao_date_format = "dd/MM/yyyy";
	public static String _zgrupowane = "ZGRUPOWANE";

	/**
	 * Dodawanie i aktualizowanie dossier na bazie danych
	 * @param store_no numer sklepu
	 */
	/* idea 
	 * przejrzec liste dossier na ipao sprawdzic czy istnieje juz taka
	 * jesli istnieje
	 * zmienic date sprawdzenia na date_of_check i ipao_open=true
	 * jesli nie istnieje
	 * dodac wpis do tabeli pm_ckd_dossier_list
	 * 
	 * na koniec sprawdzic wszystkie wpisy gdzie date_of_check != date_of_check przekazanej przy wywolaniu
	 * zmienic im ipao_open na false
	 * 
	 */
	public void  synchronizeAllFromShop(int store_no) throws Exception	{
		log.info("**** dodawanie/aktualizacja dossier SKLEP "+store_no+" ****");
		//Pobranie dossier z ipao ze wskazanego sklepu
		JSONArray ipaoOpen = IPAO_WServices.getDossierListForShop(store_no);
		
		log.info("**** ilosc do zweryfikowania "+ipaoOpen.length()+" ****");
		// Data sprawdzenia
	    Date date_of_check = new Date();
	    // Petla po dossier
	    for (int i=0; i< ipaoOpen.length(); i++)	{
	    	JSONObject dossierJSON =  ipaoOpen.getJSONObject(i);
	    	// Every entry is stamped with the same date_of_check instance. Later rows in the loop
	    	// are still processed when one fails, because addOrUpdateDossier logs its exceptions
	    	// instead of rethrowing them.
	    	addOrUpdateDossier(dossierJSON,store_no,date_of_check);
	    }
		/*po wszystkich dodanych
		  i aktualizacji zmieniam ipao_open na false tym, ktore byly wstawione
	      w poprzednich sesjach, ale nie ma ich na aktualnej liscie na ipao
	      (rejestr przetrzymuje tez zamkniete rozbieznosci)
	      Ustalam je po polu date_of_check*/
		log.debug("**** zmiana statusu dossier ktorych nie ma na liscie na ipao_open=false ****");
		// Rows refreshed in this run get exactly this date_of_check, so anything the query returns
		// was not on the current IPAO list. A dossier whose entry failed in addOrUpdateDossier
		// keeps its old date and is closed here as well.
		List <DossierListElement> to_close = dossierListElementDao.getAllIpaoOpenNotUpdated(store_no, date_of_check);
		log.info("**** ilosc dossier do zmiany statusu na ipao_open=false "+to_close.size()+" ****");
	    for (DossierListElement dossier_to_change: to_close )	{
	    	updateDossierListElement(dossier_to_change,date_of_check);
	    }       
	}
	
	/**
	 * Metoda aktualizujaca dossier wyslane jako parametr
	 */
	@Transactional
	private void updateDossierListElement (DossierListElement dossier_to_change, Date date_of_check) throws Exception	{
		//zamkniecie: wpisujemy flage i date sprawdzenia
		  dossier_to_change.closeInIpao();
		  dossier_to_change.setDate_of_check(date_of_check);
		  dossierListElementDao.update(dossier_to_change);
		  log.debug("**** zmieniono status dossier "+dossier_to_change.keyToString());
    }
	
	/**
	 * Metoda branaca dossier z tablicy JSON i dodajaca je do systemu
	 */
	@Transactional
	private void addOrUpdateDossier(JSONObject dossierJSON, int store_no, Date date_of_check) throws Exception	{
		try	{
			long nr_dossier = dossierJSON.getLong("num_dsm");
			Date ipao_date = changeStringToDate(dossierJSON.getString("dat_dsm"));
			//Sprawdzenie czy dossier znajduje sie juz w tabeli pm_ckd_dossier_list systemu
			log.trace("**** weryfikacja dossier "+nr_dossier+" ze sklepu "+store_no);
			// A row is identified by store, dossier number and IPAO date together. The same number
			// with another date gives a separate row.
			DossierKey dossKey = new DossierKey(store_no, nr_dossier, ipao_date);
			DossierListElement dossElem = dossierListElementDao.getIfExistsByKey(dossKey);

			if (dossElem!=null)	{
				//Jesli znaleziono dossier to zmieniam date sprawdzenia
				log.debug("**** dossier "+nr_dossier+" ze sklepu "+store_no+" ISTNIEJE aktualizuje wpis w tabeli pm_ckd_dossier_list ");
				dossElem.setDate_of_check(date_of_check);
				dossElem.setIpao_open(true);
				dossierListElementDao.update(dossElem);
			}
			else	{
				//Jesli nie znaleziono to tworze nowy rekord
				log.debug("**** dossier "+nr_dossier+" ze sklepu "+store_no+" BRAK tworze wpis w tabeli pm_ckd_dossier_list ");
				dossElem = new DossierListElement(dossKey);
				dossElem.setDate_of_check(date_of_check);
				dossElem.setIpao_open(true);
				
				// save is expected to return the generated key as a DossierKey. Anything else
				// fails the cast and is caught below.
				DossierKey returnedDossierKey = (DossierKey) dossierListElementDao.save(dossElem);
				log.debug("**** returned dossier "+returnedDossierKey.getNr_dossier()+" ze sklepu "+returnedDossierKey.getStore_no());

				//Sprawdzenie czy zapis sie powiodl
				DossierListElement dossElemAfterSave = dossierListElementDao.getIfExistsByKey(dossKey);
				if (dossElemAfterSave != null) {
					log.debug("Powodzenie zapisu do tabeli, dossier: " + nr_dossier);
				} else {
					log.debug("Niepowodzenie zapisu do tabeli, dossier: " + nr_dossier);
				}
			}		
		}
		catch (Exception e)	{
			// Swallowed so that one malformed entry does not stop the synchronization. The entry's
			// row is left untouched in that case.
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Metoda pobierajaca wszystkie dane dossier z ipao
	 * @param dossKey
	 * @return
	 * @throws Exception
	 */
	public static Dossier getAllDossierData(DossierKey dossKey)	throws Exception	{
		log.debug("****** getAllDossierData() - POBIERANIE DANYCH DOSSIER "+dossKey.keyToString()+" ******");
		JSONObject dossierJSON = IPAO_WServices.getDossierData(dossKey);
		// Without a "dsm" header, a description containing the ZGRUPOWANE marker becomes an
		// exception whose message is that marker, so callers can test getMessage(). Any other
		// description falls through, and getJSONObject("dsm") then throws JSONException.
		if(!dossierJSON.has("dsm")) {
			String mess = dossierJSON.getString("description");
			if(mess.indexOf(_zgrupowane)>=0) {
				throw new Exception(_zgrupowane);
			}
		}
		/************************************/
		/* ********** HEADER *************/
		/************************************/
		JSONObject headerJSON = dossierJSON.getJSONObject("dsm");
		// Store, dossier number and creation date come from the header JSON, not from the key that
		// was requested.
		Dossier dossier = getDossierHeader(headerJSON);
		
		/************************************/
		/* *********** ZAMOWIENIA *********/
		/************************************/
		//przekazuje jako parametr listę zamówień dla dossier
		JSONObject zamJSON = dossierJSON.getJSONObject("rec");
		JSONArray suppJSON = dossierJSON.getJSONArray("condliv");
		// The orders must be set before the order lines and invoices are built, because both read
		// dossier.getRec(). Invoices must be set before the invoice lines, which read
		// dossier.getFvat().
		dossier.setRec(getOrderList(dossier, zamJSON, suppJSON));
		
		//przekazuje jako parametr linie zamówień do dossier
		JSONObject zamLinesJSON = null; 
		List<DossierRecLine> rec_lines = new ArrayList<DossierRecLine>();
		
		//Czasem zdarza sie iz dossier nie ma linii zamowien dlatego sprawdzam czy taki obiekt istnieje.
		if ( dossierJSON.optJSONObject("linie_rec")  != null   ) {
		 
		 // "linie_rec" is optional and gives an empty list when absent. "linie_fvat" below is
		 // required and throws when missing.
		 zamLinesJSON = dossierJSON.getJSONObject("linie_rec");
		 log.debug("linie_rec: "+zamLinesJSON.toString());
		 rec_lines= getOrderLinesList(dossier, zamLinesJSON);
		} 
		
		dossier.setRec_line(rec_lines);
		
		
		/************************************/
		/* ************ FAKTURY *************/
		/************************************/
		JSONObject fvatJSON = dossierJSON.getJSONObject("fvat");
		log.debug("fvat: "+fvatJSON.toString());
		dossier.setFvat(getFvatList(dossier, fvatJSON,headerJSON));
		
		// Pobranie lini faktur
		JSONObject fvatLinesJSON = dossierJSON.getJSONObject("linie_fvat");
		log.debug("linie_fvat: "+fvatLinesJSON.toString());
		List <DossierFvatLine> fvat_lines = getFvatLinesList(dossier, fvatLinesJSON);
		dossier.setFvat_line(fvat_lines);
		
		return dossier;
	}
	

	/*************** POBIERANIE DANYCH Z JSONa *******************/
	
	/**
	 * Metoda generujaca obiekt Dossier z obiektu JSON
	 * @param headerJSON
	 * @return
	 * @throws Exception
	 */
	public static Dossier getDossierHeader(JSONObject headerJSON) throws Exception	{
		Dossier dossier = new Dossier();
		dossier.setStore_no(headerJSON.getInt("codcentfu"));
		log.debug("store no"+headerJSON.getInt("codcentfu"));
		dossier.setNr_dossier(headerJSON.getInt("numdoss"));
		log.debug("nr dossier"+headerJSON.getInt("numdoss"));
		dossier.setIpao_date(changeStringToDate(headerJSON.getString("datcreat")));
		log.debug("ipao date"+changeStringToDate(headerJSON.getString("datcreat")));
		
		dossier.setDzial(headerJSON.getString("numray"));
		// The challenge date is the same datcreat value as ipao_date.
		dossier.setData_zakwestionowania(changeStringToDate(headerJSON.getString("datcreat")));
		dossier.setNr_dostawcy_ipao(headerJSON.getString("numfoucial"));
		dossier.setNr_oracle(headerJSON.getString("numfoujuri"));
		
		dossier.setKwota_rozbieznosci(headerJSON.getDouble("monecardos"));
		dossier.setWaluta(headerJSON.getString("coddevfou"));
		dossier.setKurs_spot(headerJSON.getDouble("taux_change"));
		
		dossier.setNr_zdz(headerJSON.getString("numbap"));
		
		return dossier;
	}
	
	/**
	 * Metoda generujaca liste zamowien
	 */
	public static Map<Long, DossierRec> getOrderList(Dossier dossier, JSONObject ordersJSON, JSONArray condliv) throws Exception	{
		log.trace("****** getOrderList() - Pobieranie listy zamówień ******");
		Map<Long,DossierRec> dossierOrders = new HashMap<Long,DossierRec>();
		Iterator<String> it = ordersJSON.keys();
		log.trace("****** getOrderList() - Pobieranie danych dostawcy dla zamowien ******");
		String jednostka_franco = "";
		double wielkosc_franco = 0.0;
		
		try {
			// Only the first delivery condition is used, and it is copied onto every order. When
			// it is missing or unreadable, every order gets 0.0 and an empty unit.
			if(condliv.length() > 0 ) {
				JSONObject tmp = condliv.getJSONObject(0);
				wielkosc_franco = tmp.getDouble("val_fco");
				jednostka_franco = tmp.getString("lib_unifco");
			}
		} catch(Exception ex) {
			log.error("Blad parsowania danych: " + ex.getMessage(),ex);
		}
		
		//pobranie danych dla kazdego zamowienia
		while (it.hasNext())	{
			String order_no = it.next();
			JSONObject orderJSON = ordersJSON.getJSONObject(order_no);		
			DossierRec singleOrder = new DossierRec();
			
			singleOrder.setDossier(dossier);
			// The map key is the JSON key parsed as a number, not numcde. A non-numeric key throws
			// NumberFormatException.
			singleOrder.setId_zamowienia(Long.valueOf(order_no));
			singleOrder.setNr_zamowienia(orderJSON.getLong("numcde"));
			singleOrder.setData_zamowienia(changeStringToDate(orderJSON.getString("datcde")));
			
			singleOrder.setOdbior(orderJSON.getLong("numrecmag"));
			singleOrder.setData_odbioru(changeStringToDate(orderJSON.getString("datrec1")));
			singleOrder.setData_waloryzacji(changeStringToDate(orderJSON.getString("datvalrec")));
			singleOrder.setKwota_zwalo(orderJSON.getDouble("monvalrec"));
			singleOrder.setKwota_boni(orderJSON.getDouble("montboni"));
			singleOrder.setWielkosc_franco(wielkosc_franco);
			singleOrder.setJednostka_franco(jednostka_franco);
			singleOrder.setTryb_odbioru(orderJSON.getString("modrec2"));
			
			dossierOrders.put(Long.valueOf(order_no), singleOrder);
		}
		return dossierOrders;
	}
	
	/**
	 * Metoda generujaca liste linii zamowien
	 * UWAGA ZEBY TA FUNKCJA PRAWIDLOWO DZIALALA MUSI BYC WYWOLANA POZNIEJ NIZ getOrderList()
	 */
	public static List <DossierRecLine> getOrderLinesList(Dossier dossier, JSONObject ordersLinesJSON)	throws Exception	{
		log.debug("****** getOrderLinesList() - Pobieranie listy linii zamowien ******");
		List<DossierRecLine> dossierOrderLines = new ArrayList<DossierRecLine>();
		Iterator<String> it = ordersLinesJSON.keys();
		
		//pobranie linii dla kazdego zamowienia
		while (it.hasNext())	{		
			//Pobranie tablicy linii i iterowanie po nich
			String sOrder_no = it.next();
			long order_no = Long.valueOf(sOrder_no);
			JSONObject orderJSON = null;
			
	//czasem zdarza sie ze dla zamowien brak linii dlatego sprawdzam czy obiekt istnieje.
			if(ordersLinesJSON.optJSONObject(sOrder_no) != null) {
			orderJSON = ordersLinesJSON.getJSONObject(sOrder_no);
			Iterator<String> itLines = orderJSON.keys();

			while (itLines.hasNext())	{
				String current_line = itLines.next();
				JSONObject lineJSON = orderJSON.getJSONObject(current_line);
				DossierRecLine singleLine = new DossierRecLine();
				// Looks up the order by the line-group key. When no order has that key, the line
				// is still added with a null rec.
				DossierRec recForLine = dossier.getRec().get(order_no);
				
				singleLine.setDossier(dossier);
				singleLine.setRec(recForLine);
				// The line number is the JSON key, which must be an integer.
				singleLine.setNr_linii(Integer.valueOf(current_line));
				singleLine.setReferencja_lm(lineJSON.getString("numart").trim());
				singleLine.setOpis(lineJSON.getString("desart").trim());
				// Compares the text form of the value with "null" and leaves the field unset in
				// that case. Any other non-numeric text makes getDouble throw.
				if(lineJSON.getString("valcontart").compareTo("null") != 0) {
					singleLine.setPrzelicznik(lineJSON.getDouble("valcontart"));
				}
				if(lineJSON.getString("libunitcontart").compareTo("null") != 0) {
					singleLine.setJednostka_przel(lineJSON.getString("libunitcontart"));
				}
				singleLine.setIlosc_wz(lineJSON.getDouble("qteartvalo"));
				singleLine.setCena(lineJSON.getDouble("priachrec"));
				singleLine.setIlosc_zwalo(lineJSON.getDouble("ilosc_wal"));
				if(lineJSON.getString("qteartcasse").compareTo("null") != 0) {
					singleLine.setUszkodzenia(lineJSON.getDouble("qteartcasse"));
				}
				singleLine.setEan(lineJSON.getString("codeancde"));
				
				dossierOrderLines.add(singleLine);
			}
			} }
		
		return dossierOrderLines;
	}
	
	/**
	 * Metoda generujaca liste faktur
	 */
	public static Map<Long, DossierFvat>  getFvatList(Dossier dossier, JSONObject fvatsJSON, JSONObject jsonHeader) throws Exception	{
		log.trace("****** getFvatList() - Pobieranie listy faktur ******");
		Map<Long, DossierFvat> dossierFvats = new HashMap<Long, DossierFvat>();
		
		Iterator<String> it = fvatsJSON.keys();
		
		//warunki platnosci pobierane sa z naglowka dossier
		String warunki_platnosci = "";
		try {
			warunki_platnosci = jsonHeader.getString("codcondpaie");
		} catch(Exception ex) {
			log.error("Blad parsowania danych: " + ex.getMessage(),ex);
		}
		//Pobranie danych dla kazdej faktury
		while (it.hasNext())	{
			JSONObject invoiceJSON = fvatsJSON.getJSONObject(it.next());		
			DossierFvat singleFvat = new DossierFvat();
			
			singleFvat.setDossier(dossier);
			singleFvat.setId_faktury(invoiceJSON.getLong("ordfactfou"));
			singleFvat.setProtokol(invoiceJSON.getLong("numdanreg"));
			// Only the first character of codnatfact is kept. An empty string throws
			// StringIndexOutOfBoundsException.
			singleFvat.setTyp(invoiceJSON.getString("codnatfact").charAt(0));
			singleFvat.setRodzaj(invoiceJSON.getString("typemet"));
			singleFvat.setNr_faktury(invoiceJSON.getString("numfactavori").trim());
			singleFvat.setData_faktury(changeStringToDate(invoiceJSON.getString("datfactav")));
			singleFvat.setSuma_brutto(invoiceJSON.getDouble("ttcfacfou"));
					
			// Net amount is goods plus costs, e.g. mhtmarfou 100.00 + mhtfraifou 15.50 = 115.50.
			// Gross is taken as sent, not computed.
			double sumaNetto = invoiceJSON.getDouble("mhtmarfou") + invoiceJSON.getDouble("mhtfraifou");
			singleFvat.setSuma_netto(sumaNetto);
			//data zawiadomienia jesli istnieje
			if(!StringUtils.isBlank(invoiceJSON.getString("datbap"))) {
				singleFvat.setData_zdz(changeStringToDate(invoiceJSON.getString("datbap")));
			}
			if(!StringUtils.isBlank(warunki_platnosci)){
				//termin platnosci wyliczany dla kolejnych zamowien, zostaje ostatni niepusty
				Map<Long, DossierRec> rec = dossier.getRec();
				Set<Long> set = rec.keySet();
				// Every order is tried. When several give a term, the one visited last in HashMap
				// order wins, and that order is unspecified.
				for(Long key : set) {
					Date dDataOdbioru = rec.get(key).getData_odbioru();
					Date dTermin = CKDTools.getTerminPlatnosci(warunki_platnosci.trim(), dDataOdbioru, singleFvat.getData_faktury());
					if(dTermin!=null) {
						singleFvat.setTermin_platnosci(dTermin);
					}
				}	
			}
			
			
			// Keyed by ordfactfou. Two invoices with the same number leave only the later one.
			dossierFvats.put(invoiceJSON.getLong("ordfactfou"),singleFvat);
		}
		return dossierFvats;
	}
	
	/**
	 * Metoda pobierajaca informacja o liniach faktur
	 * @param dossier
	 * @param fvatlinesJSON
	 * @return
	 */
	public static List<DossierFvatLine> getFvatLinesList(Dossier dossier, JSONObject fvatlinesJSON)  throws Exception	{
		log.debug("****** getFvatLinesList() - Pobieranie listy linii faktur ******");
		List<DossierFvatLine> dossierFvatLines = new ArrayList<DossierFvatLine>();		
		Iterator<String> it = fvatlinesJSON.keys();
		//pobranie linii dla kazdej faktury
		while (it.hasNext())	{		
			//Pobranie tablicy linii i iterowanie po nich
			String sFvat_id = it.next();
			long fvat_id = Long.valueOf(sFvat_id);
						
			JSONObject fvatJSON = null;
			
			//czasem pojawiaja sie faktury bez pozycji dlatego sprawdzam czy ten obiekt istnieje
			if(fvatlinesJSON.optJSONObject(sFvat_id) != null) {
				fvatJSON = fvatlinesJSON.getJSONObject(sFvat_id);
				Iterator<String> itLines = fvatJSON.keys();
							
				while (itLines.hasNext())	{
					String current_line = itLines.next();
					JSONObject lineJSON = fvatJSON.getJSONObject(current_line);
					
					DossierFvatLine singleLine = new DossierFvatLine();
					// Every key of "linie_fvat" must equal some ordfactfou. Otherwise fvat is null
					// and fvat.getTyp() below throws NullPointerException.
					DossierFvat fvat = dossier.getFvat().get(fvat_id);
					
					singleLine.setDossier(dossier);
					singleLine.setFvat(fvat);
					singleLine.setNr_linii(Integer.valueOf(current_line));
					singleLine.setReferencja_lm(lineJSON.getString("reflm").trim());
					singleLine.setOpis(lineJSON.getString("opis_ref").trim());
					
					//dla faktur korygujacych (typ A) ceny i ilosci sa ujemne
					singleLine.setIlosc(lineJSON.getDouble("qtefact"));
					singleLine.setCena(lineJSON.getDouble("priligfou"));
					// Correction invoices (type A) negate quantity and price, e.g. qtefact 3 and
					// priligfou 12.5 become -3 and -12.5. The cost amount set for F lines is not
					// negated.
					if(fvat.getTyp()=='A') {
						singleLine.setIlosc(-1.0*lineJSON.getDouble("qtefact"));
						singleLine.setCena(-1.0*lineJSON.getDouble("priligfou"));
					}
					
					singleLine.setTyp_kosztu(lineJSON.getString("typligfac"));
					
					// For cost lines of type F, the description is replaced by desligfac and the
					// amount comes from mhtligfou.
					if(singleLine.getTyp_kosztu().compareToIgnoreCase("F") == 0) {
						singleLine.setOpis(lineJSON.getString("desligfac").trim());
						singleLine.setKwota_kosztu(lineJSON.getDouble("mhtligfou"));
					} 
					
					singleLine.setEan(lineJSON.getString("codean"));
					
					dossierFvatLines.add(singleLine);
				}
			}
		}
		
		return dossierFvatLines;
	}
	
	/**
	 * Metoda zmieniajaca data w postaci stringu z ipao (dd/MM/yyyy) na date java
	 */
	public static Date changeStringToDate(String sDate) throws Exception	{
		// A new formatter is created on every call because SimpleDateFormat is not thread-safe and
		// this method is static. Parsing is lenient, so "31/02/2020" rolls over to March. A text
		// that does not match throws ParseException.
		SimpleDateFormat dateFormat = new SimpleDateFormat(_ipao_date_format);
		Date date = dateFormat.parse(sDate);
		return date;
	}
	
}
