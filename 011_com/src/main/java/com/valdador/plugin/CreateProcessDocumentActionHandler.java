/*
 * Turns an indexed document event into a new workflow process, but only when the "Spółka" index
 * equals "DSSSL". Index values are copied into process variables. Order numbers from the "Numer
 * zamówienia" index are looked up in an external database reached through Integration and stored
 * as semicolon-joined parallel strings. getRodzajeFaktur, getKlasyZamowienMapping and
 * getUzytkownicyMapping load lookup tables once per order list, and getZamowieniaPLN or
 * getZamowieniaRozneOdPLN fetch the row for each single order. After the connection is closed, the
 * invoice kind and correction flag are set, the process is created, and the document is attached
 * to every activity the new process reports.
 */
package com.valdador.plugin;

import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.DocumentData;
import com.talrarex.util.IndexData;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.plugin.Integrations.Integration;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;

/**
 * Document event handler whose whole work happens in handleEvent; documents with any other
 * "Spółka" value pass through without effect.
 */
public class CreateProcessDocumentActionHandler implements DocumentEventHandler{
	
	public static Logger log = Logger.getLogger(CreateProcessDocumentActionHandler.class);
	
	/**
	 * Starts as the constructor value; handleEvent overwrites it with the id returned by
	 * createProcess, so after an event it holds the last created process id.
	 */
	private String processId;

	public CreateProcessDocumentActionHandler(String processId){
		
		this.processId = processId;
		
	}

	public void handleEvent(WfActivityTransaction t, DocumentEvent documentEvent) throws Exception {
		DocumentService documentService = ServiceFactory.getDocumentService();
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		
		DocumentData documentData = documentEvent.getDocument();
		
		// Index names become map keys, so if two indexes share a name the later one in the list
		// wins.
		List<IndexData> indecies = documentData.getAlIndecies();
		Map<String, Object> variablesIndexData = new HashMap<String, Object>();
		for(IndexData indexData : indecies){
			variablesIndexData.put(indexData.getName(), indexData.getValue());
		}
		
		// Stays "NIE" unless some order token matches no order class; it is then set to "TAK" and
		// stored as brak_numeru_zamowienia.
		String brakNumeruZamowieniaNaFakturze = "NIE";
		
		String spolka = ((variablesIndexData.get("Spółka") == null) ? "" : variablesIndexData.get("Spółka").toString());
		// The comparison is exact and case-sensitive, so "dsssl" or a missing index skips
		// everything below and the method returns without creating a process.
		if(spolka.compareTo("DSSSL") == 0){
			ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
			
			definition.setPackageId("dss");
			definition.setCreator("admin");
			definition.setProcessDefId("proces_obiegu_i__akceptacji_faktur_kosztowych");
			
			Map<String, Object> variables = new HashMap<String, Object>();
			variables.put("format_faktury", "Dokument elektroniczny");
			variables.put("faktura_elektroniczna_utworzona_automatycznie", "Tak");
			variables.put("spolka", variablesIndexData.get("Spółka"));
			variables.put("data_wystawienia_faktury", variablesIndexData.get("Data wystawienia faktury"));
			// These lookups call toString or Double.valueOf directly, so "Numer faktury", "Wartość
			// netto" and "Wartość brutto" must be present and the two amounts must parse as
			// doubles, otherwise the event fails before any process is made.
			variables.put("numer_faktury", variablesIndexData.get("Numer faktury").toString().toUpperCase());
			variables.put("waluta", variablesIndexData.get("Waluta"));
			variables.put("data_wplywu", variablesIndexData.get("Data wpływu"));
			variables.put("wartosc_netto", Double.valueOf(variablesIndexData.get("Wartość netto").toString()));
			variables.put("wartosc_brutto", Double.valueOf(variablesIndexData.get("Wartość brutto").toString()));
			variables.put("termin_platnosci", variablesIndexData.get("Termin płatności"));
			variables.put("readsoft", "Tak");
			variables.put("numer_nip", variablesIndexData.get("Numer NIP"));
			variables.put("nr_konta_bankowego", variablesIndexData.get("Nr konta bankowego"));
			variables.put("kod_kreskowy", variablesIndexData.get("Kod kreskowy"));
			variables.put("kod_kontrahenta_combo", variablesIndexData.get("Kod kontrahenta"));
			variables.put("ilosc_dni_rs", variablesIndexData.get("Ilość dni"));
			variables.put("weryfikacja_rs", variablesIndexData.get("Weryfikacja RS"));
			variables.put("status_platnosci_rs", variablesIndexData.get("Status płatności"));
			variables.put("temat_wiadomosci_email", variablesIndexData.get("Temat wiadomości e-mail"));
			variables.put("nadawca_email", variablesIndexData.get("Adres e-mail nadawcy"));
			variables.put("sciezka_email", variablesIndexData.get("Ścieżka e-mail"));
			
			PositionFinder positionFinder = FinderFactory.getPositionFinder();
			UserFinder userFinder = FinderFactory.getUserFinder();
			
			// Declared outside the try so the finally block can close it even when a lookup throws
			// midway.
			Connection connectionDss = null;
			
			// Collects the distinct "rodzaj" values of matched order classes; read after the try
			// to choose rodzaj_faktury.
			Set<String> rodzajeSet = new HashSet<String>();
			
			try {
				connectionDss = Integration.getConnection();
				
				if(variablesIndexData.get("Numer zamówienia") != null ){
					String numerZamowienia = variablesIndexData.get("Numer zamówienia").toString();
					numerZamowienia = numerZamowienia.toUpperCase();
					
			
					// A null or empty order index leaves every order variable unset and rodzajeSet
					// empty.
					if(numerZamowienia.isEmpty() == false){
						
						//bez zamowienia
						if(numerZamowienia.compareTo("BZ") == 0){
							variables.put("rodzaj_faktury", "Bez zamówień");
							
							//dodajemy koordynatora zakupu
							String koordynatorLogin = ((variablesIndexData.get("Koordynator - login") == null) ? "" : variablesIndexData.get("Koordynator - login").toString());
							// Example: "PL123" is lowercased to "pl123" and, because it starts
							// with "pl", becomes "dss/pl123" before the user lookup; an unknown
							// login sets neither coordinator variable.
							if(koordynatorLogin.isEmpty() == false){
								koordynatorLogin = koordynatorLogin.toLowerCase();
								koordynatorLogin = ((koordynatorLogin.startsWith("pl") ? "dss/" + koordynatorLogin : koordynatorLogin));
								User user = userFinder.findByUserName(koordynatorLogin);
								if (user != null) {
									variables.put("koordynator_zakupu_login", user.getUserName());
									variables.put("koordynator_zakupu", user.getLastName()+" "+user.getFirstName());
								}
							}
							
						}
						//z zamowieniem
						else{
							String numeryZamowienDoTabeli = "";
							String klasyZamowienDoTabeli = "";
							String klasaBezAkceptacjiTabela = "";
							String podNumerZam = "";
							String wzDostawcy = "";
							String nrOdbioru = "";
							String magazyn = "";
							String kierownikMpkZamowienia = "";
							String wartosc = "";
							String statusZamowienia = "";
							String koordynatorZakupuLoginTab = "";
							String koordynatorZakupuTab = "";
							
							//rodzaje faktur
							List<Map<String, String>> rodzajeFaktur = getRodzajeFaktur(connectionDss);
							//klasy zamowien
							Map<String, String> klasyZamowienMapping = getKlasyZamowienMapping();
							//uzytkownicy
							Map<String, String> uzytkownicyMapping = getUzytkownicyMapping();
							
							//rozbijamy ciag numerów zamówien
							String[] numeryZamowien = numerZamowienia.split(",", -1);
							
							//iterujemy po tablicy
							for(int i = 0; i < numeryZamowien.length; i++){
								String oneValue = numeryZamowien[i].toString();
								oneValue = oneValue.trim();
								// After trimming, all inner spaces are removed too, so " ZA 123 "
								// becomes "ZA123".
								oneValue = oneValue.replaceAll(" ", "");
								
								
								/*ZWINIECIE KLAS ZAMOWIENIA*/
								//poprawiamy nr zamowien wedlug tabeli mappingow klas zamowien
								log.debug("Numer zamówienia: " + oneValue);
								// For each mapping key, the key is swapped for its mapped class
								// only when the rest of the token is an int. The swap goes through
								// String.replace, so every occurrence of the key changes. Keys are
								// tried in HashMap order, and each key sees the token as rewritten
								// by the keys before it.
								for(String key : klasyZamowienMapping.keySet()){
									if((oneValue.startsWith(key)) && ((isNumeric(oneValue.replace(key, ""))))){
										log.debug("Numer zamówienia pierwotny: " + oneValue);
										oneValue = oneValue.replace(key, klasyZamowienMapping.get(key).toString());
										log.debug("Numer zamówienia wtórny: " + oneValue);
									}
								}
								
								boolean valueAdded = false;
								
								//sprawdzamy czy numer zaczyna sie od klasy zamówienia, a reszta jest liczba
								for(int j=0; j < rodzajeFaktur.size(); j++){
									String klasaZamowienia = rodzajeFaktur.get(j).get("klasa_zamowienia").toString();
									String bezAkceptacji = rodzajeFaktur.get(j).get("bez_akceptacji").toString();

									log.debug("Klasa zamówienia: " + klasaZamowienia);
									if((oneValue.startsWith(klasaZamowienia)) && ((isNumeric(oneValue.replace(klasaZamowienia, ""))))){
										
										//dla kazdego numeru zamowienia pobieramy jego dane
										Map<String, String> zamowienieDane = new HashMap<String, String>();
										// The lookup filters come from the variables map rather
										// than the raw index map; a null value becomes "" and so
										// matches only empty columns.
										String waluta = ((variables.get("waluta") == null) ? "" : variables.get("waluta").toString());
										String spolkaValue = ((variables.get("spolka") == null) ? "" : variables.get("spolka").toString());
										String kodKontrahenta = ((variables.get("kod_kontrahenta_combo") == null) ? "" : variables.get("kod_kontrahenta_combo").toString());
										
										//zamowienia w walucie pln lub plz
										if(waluta.compareTo("PLN") == 0){
											// Integer.valueOf drops leading zeros, so a token
											// "ZA00123" with class "ZA" queries order number
											// "123".
											zamowienieDane = getZamowieniaPLN(connectionDss, spolkaValue, klasaZamowienia, kodKontrahenta, Integer.valueOf(oneValue.replace(klasaZamowienia, "")).toString());
										}
										//zamowienia w pozostalych walutach
										else{
											zamowienieDane = getZamowieniaRozneOdPLN(connectionDss, spolkaValue, klasaZamowienia, kodKontrahenta, waluta, Integer.valueOf(oneValue.replace(klasaZamowienia, "")).toString());
										}
										
										//wyciagamy konkretne wartości
										String podNumerZamWartosc = (zamowienieDane.get("pod_numer_zam") == null) ? "" : zamowienieDane.get("pod_numer_zam").toString();
										String wzDostawcyWartosc = (zamowienieDane.get("wz_dostawcy") == null) ? "" : zamowienieDane.get("wz_dostawcy").toString();
										String nrOdbioruWartosc = (zamowienieDane.get("nr_odbioru") == null) ? "" : zamowienieDane.get("nr_odbioru").toString();
										String magazynWartosc = (zamowienieDane.get("magazyn") == null) ? "" : zamowienieDane.get("magazyn").toString();
										String kierownikMpkZamowieniaWartosc = (zamowienieDane.get("kierownik_mpk_zamowienia") == null) ? "" : zamowienieDane.get("kierownik_mpk_zamowienia").toString();
										String wartoscWartosc = (zamowienieDane.get("wartosc") == null) ? "" : zamowienieDane.get("wartosc").toString();
										String statusZamowieniaWartosc = (zamowienieDane.get("status_zamowienia") == null) ? "" : zamowienieDane.get("status_zamowienia").toString();
										String login = (zamowienieDane.get("koordynator_zakupu_login_tab") == null) ? "" : zamowienieDane.get("koordynator_zakupu_login_tab").toString();
										String tworca = (zamowienieDane.get("tworca") == null) ? "" : zamowienieDane.get("tworca").toString();
										String userFullName = "";
										
										
										//kierownik MPK to id stanowiska, musi nastąpić rozpoznanie jaki to user
										String symbolStanowiska = kierownikMpkZamowieniaWartosc;
										Position posTable = positionFinder.findBySymbol(symbolStanowiska, "user");
										if (posTable != null) {
											User userPos = posTable.getUser();
											if (userPos != null) {
												kierownikMpkZamowieniaWartosc = userPos.getUserName();
											}
										}
										
										//koordynator zakupu z zamowienia to numer pracownika, a nie login
										String numerPracownika = login;
										
										log.debug("Numer pracownika: " + numerPracownika);
										
										login = "";
										//szukamy usera na podstawie numeru pracownika
										DetachedCriteria dc = DetachedCriteria.forClass(User.class);
										dc.add(Restrictions.eq("number", numerPracownika));
										if(numerPracownika.compareTo("") != 0){
											List<User> userNumberTable = userFinder.findByCriteria(dc);
											if(userNumberTable.size() != 0){
												login = userNumberTable.get(0).getUserName();
												userFullName = userNumberTable.get(0).getLastName() + " " + userNumberTable.get(0).getFirstName();
											}
											else{
												login = "";
												userFullName = "";
											}
										}
										
										//jezeli nie znaleziono usera, szukamy tworcy zamowienia w tabeli mappingow uzytkownikow
										if((login == null || login.isEmpty()) && (tworca != null && !tworca.isEmpty())){
											log.debug("Twórca: " + tworca);
											String loginUzytkownikaZTabeliMappingow = ((uzytkownicyMapping.get(tworca) == null) ? "" : uzytkownicyMapping.get(tworca).toString());
											if(loginUzytkownikaZTabeliMappingow != null && !loginUzytkownikaZTabeliMappingow.isEmpty()){
												User user = userFinder.findByUserName(loginUzytkownikaZTabeliMappingow);
												if (user != null) {
													login = user.getUserName();
													userFullName = user.getLastName() + " " + user.getFirstName();
												}else{
													login = "";
													userFullName = "";
												}
											}
										}
										
										//budujemy stringi do tabeli, tworzymy pierwszy wiersz
										if(klasyZamowienDoTabeli.length() == 0){
											klasyZamowienDoTabeli = klasaZamowienia;
											numeryZamowienDoTabeli = Integer.valueOf(oneValue.replace(klasaZamowienia, "")).toString();
											klasaBezAkceptacjiTabela = bezAkceptacji;
											podNumerZam = podNumerZamWartosc;
											wzDostawcy = wzDostawcyWartosc;
											nrOdbioru = nrOdbioruWartosc;
											magazyn = magazynWartosc;
											kierownikMpkZamowienia = kierownikMpkZamowieniaWartosc;
											wartosc = wartoscWartosc;
											statusZamowienia = statusZamowieniaWartosc;
											koordynatorZakupuLoginTab = login;
											koordynatorZakupuTab = userFullName;
											rodzajeSet.add(rodzajeFaktur.get(j).get("rodzaj").toString());
											// Marks the token as matched so the unmatched branch
											// below does not add a second row for it.
											valueAdded = true;
										}
										//tworzymy kolejne wiersze (wartosci rozdzielone znakiem ;)
										else{
											klasyZamowienDoTabeli = klasyZamowienDoTabeli + ";" + klasaZamowienia;
											numeryZamowienDoTabeli = numeryZamowienDoTabeli + ";" + Integer.valueOf(oneValue.replace(klasaZamowienia, "")).toString();
											klasaBezAkceptacjiTabela = klasaBezAkceptacjiTabela + ";" +  bezAkceptacji;
											podNumerZam = podNumerZam + ";" + podNumerZamWartosc;
											wzDostawcy = wzDostawcy + ";" + wzDostawcyWartosc;
											nrOdbioru = nrOdbioru + ";" + nrOdbioruWartosc;
											magazyn = magazyn + ";" + magazynWartosc;
											kierownikMpkZamowienia = kierownikMpkZamowienia + ";" + kierownikMpkZamowieniaWartosc;
											wartosc = wartosc + ";" + wartoscWartosc;
											statusZamowienia = statusZamowienia + ";" + statusZamowieniaWartosc;
											koordynatorZakupuLoginTab = koordynatorZakupuLoginTab + ";" + login;
											koordynatorZakupuTab = koordynatorZakupuTab + ";" + userFullName;
											rodzajeSet.add(rodzajeFaktur.get(j).get("rodzaj").toString());
											valueAdded = true;
										}
										
										//jezeli znaleziono poprawna klase zamowienia to konczymy pętle wewnetrzna
										break;
									}
								}
								
								//jezeli zadna klasa zamowienia nie została odnaleziona wówczas dodajemy numer zamowienia z brakiem meta danych
								if(valueAdded == false){
									//budujemy stringi do tabeli, tworzymy pierwszy wiersz
									if(klasyZamowienDoTabeli.length() == 0){
										klasyZamowienDoTabeli = oneValue;
										numeryZamowienDoTabeli = oneValue;
										klasaBezAkceptacjiTabela = "";
										podNumerZam = "";
										wzDostawcy = "";
										nrOdbioru = "";
										magazyn = "";
										kierownikMpkZamowienia = "";
										wartosc = "";
										statusZamowienia = "";
										koordynatorZakupuLoginTab = "";
										koordynatorZakupuTab = "";
									}
									//tworzymy kolejne wiersze (wartosci rozdzielone znakiem ;)
									else{
										klasyZamowienDoTabeli = klasyZamowienDoTabeli + ";" + oneValue;
										numeryZamowienDoTabeli = numeryZamowienDoTabeli + ";" + oneValue;
										klasaBezAkceptacjiTabela = klasaBezAkceptacjiTabela + ";";
										podNumerZam = podNumerZam + ";";
										wzDostawcy = wzDostawcy + ";";
										nrOdbioru = nrOdbioru + ";";
										magazyn = magazyn + ";";
										kierownikMpkZamowienia = kierownikMpkZamowienia + ";";
										wartosc = wartosc + ";";
										statusZamowienia = statusZamowienia + ";";
										koordynatorZakupuLoginTab = koordynatorZakupuLoginTab + ";";
										koordynatorZakupuTab = koordynatorZakupuTab + ";";
									}
									brakNumeruZamowieniaNaFakturze = "TAK";
								}
								
							}
							//dodajemy wygenerowane zamowienia do zmiennych
							variables.put("numer_zamowienia", numeryZamowienDoTabeli);
							variables.put("klasa_zamowienia", klasyZamowienDoTabeli);
							// Uppercasing keeps the no-acceptance flags comparable no matter how
							// the lookup table spells them.
							variables.put("klasa_bez_akceptacji_tab", klasaBezAkceptacjiTabela.toUpperCase());
							variables.put("pod_numer_zam", podNumerZam);
							variables.put("wz_dostawcy", wzDostawcy);
							variables.put("nr_odbioru", nrOdbioru);
							variables.put("magazyn", magazyn);
							variables.put("kierownik_mpk_zamowienia", kierownikMpkZamowienia);
							variables.put("wartosc", wartosc);
							variables.put("status_zamowienia", statusZamowienia);
							variables.put("koordynator_zakupu_login_tab", koordynatorZakupuLoginTab);
							variables.put("koordynator_zakupu_tab", koordynatorZakupuTab);
							
							
							
						}
					}
				}
				
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			} finally {
				// Disconnecting in finally releases the external connection whether the lookups
				// finished or threw.
				if (connectionDss != null) {
					Integration.disconnect(connectionDss);
				}
			}
			
			// Two or more distinct kinds force "Niemagazynowa". Exactly one kind is matched
			// case-insensitively to "Magazynowa" or "Niemagazynowa", and any other single value
			// leaves rodzaj_faktury as it was. An empty set keeps the "Bez zamówień" value from
			// the "BZ" case, or leaves it unset.
			if(rodzajeSet.size() > 1){
				variables.put("rodzaj_faktury", "Niemagazynowa");
			}else if(rodzajeSet.size() == 1){
				for(String rodzaj : rodzajeSet){
					if(rodzaj.toUpperCase().compareTo("MAGAZYNOWA") == 0){
						variables.put("rodzaj_faktury", "Magazynowa");
					}else if(rodzaj.toUpperCase().compareTo("NIEMAGAZYNOWA") == 0){
						variables.put("rodzaj_faktury", "Niemagazynowa");
					}
				}
			}
			
			// "Typ dokumentu" must be present. Only "FAKTURA" in any letter case counts as a
			// non-correcting invoice, and every other type sets faktura_korygujaca to "Tak".
			if(variablesIndexData.get("Typ dokumentu").toString().toUpperCase().compareTo("FAKTURA") == 0){
				variables.put("faktura_korygujaca", "Nie");
			}else{
				variables.put("faktura_korygujaca", "Tak");
			}
			
			variables.put("id_faktury_rs", String.valueOf(documentData.getLFileId()));
			variables.put("brak_numeru_zamowienia", brakNumeruZamowieniaNaFakturze);

			FileFinder fileFinder = FinderFactory.getFileFinder();
			// The file record is read through the document's file id, the same id stored as
			// id_faktury_rs, to take its file name.
			WfFile file = fileFinder.get(documentData.getLFileId());
			
			variables.put("nazwa_pliku_rs", file.getFileName());
			
			String komentarz = ((variablesIndexData.get("Komentarz") == null) ? "" : variablesIndexData.get("Komentarz").toString());
			
			definition.setVariables(variables);
			
			// createProcess runs only after all variables are set, because the definition carries
			// them into the new process.
			processId = processService.createProcess(definition);
			List<Activity> openActivities = activityFinder.findByProcessId(processId);
		
			for (Activity activity : openActivities) {
				
				// The comment goes only on activities defined as "start_procesu" and only when
				// "Komentarz" is not empty; its timestamp is set 5000 ms before the current time.
				if(komentarz.isEmpty() == false && activity.getActivityDefinitionId().compareTo("start_procesu") == 0){
					
					komentarz="WAŻNE!! " + komentarz;
					CommentService comments = ServiceFactory.getCommentService();
					Comment comment = new Comment();
					comment.setActivityId(activity.getActivityId());
					comment.setComment(komentarz);
					comment.setProcessId(processId);
					comment.setUserId("admin");
					comment.setTimestamp(new Date().getTime() - 5000);
					comments.createComment(comment);
				}
				// The document is attached once per activity returned for the new process, as
				// "admin".
				documentService.attachDocumentToProcess(Long.valueOf(documentData.getLDocumentId()), Long.valueOf(documentData.getLDocClassId()), "admin", processId, activity.getActivityId());
			}
		}
	}
	

	/**
	 * Runs on the external connection and returns one map per row, with keys klasa_zamowienia,
	 * rodzaj and bez_akceptacji, sorted by class in descending order.
	 */
	private List<Map<String,String>> getRodzajeFaktur(Connection connectionDss) throws Exception{
		List<Map<String,String>> results = new ArrayList<>();
		
		results = Integration.executeQuery(connectionDss, "select clasanca as \"klasa_zamowienia\", rodzaj as \"rodzaj\", bez_akceptacji as \"bez_akceptacji\" from rodzaj_faktury where etssanca = 'DSSSL' order by clasanca desc");
		return results;
	}
	
	/**
	 * Builds a map from the uzytkownik_qualiac column to the uzytkownik_plusworkflow column, read
	 * through the SQL finder and not the external connection. Both columns are read with toString,
	 * so a null in either one throws; if two rows share a key, the later row wins.
	 */
	private HashMap<String, String> getUzytkownicyMapping(){
		SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		
		builder.setQuery("select uzytkownik_qualiac, uzytkownik_plusworkflow from pm_cust_uzytkownicy_mapping");
		builder.addScalar("uzytkownik_qualiac", StandardBasicTypes.STRING);
		builder.addScalar("uzytkownik_plusworkflow", StandardBasicTypes.STRING);
		
		
		List<Map<String,Object>> data = finder.find(builder);
		
		HashMap<String, String> mapa = new HashMap<String, String>();
		
		for(Map<String,Object> oneData : data){
			mapa.put(oneData.get("uzytkownik_qualiac").toString(), oneData.get("uzytkownik_plusworkflow").toString());
		}
		
		return mapa;
	}
	
	/**
	 * Builds a map from klasa_pierwotna to klasa_wtorna from a table read through the SQL finder;
	 * handleEvent uses it to rewrite order tokens before matching classes.
	 */
	private HashMap<String, String> getKlasyZamowienMapping(){
		SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		
		builder.setQuery("select klasa_pierwotna, klasa_wtorna from pm_cust_klasa_zamowienia_mapping");
		builder.addScalar("klasa_pierwotna", StandardBasicTypes.STRING);
		builder.addScalar("klasa_wtorna", StandardBasicTypes.STRING);
		
		
		List<Map<String,Object>> data = finder.find(builder);
		
		HashMap<String, String> mapa = new HashMap<String, String>();
		
		for(Map<String,Object> oneData : data){
			mapa.put(oneData.get("klasa_pierwotna").toString(), oneData.get("klasa_wtorna").toString());
		}
		
		return mapa;
	}
	
	
	/**
	 * Returns one order row for the company, class, contractor code and number, with currency pln
	 * or plz in any case and status in the listed set. It returns an empty map when nothing
	 * matches.
	 */
	private Map<String,String> getZamowieniaPLN(Connection connectionDss, String spolka, String klasaZamowienia, String kodKontrahenta, String numerZamowienia) throws Exception{
		Map<String, String> oneHashMap = new HashMap<String, String>();
		List<Map<String,String>> results = new ArrayList<>();
		String query = "select distinct CAST(numsacda AS VARCHAR(4000)) as \"numer_zamowienia\", "
				+ "CAST(ECASACDA AS VARCHAR(4000)) as \"status_zamowienia\", "
				+ "cgrsgdep as \"magazyn\", "
				+ "gcpsgdep as \"kierownik_mpk_zamowienia\", "
				+ "numoecgr as \"koordynator_zakupu_login_tab\", "
				+ "cast(mtisacda as numeric(19,2)) as \"wartosc\", "
				+ "rfbsarec as \"wz_dostawcy\", "
				+ "CAST(snusacda AS VARCHAR(4000)) as \"pod_numer_zam\", "
				+ "CAST(recsacda AS VARCHAR(4000)) as \"nr_odbioru\", "
				+ "ucrsacda as \"tworca\" "
				+ "from nr_zam WHERE ETSSACDA = '" + escapeSql(spolka) + "' and ECASACDA in (250, 251, 400, 440, 480, 560, 620) "
				+ "and lower(clasacda) = (lower('" + escapeSql(klasaZamowienia) + "')) and lower(fousacda) = lower('" + escapeSql(kodKontrahenta) + "') and "
				+ "(lower(DEVSACDA) = lower('pln') OR lower(DEVSACDA) = lower('plz')) and numsacda = '" + escapeSql(numerZamowienia) + "'";
		
		results = Integration.executeQuery(connectionDss, query);
		
		// A row with status 560 or 620 is preferred. If none has such a status, the first row is
		// returned. For example, statuses 400 and 620 give the 620 row.
		if(results.size() > 0){
			for(int i = 0; i < results.size(); i++){
				Map<String, String> oneResult = results.get(i);
				if(oneResult.get("status_zamowienia") != null && (oneResult.get("status_zamowienia").toString().compareTo("560") == 0 || oneResult.get("status_zamowienia").toString().compareTo("620") == 0) ){
					oneHashMap = oneResult;
					break;
				}
			}
			
			if(oneHashMap.isEmpty()){
				oneHashMap = results.get(0);
			}
			return oneHashMap;
		}else{
			return oneHashMap;
		}
	}
	
	/**
	 * Same selection as getZamowieniaPLN, but the currency column must equal the given currency,
	 * compared without case.
	 */
	private Map<String,String> getZamowieniaRozneOdPLN(Connection connectionDss, String spolka, String klasaZamowienia, String kodKontrahenta, String waluta, String numerZamowienia) throws Exception{
		Map<String, String> oneHashMap = new HashMap<String, String>();
		List<Map<String,String>> results = new ArrayList<>();
		String query = "select distinct CAST(numsacda AS VARCHAR(4000)) as \"numer_zamowienia\", "
				+ "CAST(ECASACDA AS VARCHAR(4000)) as \"status_zamowienia\", "
				+ "cgrsgdep as \"magazyn\", "
				+ "gcpsgdep as \"kierownik_mpk_zamowienia\", "
				+ "numoecgr as \"koordynator_zakupu_login_tab\", "
				+ "cast(mtisacda as numeric(19,2)) as \"wartosc\", "
				+ "rfbsarec as \"wz_dostawcy\", "
				+ "CAST(snusacda AS VARCHAR(4000)) as \"pod_numer_zam\", "
				+ "CAST(recsacda AS VARCHAR(4000)) as \"nr_odbioru\", "
				+ "ucrsacda as \"tworca\" "
				+ "from nr_zam WHERE ETSSACDA = '" + escapeSql(spolka) + "' and ECASACDA in (250, 251, 400, 440, 480, 560, 620) "
				+ "and lower(clasacda) = (lower('" + escapeSql(klasaZamowienia) + "')) and lower(fousacda) = lower('" + escapeSql(kodKontrahenta) + "') and "
				+ "lower(DEVSACDA) = lower('" + escapeSql(waluta) + "') and numsacda = '" + escapeSql(numerZamowienia) + "'";
		
		results = Integration.executeQuery(connectionDss, query);
		
		if(results.size() > 0){
			for(int i = 0; i < results.size(); i++){
				Map<String, String> oneResult = results.get(i);
				if(oneResult.get("status_zamowienia") != null && (oneResult.get("status_zamowienia").toString().compareTo("560") == 0 || oneResult.get("status_zamowienia").toString().compareTo("620") == 0)){
					oneHashMap = oneResult;
					break;
				}
			}
			
			if(oneHashMap.isEmpty()){
				oneHashMap = results.get(0);
			}
			return oneHashMap;
		}else{
			return oneHashMap;
		}
	}
	
	//podwajamy apostrofy, aby wartosc nie wyszla poza literal SQL
	private static String escapeSql(String value) {
		// Null is returned unchanged. Example: "O'Neil" becomes "O''Neil".
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Accepts exactly what Integer.parseInt accepts. "0123" and "-5" pass, while "", "12.5", "12a"
	 * and "2147483648", which is above the int range, fail. This is why order numbers past the int
	 * range never match a class.
	 */
	private static boolean isNumeric(String strNum) {
	    if (strNum == null) {
	        return false;
	    }
	    try {
	        @SuppressWarnings("unused")
			int d = Integer.parseInt(strNum);
	    } catch (Exception nfe) {
	        return false;
	    }
	    return true;
	}
	
}
