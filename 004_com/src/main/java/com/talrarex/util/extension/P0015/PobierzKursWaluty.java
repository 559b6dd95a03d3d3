package com.talrarex.util.extension.P0015;

import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.DataInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Fetches NBP average exchange rates and caches them for the whole JVM.
 */
public class PobierzKursWaluty {
	public static Logger log = Logger.getLogger(PobierzKursWaluty.class);
	
	/**
	 * Cache keyed by yyyy-MM-dd date, then currency code, holding the rate formatted with at most
	 * four decimals. This class only ever adds entries.
	 */
	private static Map<String, Map<String, String>> rates = new HashMap<String, Map<String,String>>();
	private static SimpleDateFormat workflowDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public PobierzKursWaluty() {
		
	}
	
	/**
	 * Keys of data_waluta are "CUR;DD-MM-YYYY" (the year may have two digits); the values are
	 * ignored. Example: key "EUR;15-03-2021" yields key "EUR15-03-2021" with value
	 * "<rate>;15-03-2021". A malformed key or a null rate throws, ending the loop, and the entries
	 * gathered so far are returned.
	 */
	public static HashMap<String, String> pobierz_kurs_waluty(HashMap<String, String> data_waluta) throws Exception{
		HashMap<String, String> data_waluta_kurs = new HashMap<String, String>();
		try {
			for(int k=0;k<data_waluta.keySet().toArray().length;k++){
				String[] dekod = data_waluta.keySet().toArray()[k].toString().split(";");
				String waluta = dekod[0];
				String Data = dekod[1];
				log.debug("waluta" + waluta + " Data" + Data);
				String[] data_czesci = Data.split("-");
				
				// *** Ujednolicamy rok - może być w formacie YYYY lub YY, dlatego sprawdzamy powyżej lub poniżej 1900 i w zależności
				// *** od tego odejmujemy 1900 lub dodajemy 100, uzyskując rok liczony od 1900 (wymagany przez konstruktor Date)
				if (Integer.valueOf(data_czesci[2]) > 1900) {
					data_czesci[2] = String.valueOf(Integer.valueOf(data_czesci[2]) - 1900);
				} else {
					data_czesci[2] = String.valueOf(Integer.valueOf(data_czesci[2]) + 100);
				}				
				// The input month is 1-based, but Date expects 0-based. Out-of-range days roll
				// over, so 32-01-2021 becomes 2021-02-01.
				Date data_kursu=new Date(Integer.valueOf(data_czesci[2]), Integer.valueOf(data_czesci[1]) - 1, Integer.valueOf(data_czesci[0]));
				log.debug("data_kursu" + data_kursu);
				double kurs_sprzedazy = getCurrencyRateFromNbp(waluta, workflowDateFormat.format(data_kursu.getTime()));
				data_waluta_kurs.put(waluta + Data, String.valueOf(kurs_sprzedazy).replace(",", ".") + ";" + Data);
			}
			
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return data_waluta_kurs;
	}

	
	/**
	 * Metoda pobiera kurs walutowy z strony NBP lub z cacha lokalnego
	 * 
	 * @param currency Waluta wybrana
	 * @param currencyDate Data kursu (yyyy-MM-dd)
	 * @return kurs pobranej waluty
	 */
	public static Double getCurrencyRateFromNbp(String currency, String currencyDate) {		
		SimpleDateFormat nbpListDateFormat = new SimpleDateFormat("yyMMdd");
		Double kurs = null;		
		try {
			// PLN is the base currency and is always 1.0, with no cache lookup and no network
			// access.
			if (currency.compareTo("PLN")!=0)
			{
				Map<String, String> dailyRates = rates.get(currencyDate);
				if (dailyRates != null) {
					String currencyRate = dailyRates.get(currency);
					// A cached literal "null" counts as a miss. Cached values may use a comma as
					// the decimal separator, hence the replace.
					if (currencyRate!=null && currencyRate.compareTo("null")!=0){
						log.debug("Kurs pobrany z mapy:"+currencyRate);
						kurs = Double.valueOf(currencyRate.replace(",", "."));
					}
				}
				
				if (kurs==null){
					Calendar cal = Calendar.getInstance();
					Integer nCurrentYear = cal.get(Calendar.YEAR);
					
					// *** Pobieramy rok daty kursu
					cal.setTime(workflowDateFormat.parse(currencyDate));
					Integer nSearchYear = cal.get(Calendar.YEAR);
					
					// *** Data w postaci YYMMDD na potrzeby algorytmu
					String szukana_data = nbpListDateFormat.format(cal.getTime()); 
					// *** Data do poprawki, jeśli zajdzie potrzeba kursu ze wcześniejszej daty
					String data_ustalenia_kursu = workflowDateFormat.format(cal.getTime());
					
					// *** Jesli rok dla ktorego szukamy kursu jest mniejszy od roku biezacego to generujemy nowy adres
					// *** zawierajacy odpowiedni rok dla ktorego szukamy kursow
					
					String sURL = SystemProperties.getString("adresnbp1");
					String sURLWithYear = sURL;
					
					// The current year's list uses the base URL alone. Earlier years append the
					// year, e.g. base + "2020" + ".txt".
					if ( nCurrentYear > nSearchYear ) {
						// *** Rok dla ktorego szukamy jest wczesniejszy, wiec dodajemy go do URL
						sURLWithYear = sURLWithYear + nSearchYear.toString();
					}
					
					sURLWithYear = sURLWithYear + ".txt";
					
					URL oURL = new URL(sURLWithYear);
					
					ArrayList<String> lista_xml = getXMLCurrencyList(oURL);
					if (lista_xml.size() != 0){
						try {
						String url=SystemProperties.getString("adresnbp2");
						boolean nieznaleziono=true;
						// Steps back one day at a time until a listed file name contains the
						// yyMMdd date, so a weekend or holiday gets the latest earlier table.
						// Crossing into an earlier year loads that year's list, and an empty list
						// ends the search.
						while (nieznaleziono){
							boolean bChangeYear = false;
							for (int i=0;i<lista_xml.size();i++){
								if (lista_xml.get(i).toString().indexOf(szukana_data)!=-1){
									url+=lista_xml.get(i)+".xml";
									nieznaleziono=false;
									break;
								}
							}
							
							// *** Odejmujemy dzień żeby ewentualnie szukać wstecz
							cal.add(Calendar.DATE, -1);
							if (cal.get(Calendar.YEAR) < nSearchYear) {
								if (bChangeYear) {
									break;
								}
								// *** Jesli po odjeciu dnia mamy rok inny to pobieramy liste ze strony dla poprzedniego roku
								sURLWithYear = sURL + (--nSearchYear).toString() + ".txt";
								oURL = new URL(sURLWithYear);
								lista_xml = getXMLCurrencyList(oURL);
								if ( lista_xml.isEmpty() ) {
									break;
								}
								bChangeYear = true;
							}
							
							// *** Data w postaci YYMMDD na potrzeby algorytmu
							szukana_data = nbpListDateFormat.format(cal.getTime());
							log.debug("Szukana data w pliku NBP: " + szukana_data);
							// *** Data do poprawki, jeśli zajdzie potrzeba kursu ze wcześniejszej daty
							data_ustalenia_kursu = workflowDateFormat.format(cal.getTime());
						}
						if (!nieznaleziono){
							String kurs_sprzedazy = "";
							String przelicznik ="";
							try {
								URL u=new URL(url);
								URLConnection con = u.openConnection();
								// Connect timeout is 10 s and read timeout is 60 s. A timeout is
								// logged and leaves the rate null.
								con.setConnectTimeout(10000);
								con.setReadTimeout(60000);
								DataInputStream theHTML=new DataInputStream(con.getInputStream());
								String szukana_linia = "<kod_waluty>" + currency + "</kod_waluty>";
								String thisLine="";
								while ((thisLine = theHTML.readLine()) != null) {
									// Keeps the last <przelicznik> seen before the currency's code
									// line. This relies on it preceding <kod_waluty> within each
									// entry.
									if (thisLine.toString().indexOf("<przelicznik>")!=-1){
										przelicznik=thisLine.replace("</przelicznik>", "");
										przelicznik=przelicznik.replace("<przelicznik>", "");
										przelicznik=przelicznik.trim();
										przelicznik=przelicznik.replace(",", ".");
									}
									if (thisLine.toString().indexOf(szukana_linia)!=-1) {
										// Relies on <kurs_sredni> sitting on the line directly
										// after <kod_waluty>.
										thisLine=theHTML.readLine();
										kurs_sprzedazy=thisLine.replace("</kurs_sredni>", "");
										kurs_sprzedazy=kurs_sprzedazy.replace("<kurs_sredni>", "");
										kurs_sprzedazy=kurs_sprzedazy.trim();
										kurs_sprzedazy=kurs_sprzedazy.replace(",", ".");
										
										break;
									}
									
								}
								if (kurs_sprzedazy.compareTo("")!=0 && przelicznik.compareTo("")!=0){
									// The rate is per single unit. Example: 4.20 quoted per 100
									// units gives 0.042.
									kurs = (Double.valueOf(kurs_sprzedazy)/Double.valueOf(przelicznik));
								}
								log.debug("Zakonczenie pobierania kursu " + currency + " z dnia " + currencyDate + "(" + data_ustalenia_kursu + ")");
							}
							catch (Exception e) {
					        	log.error("Błąd podczas pobierania kursu " + currency + " z NBP");
					        }
							
						}
						}catch (Exception e) {
							log.error(e.getMessage(), e);
						}
					}
				}
				try {
		    	 Date dCurrentDate = new Date();
		    	 Date dCurrencyDate = workflowDateFormat.parse(currencyDate);
		    	 // Only dates up to today are cached. The rate is stored under the requested date
		    	 // even if it came from an earlier table. A null rate is not cached, so the next
		    	 // call retries.
		    	 if (dCurrencyDate.getTime()<=dCurrentDate.getTime()){
		    		 if (dailyRates==null) {
		    			 dailyRates = new HashMap<String, String>();
		    		 }
		    		 // Cached rates are rounded to four decimals, so a cache hit can differ from a
		    		 // fresh fetch, e.g. 0.04213 is cached as 0.0421.
		    		 NumberFormat formatter = new DecimalFormat("#.####");
		    		 if ( kurs != null ) {
		    			 dailyRates.put(currency, formatter.format(kurs));
		    			 rates.put(currencyDate, dailyRates);
		    		 }
		    	 }
				}catch(Exception e){
					log.error(e.getMessage(), e);
				}
			}
			else 
			{
				kurs =1.0;
			}						
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Null when no rate could be obtained for a non-PLN currency.
		return kurs;
	}
	
	/**
	 * Metoda pobiera liste plików z kursami z NBP. 
	 * @param url Adres strony z informacja o nazwach plików z kursem
	 * @return Lista plików
	 */
	public static ArrayList<String> getXMLCurrencyList(URL url){
		ArrayList<String> lista_xml = new ArrayList<String>();
		try {
			log.debug(url.toString());
			URLConnection con = url.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(60000);
			DataInputStream theHTML=new DataInputStream(con.getInputStream());
	
			String thisLine="";
			int test=0;
			while ((thisLine = theHTML.readLine()) != null) {
				// Keeps only lines starting with "a". An empty line throws here, which ends the
				// reading, and the lines gathered so far are still returned.
				test=thisLine.substring(0,1).compareTo("a");
				if (test==0){
					lista_xml.add(thisLine);
				}
				
			}
			log.debug("Zakonczenie pobierania listy XML z NBP");
		} catch(Exception e){
			// On any failure the list collected so far is returned, possibly empty. The caller
			// treats an empty list as no data.
			log.error("Błąd podczas pobierania listy XML z NBP");
		}
		
		return lista_xml;
	}
}
