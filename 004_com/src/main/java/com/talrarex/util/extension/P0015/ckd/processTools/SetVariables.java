/*
 * Turns a dossier of orders, invoices and their lines into flat column strings that a process form
 * uses as dynamic tables, where each column joins its cells with ";" and the n-th cell of every
 * column belongs to the same row. setZamFvatKosztyTables builds the order, invoice and extra-cost
 * columns. matchLines pairs each order line with an invoice line of the same reference and emits
 * one row per pair or leftover line. sumTab reads the valuation table back from the context map
 * and totals it per product group. updateLines checks stored valuation rows against the dossier,
 * keeps, recomputes or drops them, removes kept lines from the dossier lists, runs matchLines on
 * what remains and writes the merged, lp-sorted table back into the same context map. Each row
 * appends one cell, possibly empty, to each of its column strings, which keeps the columns
 * aligned.
 */
package com.talrarex.util.extension.P0015.ckd.processTools;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvat;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvatLine;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRec;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRecLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Has only static members, so callers use it without creating an instance.
 */
public class SetVariables
{

	/**
	 * Shared by every method here; most output is debug-level tracing of the built strings,
	 * including the whole result map of setZamFvatKosztyTables.
	 */
	public static Logger log = Logger.getLogger(SetVariables.class);
	
	/**
	 * Builds the order, invoice and extra-cost columns as strings keyed by column name, plus three
	 * totals rounded to 2 places. This method only reads the dossier through getters. contextMap
	 * is read for the process id log and, when update is true, for the previous "zafakturowano"
	 * value, which decides whether "kwota_proszona" is put into the result.
	 */
	public static Map<String,Object> setZamFvatKosztyTables(Map<String,Object> contextMap, Dossier dossier , boolean update)
	{
		log.debug("**** setZamFvatKosztyTables ****");
		// The cast requires the stored value to be a String or null; any other type throws
		// ClassCastException.
		log.debug("Processid: " + (String)contextMap.get( "ProccessId" ));
		
		//id_zamowienia, zamowienie, data_zamowienia, odbior, data_odbioru, data_waloryzacji, kwota_zwaloryzowana, kwota_boni, tryb_odbioru, wielkosc_franco, jednostka_franco, suma_waloryzacji 
		
		Map<String, Object> tablesMap = new HashMap<String, Object>();
		// Being local, the formatter is used by one thread only, which matters because
		// SimpleDateFormat is not thread-safe; dates come out as zero-padded year-month-day.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
		
		Map<Long, DossierRec> rec_map = dossier.getRec();
		// The TreeSet sorts order ids ascending, so every order column lists the orders in the
		// same repeatable order, independent of the map's own iteration order.
		Set<Long> key_set = new TreeSet<Long>(rec_map.keySet());;
		
		double suma_waloryzacji = 0.0;
		
		String id_zamowienia = "";
		String zamowienie = "";
		String data_zamowienia  = "";
		String odbior = "";
		String data_odbioru = "";
		String data_waloryzacji = "";
		String kwota_zwaloryzowana = "";
		String kwota_boni = "";
		String tryb_odbioru = "";
		String wielkosc_franco = "";
		String jednostka_franco = "";
		
		
		// Each pass appends one cell to each order column. Example: keys 5 and 7 with odbior 0 and
		// 3 give id_zamowienia "5;7" and odbior ";3", so a zero or missing value still occupies
		// its position.
		for (Long l : key_set)
		{
			long key = l;
			DossierRec rec =  rec_map.get(key);
			
			String separator = "";
			// id_zamowienia always receives the key, so it is empty only before the first order;
			// only the first cell of each column has no leading ";".
			if(StringUtils.isNotEmpty(id_zamowienia))
				separator = ";";
			
			id_zamowienia = id_zamowienia + separator + key;
			zamowienie = zamowienie  + separator + rec.getNr_zamowienia();
			// A null date becomes an empty cell instead of reaching format(), which would throw on
			// null.
			data_zamowienia = data_zamowienia  + separator + (rec.getData_zamowienia() == null ? "":sdf.format(rec.getData_zamowienia())); 
			// Zero numbers are written as empty cells, so a real zero and a missing value look the
			// same in these columns.
			odbior = odbior + separator + (rec.getOdbior() == 0 ? "":rec.getOdbior());
			data_odbioru = data_odbioru  + separator + (rec.getData_odbioru() == null ? "":sdf.format(rec.getData_odbioru()));
			data_waloryzacji  = data_waloryzacji  + separator + (rec.getData_waloryzacji() == null ? "":sdf.format(rec.getData_waloryzacji()));
			kwota_zwaloryzowana =  kwota_zwaloryzowana + separator + (rec.getKwota_zwalo() == 0.0 ? "":rec.getKwota_zwalo());
			kwota_boni =kwota_boni  + separator + (rec.getKwota_boni() == 0.0 ? "":rec.getKwota_boni());
			tryb_odbioru = tryb_odbioru + separator + (StringUtils.isEmpty(rec.getTryb_odbioru()) ? "":rec.getTryb_odbioru());
			wielkosc_franco = wielkosc_franco + separator + (rec.getWielkosc_franco() == 0.0 ? "" : rec.getWielkosc_franco());
			jednostka_franco = jednostka_franco + separator + (StringUtils.isEmpty(rec.getJednostka_franco()) ? "" : rec.getJednostka_franco());
			
			// Every order's amount is added, zero ones included; rounding to 2 places happens
			// once, on the final sum.
			suma_waloryzacji = suma_waloryzacji +  rec.getKwota_zwalo();


			
		}
		
		tablesMap.put( "id_zamowienia", id_zamowienia );
		tablesMap.put( "zamowienie", zamowienie );
		tablesMap.put( "data_zamowienia", data_zamowienia );
		tablesMap.put( "odbior", odbior );
		tablesMap.put( "data_odbioru", data_odbioru );
		tablesMap.put( "data_waloryzacji", data_waloryzacji );
		tablesMap.put( "kwota_zwaloryzowana", kwota_zwaloryzowana );
		tablesMap.put( "kwota_boni", kwota_boni );
		tablesMap.put( "tryb_odbioru", tryb_odbioru );
		tablesMap.put( "wielkosc_franco", wielkosc_franco );
		tablesMap.put( "jednostka_franco", jednostka_franco );
		
		tablesMap.put( "suma_waloryzacji", Functions.RoundValue(suma_waloryzacji,2 ));
		
		// groupLines returns its argument as it is, so invoices keep the ids from
		// dossier.getFvat(); the TreeSet then sorts those ids ascending.
		Map<Long, DossierFvat> fvat_map = groupLines(dossier.getFvat());
		Set<Long> fkey_set = new TreeSet<Long>(fvat_map.keySet());;
		
		double suma_faktur_netto = 0.0;
		
		String id_faktury = "";
		String protokol = "";
		String typ = "";
		String rodzaj = "";
		String numer_faktury = "";
		String data_faktury = "";
		String suma_brutto_faktury = "";
		String suma_netto_faktury = "";
		String termin_platnosci = "";
		String data_zdz = "";
		
		String opis_kosztu = "";
		String zafakturowano = "";
		
		double suma_pozostalych_kosztow = 0.0;
		
		// Same cell pattern as the orders, but the brutto and netto sums are written even when
		// zero, and a typ equal to the char '\0' becomes an empty cell.
		for (Long l : fkey_set)
		{
			long key = l;
			DossierFvat fvat =  fvat_map.get(key);
			
			String separator = "";
			if(StringUtils.isNotEmpty(id_faktury))
				separator = ";";
			
			id_faktury = id_faktury + separator + key;
			protokol = protokol + separator + (fvat.getProtokol() == 0 ? "":fvat.getProtokol()); 
			typ = typ + separator + (fvat.getTyp() == '\0' ? "" :fvat.getTyp());
			rodzaj = rodzaj  + separator + (StringUtils.isEmpty(fvat.getRodzaj()) ? "":fvat.getRodzaj());
			numer_faktury = numer_faktury  + separator + (StringUtils.isEmpty(fvat.getNr_faktury()) ? "":fvat.getNr_faktury());
			data_faktury = data_faktury + separator + (fvat.getData_faktury() == null ? "":sdf.format(fvat.getData_faktury()));
			suma_brutto_faktury = suma_brutto_faktury + separator + fvat.getSuma_brutto();
			suma_netto_faktury =  suma_netto_faktury + separator + fvat.getSuma_netto();
			termin_platnosci = termin_platnosci + separator + (fvat.getTermin_platnosci() == null ? "":sdf.format(fvat.getTermin_platnosci()));
			data_zdz = data_zdz + separator + (fvat.getData_zdz() == null ? "":sdf.format(fvat.getData_zdz()));
			
			suma_faktur_netto = suma_faktur_netto +  fvat.getSuma_netto();
		}
		
		List<DossierFvatLine> fvat_lines = dossier.getFvat_line();
		
		// Only cost lines whose getTyp_kosztu equals "F" ignoring case go into the extra-cost
		// columns; all other lines are left to matchLines. A null getTyp_kosztu throws
		// NullPointerException here.
		for (DossierFvatLine fvat_line : fvat_lines)
		{
			if( fvat_line.getTyp_kosztu().compareToIgnoreCase( "F" ) == 0 )
			{
				String separator = "";
				// After the first "F" line zafakturowano always holds the amount's text, so every
				// later line gets a leading ";" even if its description was empty.
				if(StringUtils.isNotEmpty(zafakturowano) || StringUtils.isNotEmpty(opis_kosztu))
					separator = ";";
				opis_kosztu = opis_kosztu + separator + fvat_line.getOpis(); 
				zafakturowano = zafakturowano + separator + fvat_line.getKwota_kosztu(); 
				suma_pozostalych_kosztow = suma_pozostalych_kosztow + fvat_line.getKwota_kosztu();
			}
		}
		
		
		tablesMap.put( "id_faktury", id_faktury );
		tablesMap.put( "protokol", protokol );
		tablesMap.put( "typ", typ );
		tablesMap.put( "rodzaj", rodzaj );
		tablesMap.put( "numer_faktury", numer_faktury );
		tablesMap.put( "data_faktury", data_faktury );
		tablesMap.put( "suma_brutto_faktury", suma_brutto_faktury );
		tablesMap.put( "suma_netto_faktury", suma_netto_faktury );
		tablesMap.put( "termin_platnosci", termin_platnosci );
		tablesMap.put( "data_zdz", data_zdz );
		
		tablesMap.put( "suma_faktur_netto", Functions.RoundValue(suma_faktur_netto,2));

		// Descriptions are published under the key "typ_kosztow"; the amounts under
		// "zafakturowano".
		tablesMap.put( "typ_kosztow", opis_kosztu );
		tablesMap.put( "zafakturowano", zafakturowano );
		
		log.debug( "zafakturowano:|"+ zafakturowano+"|" );
		
		log.debug( update);
		
		// On an update, "kwota_proszona" is put only when the newly built zafakturowano differs,
		// ignoring case, from the previous "zafakturowano" in contextMap; when nothing changed the
		// key is absent from the result. On a first build it always equals zafakturowano.
		if( update )
		{
			if( zafakturowano.compareToIgnoreCase( (String) contextMap.get( "zafakturowano" ) ) != 0 )
			{
				log.debug( "Zmiana w kosztach pozostalych" );
				tablesMap.put( "kwota_proszona", zafakturowano );
				log.debug( "kwota_proszona:|"+ zafakturowano+"|" );
			}
		}
		else
			tablesMap.put( "kwota_proszona", zafakturowano );
		
		// Total of the "F" line amounts, rounded to 2 places like the other sums.
		tablesMap.put( "suma_pozostalych_kosztow", Functions.RoundValue(suma_pozostalych_kosztow,2));
		
		log.debug( "kwota_proszona: " + tablesMap.get("kwota_proszona"));
		log.debug( "zafakturowano: " + tablesMap.get("zafakturowano"));
		log.debug( "typ_kosztow: " + tablesMap.get("typ_kosztow"));
		log.debug( "tablesMap: " + tablesMap);

		log.debug( "**** finish setZamFvatKosztyTables ****" );
		return tablesMap;
	}
	
	/**
	 * Returns the map it is given, unchanged; no entries are merged or re-keyed.
	 */
	private static Map<Long, DossierFvat> groupLines( Map<Long, DossierFvat> fvatMap )
	{
		return fvatMap;
	}

	/**
	 * For each order line in list order, looks at the non-"F" invoice lines whose trimmed
	 * reference equals the order line's reference, picks the one with the smallest absolute value
	 * difference and emits one row. Invoice lines still unpaired after all order lines are emitted
	 * afterwards as rows with empty order cells. Differences are always order minus invoice.
	 */
	public static Map<String, Object> matchLines( Dossier dossier , boolean update) throws Exception
	{
		Map<String, Object> tabela_waloryzacji = new HashMap<String, Object>();
		
		List<DossierRecLine> rec_lines = dossier.getRec_line();
		List<DossierFvatLine> fvat_lines = dossier.getFvat_line();
		
		String id_linii = "";
		String lp = "";
		String z_ipao = "";
		String referencja_lm = ""; 
		String opis = "";
		String przelicznik = "";
		String przelicznik_basa = "";
		String jednostka_przel = "";
		String ilosc_wz = "";
		String uszkodzenia = "";
		String ilosc_zwalo = "";
		String cena_z_zamowienia = "";
		String ilosc_z_fry = "";
		String cena_z_fry = "";
		String data_analizy  = "";
		String roznica_w_f = "";
		String roznica_il = "";
		String roznica_cenowa =  "";
		String suma_wartosci_bezwzglednych = "";
		
		String ean = "";
		
		// Numbers rows 1, 2, 3... in output order and keeps counting through the leftover invoice
		// rows.
		int count = 0;
		for (DossierRecLine rec_line : rec_lines)
		{
			log.debug( "****** wyszukiwanie dopasowan dla linii zamowienia: " + rec_line.getRec( ).getId_zamowienia( ) + " linia " + rec_line.getNr_linii( ) + " ******" );
			log.debug( "****** wyszukiwanie dopasowan dla referencji: " + rec_line.getReferencja_lm( ) + " ******" );
			
			
			DossierFvatLine maching_line =  null;
			double diff = 0.0;
			count ++;
			for (DossierFvatLine fvat_line : fvat_lines)
			{
				if( fvat_line.getTyp_kosztu().compareToIgnoreCase( "F" ) == 0 )
					continue;
				
				// Only the invoice reference is trimmed, and compareTo is case-sensitive, so the
				// order reference must match exactly; a null reference on either side throws
				// NullPointerException.
				if(rec_line.getReferencja_lm().compareTo( fvat_line.getReferencja_lm().trim() ) == 0)
				{
					// diff is compared only once a first candidate exists, so its 0.0 start never
					// blocks the first match.
					if(maching_line != null) 
					{
						if(Math.abs((rec_line.getIlosc_zwalo() *  rec_line.getCena()) - (fvat_line.getIlosc() * fvat_line.getCena())) < diff)
						{
							maching_line = fvat_line;
							diff = Math.abs((rec_line.getIlosc_zwalo() *  rec_line.getCena()) - (fvat_line.getIlosc() * fvat_line.getCena()));
						}
					}
					else
					{
						maching_line = fvat_line;
						diff = Math.abs((rec_line.getIlosc_zwalo() *  rec_line.getCena()) - (fvat_line.getIlosc() * fvat_line.getCena()));
					}
				}
			}
			
			// id_linii gets a cell in both branches below, so it is non-empty from the second row
			// on.
			String separator = "";
			if(StringUtils.isNotEmpty(id_linii))
				separator = ";";
			
			// przeliczniki nie sa brane pod uwage, wszedzie przyjmujemy, ze sa jeden
			double tmp_przel = 1.0;
			
			lp =  lp + separator + count;
			z_ipao = z_ipao + separator + "1";
			referencja_lm = referencja_lm  + separator + rec_line.getReferencja_lm();
			opis = opis + separator + rec_line.getOpis();
			przelicznik = przelicznik + separator + tmp_przel;
			// The dossier converter is shown only in przelicznik_basa; the calculations below all
			// use the fixed factor of one.
			przelicznik_basa = przelicznik_basa + separator + (rec_line.getPrzelicznik() == 0.0 ? "": rec_line.getPrzelicznik());
			jednostka_przel =  jednostka_przel + separator + rec_line.getJednostka_przel();
			ilosc_wz = ilosc_wz + separator + rec_line.getIlosc_wz();
			uszkodzenia = uszkodzenia + separator + rec_line.getUszkodzenia();
			ilosc_zwalo = ilosc_zwalo + separator + rec_line.getIlosc_zwalo();
			cena_z_zamowienia = cena_z_zamowienia  + separator + rec_line.getCena();
			// Every row gets today's date from Functions.getDate in the same format as the other
			// dates.
			data_analizy = data_analizy + separator + Functions.getDate( new Date(), "yyyy-MM-dd" );
			
			if(maching_line != null)
			{
				log.debug( "****** odnaleziono pasujaca linie fvat "+ maching_line.getFvat().getId_faktury( ) + " " + maching_line.getNr_linii( ) + " ******" );
				
				// Key format "<id_zamowienia>_<nr_linii>|<id_faktury>_<nr_linii>", e.g.
				// "12_3|45_6"; updateLines splits it on the first "|" and then on "_" to find the
				// lines again, so both places must keep the same format.
				id_linii = id_linii + separator + rec_line.getRec().getId_zamowienia() + "_" + rec_line.getNr_linii() + "|" + maching_line.getFvat().getId_faktury() + "_" + maching_line.getNr_linii();
				ilosc_z_fry = ilosc_z_fry + separator + maching_line.getIlosc();
				cena_z_fry = cena_z_fry + separator + maching_line.getCena();								
				// With order 25 and invoice 24 the value difference is 1.0; the quantity and price
				// differences are rounded to 2 places, while suma_wartosci_bezwzglednych adds
				// their absolute values unrounded.
				roznica_w_f = roznica_w_f + separator + Functions.RoundValue((rec_line.getIlosc_zwalo() *  rec_line.getCena())-(maching_line.getIlosc() * maching_line.getCena()),2);
				roznica_il = roznica_il + separator + Functions.RoundValue((rec_line.getIlosc_zwalo() - maching_line.getIlosc()/tmp_przel),2);
				roznica_cenowa =  roznica_cenowa + separator + Functions.RoundValue((rec_line.getCena() - maching_line.getCena()*tmp_przel),2);
				suma_wartosci_bezwzglednych = suma_wartosci_bezwzglednych + separator + (Math.abs(rec_line.getIlosc_zwalo() - maching_line.getIlosc()/tmp_przel) + Math.abs(rec_line.getCena() - maching_line.getCena()*tmp_przel));
				ean = ean + separator + maching_line.getEan();
				
				// Taking the chosen invoice line out of fvat_lines keeps it from pairing with a
				// later order line and from showing up again as a leftover row; this removal
				// happens after the inner loop has finished.
				fvat_lines.remove( maching_line );
				
			}
			else
			{
				log.debug( "****** nie odnaleziono pasujacej linii dodaje dane z linii zamowienia ******" );
				
				// An unpaired order line gets a key like "12_3|" with an empty invoice part, and
				// its differences treat invoice quantity and price as zero, so 10 × 2.5 gives
				// roznica_w_f 25.0.
				id_linii = id_linii + separator + rec_line.getRec().getId_zamowienia() + "_" + rec_line.getNr_linii() +"|";
				ilosc_z_fry = ilosc_z_fry + separator ;
				cena_z_fry = cena_z_fry + separator;
				roznica_w_f = roznica_w_f + separator + Functions.RoundValue(rec_line.getIlosc_zwalo() *  rec_line.getCena(),2);
				roznica_il = roznica_il + separator + rec_line.getIlosc_zwalo();
				roznica_cenowa =  roznica_cenowa + separator + rec_line.getCena();
				suma_wartosci_bezwzglednych = suma_wartosci_bezwzglednych + separator + (Math.abs(rec_line.getIlosc_zwalo()) +  Math.abs(rec_line.getCena()));
				
				// Without an invoice line, the order line supplies the ean.
				ean = ean + separator + rec_line.getEan();
			}
		}
		
		// Only invoice lines that were never paired remain here; "F" cost lines are skipped as in
		// the matching loop.
		for (DossierFvatLine fvat_line : fvat_lines)
		{
			if( fvat_line.getTyp_kosztu().compareToIgnoreCase( "F" ) == 0 )
				continue;
			
			count ++;
			
			String separator = "";
			if(StringUtils.isNotEmpty(id_linii))
				separator = ";";
			
			// Leftover invoice rows get a key like "|45_6" with an empty order part.
			id_linii = id_linii + separator + "|" + fvat_line.getFvat().getId_faktury() + "_" + fvat_line.getNr_linii();
			
			lp =  lp + separator + count;
			z_ipao = z_ipao + separator + "1";
			referencja_lm = referencja_lm  + separator + fvat_line.getReferencja_lm();
			opis = opis + separator + fvat_line.getOpis();
			przelicznik = przelicznik + separator + "1";
			przelicznik_basa = przelicznik_basa + separator ;
			jednostka_przel =  jednostka_przel + separator ;
			ilosc_wz = ilosc_wz + separator ;
			uszkodzenia = uszkodzenia + separator ;
			ilosc_zwalo = ilosc_zwalo + separator ;
			cena_z_zamowienia = cena_z_zamowienia  + separator ;
			ilosc_z_fry = ilosc_z_fry + separator + fvat_line.getIlosc();
			cena_z_fry = cena_z_fry + separator + fvat_line.getCena();
			// Differences are the negated invoice values, as if order quantity and price were
			// zero: 4 × 3.0 gives roznica_w_f -12.0, roznica_il -4.0 and roznica_cenowa -3.0.
			roznica_w_f = roznica_w_f + separator + Functions.RoundValue(-1*(fvat_line.getIlosc() * fvat_line.getCena()),2);
			roznica_il = roznica_il + separator + (-1)*fvat_line.getIlosc();
			roznica_cenowa =  roznica_cenowa + separator + (-1)*fvat_line.getCena();
			suma_wartosci_bezwzglednych = suma_wartosci_bezwzglednych + separator + (Math.abs(fvat_line.getIlosc()) +  Math.abs(fvat_line.getCena()));
			data_analizy = data_analizy + separator + Functions.getDate( new Date(), "yyyy-MM-dd" );
			ean = ean + separator + fvat_line.getEan();
		}
		
		tabela_waloryzacji.put( "id_linii", id_linii );
		tabela_waloryzacji.put( "lp", lp );
		tabela_waloryzacji.put( "z_ipao", z_ipao );
		tabela_waloryzacji.put( "referencja_lm", referencja_lm);
		tabela_waloryzacji.put( "opis", opis );
		tabela_waloryzacji.put( "przelicznik", przelicznik );
		tabela_waloryzacji.put( "przelicznik_basa",  przelicznik_basa);
		tabela_waloryzacji.put( "jednostka_przel", jednostka_przel );
		tabela_waloryzacji.put( "ilosc_wz", ilosc_wz );
		tabela_waloryzacji.put( "uszkodzenia", uszkodzenia );
		tabela_waloryzacji.put( "ilosc_zwalo", ilosc_zwalo );
		tabela_waloryzacji.put( "cena_z_zamowienia", cena_z_zamowienia );
		tabela_waloryzacji.put( "ilosc_z_fry", ilosc_z_fry );
		tabela_waloryzacji.put( "cena_z_fry", cena_z_fry );
		tabela_waloryzacji.put( "roznica_w_f", roznica_w_f );
		tabela_waloryzacji.put( "roznica_il", roznica_il );
		tabela_waloryzacji.put( "roznica_cenowa" ,  roznica_cenowa);
		tabela_waloryzacji.put( "suma_wartosci_bezwzglednych", suma_wartosci_bezwzglednych );
		tabela_waloryzacji.put( "data_analizy", data_analizy );
		tabela_waloryzacji.put( "ean", ean );
		
		return tabela_waloryzacji;
	}
	
	/**
	 * Reads the valuation columns from processContextMap as rows and folds them into one summary
	 * row per product group, labelled from the row's opis. Running totals are stored as strings
	 * inside each group's latest summary map and parsed back when the next row of that group
	 * arrives. Returns only the summary columns.
	 */
	public static Map<String, Object> sumTab(Map<String, Object> processContextMap , boolean update )
	{
		Map<String, Object> tabela_waloryzacji = new HashMap<String, Object>();
		String[] colIDs = { "opis", "przelicznik_basa", "przelicznik", "ilosc_z_fry", "uszkodzenia", "ilosc_zwalo", "cena_z_fry", "cena_z_zamowienia" };
		List<Map<String, String>> tab_wal = DynamicTableFunctions.convertFromMapToListOfMaps( processContextMap, colIDs );
		
		// Maps a group label to its latest summary row; each processed row replaces that map with
		// a new one holding the updated totals.
		Map<String,Map<String,String>> aadedTypes =  new HashMap<String,Map<String,String>> ();
		List<Map<String,String>> zb_tab =  new ArrayList<Map<String,String>> ();

		for (Map<String, String> wal_row :tab_wal)
		{
			String sTmpOpis = "";
			double il_fra = 0;
			double il_uszk = 0;
			double il_zwalo =  0;
			double roznica_il = 0;
			double cena_z_fry = 0;
			double cena_z_zam = 0;
			double roznica_cen = 0;
			double roznica_wf = 0;
			
			double tmp_wartosc_fry = 0;
			double tmp_wartosc_walo = 0;
			
			// Group label: "Typ b ..." upper-cases to "TYP B ..." and becomes "B/", and "c/xyz"
			// becomes "C/", so both spellings land in the same group; anything else, such as an
			// opis starting with a digit, goes to "pozostałe". A null opis throws
			// NullPointerException.
			if( wal_row.get( "opis" ).toUpperCase().matches( "^TYP [A-Z]{1}.*" ) || wal_row.get( "opis" ).toUpperCase().matches( "^([A-Z]/){1}.*" ) )
			{
				log.trace( "** sumowanie tabeli zbiorczej: ilosciowka: " + wal_row.get( "opis" ));
				if( wal_row.get( "opis" ).toUpperCase().matches( "^TYP [A-Z]{1}.*" ) )
					sTmpOpis = wal_row.get( "opis" ).toUpperCase().substring( 4, 5 ) + "/";
				else
					sTmpOpis = wal_row.get( "opis" ).toUpperCase().substring( 0, 2 );
				
				
				
			}
			else
			{
				sTmpOpis = "pozostałe";
			}
			
			// Restores the group's running totals; the difference values are recomputed from these
			// totals further down.
			if( aadedTypes.containsKey( sTmpOpis ) )
			{
				il_fra = Functions.changeStringToDouble( aadedTypes.get( sTmpOpis ).get( "zb_il_fra" ) );
				il_uszk =  Functions.changeStringToDouble( aadedTypes.get( sTmpOpis ).get( "zb_il_uszkodz" )  );
				il_zwalo =  Functions.changeStringToDouble( aadedTypes.get( sTmpOpis ).get( "zb_il_zwalo" ) );
				roznica_il =  Functions.changeStringToDouble( aadedTypes.get( sTmpOpis ).get( "zb_roznica_il" ) );
				roznica_cen = Functions.changeStringToDouble( aadedTypes.get( sTmpOpis ).get( "zb_roznica_cenowa" ));
				roznica_wf = Functions.changeStringToDouble( aadedTypes.get( sTmpOpis ).get( "zb_roznica_w_f" ));
				tmp_wartosc_fry = Functions.changeStringToDouble( aadedTypes.get( sTmpOpis ).get( "tmp_wartosc_fry" ) );
				tmp_wartosc_walo = Functions.changeStringToDouble( aadedTypes.get( sTmpOpis ).get( "tmp_wartosc_walo" ) );
			}
			
			Map<String,String> one_row = new HashMap<String, String>();
				
				// Each row's value is rounded to 2 places before it is added, so the group value
				// is a sum of rounded row values.
				tmp_wartosc_fry = tmp_wartosc_fry + Functions.RoundValue( Functions.changeStringToDouble( wal_row.get( "cena_z_fry" ) ) * Functions.changeStringToDouble( wal_row.get( "ilosc_z_fry" ) ), 2 );
				tmp_wartosc_walo = tmp_wartosc_walo + Functions.RoundValue( Functions.changeStringToDouble( wal_row.get( "cena_z_zamowienia" ) ) * Functions.changeStringToDouble( wal_row.get( "ilosc_zwalo" ) ), 2 );
				// Invoice quantity is divided by the row's przelicznik, while ilosc_zwalo and
				// uszkodzenia are summed as they are.
				il_fra = il_fra + Functions.changeStringToDouble( wal_row.get( "ilosc_z_fry" ) )/ Functions.changeStringToDouble( wal_row.get( "przelicznik" ) );
				il_uszk = il_uszk + Functions.changeStringToDouble( wal_row.get( "uszkodzenia" ) );
				il_zwalo = il_zwalo + Functions.changeStringToDouble( wal_row.get( "ilosc_zwalo" ) );
				
				roznica_il = il_zwalo - il_fra;
				
				// Average invoice price is group invoice value over group invoice quantity: rows
				// of 10 at 2.00 and 5 at 3.00 give 35.00 / 15 = 2.33. With zero quantity the cell
				// is empty and cena_z_fry stays 0.
				if( il_fra != 0.0 )
				{
					cena_z_fry = Functions.RoundValue( tmp_wartosc_fry/ il_fra , 2 );
					one_row.put( "zb_cena_z_fry", String.valueOf( Functions.RoundValue( cena_z_fry, 2 ) ) );
				}
				else
					one_row.put( "zb_cena_z_fry", "" );
				
				// Same average for the order side; zero ilosc_zwalo gives an empty cell and leaves
				// cena_z_zam at 0.
				if( il_zwalo != 0.0 )
				{
					cena_z_zam = Functions.RoundValue( tmp_wartosc_walo/ il_zwalo , 2 );
					one_row.put( "zb_cena_z_zam", String.valueOf( Functions.RoundValue( cena_z_zam, 2 ) ) ); 
				}
				else
					one_row.put( "zb_cena_z_zam", "" );
				
				
				
				// An empty average counts as 0 here, so an order average of 2.50 with no invoice
				// quantity gives a price difference of 2.50.
				roznica_cen = Functions.RoundValue( cena_z_zam - cena_z_fry , 2 );
				roznica_wf = Functions.RoundValue( tmp_wartosc_walo - tmp_wartosc_fry , 2 );
				
				
				
				one_row.put( "zb_opis", sTmpOpis );
				one_row.put( "zb_il_fra", String.valueOf( il_fra) );
				one_row.put( "zb_il_uszkodz", String.valueOf( il_uszk ) );
				one_row.put( "zb_il_zwalo", String.valueOf( il_zwalo ));
				one_row.put( "zb_roznica_il", String.valueOf( roznica_il ) );
				one_row.put( "zb_roznica_cenowa", String.valueOf( Functions.RoundValue( roznica_cen , 2 ) ) );
				one_row.put( "zb_roznica_w_f", String.valueOf( Functions.RoundValue( roznica_wf, 2) ) );
				// These two totals travel inside the group's map only to seed the next row of the
				// group; they are not among the output columns.
				one_row.put( "tmp_wartosc_fry", String.valueOf( tmp_wartosc_fry ) );
				one_row.put( "tmp_wartosc_walo", String.valueOf( tmp_wartosc_walo ) );
				
				aadedTypes.put( sTmpOpis, one_row );
		}
		
		// TreeSet sorts the labels in String order, so the upper-case letter groups come before
		// the lower-case "pozostałe".
		Set<String> key_set = new TreeSet<String>(aadedTypes.keySet());
		
		for( String key : key_set )
		{
			zb_tab.add( aadedTypes.get( key ) );
		}
		
		
		String[] zb_colIDs = { "zb_opis", "zb_il_fra", "zb_il_uszkodz", "zb_il_zwalo", "zb_roznica_il", "zb_cena_z_fry", "zb_cena_z_zam", "zb_roznica_cenowa", "zb_roznica_w_f" };
		// Only the listed zb_ columns are converted back, one cell per group in sorted order.
		tabela_waloryzacji = DynamicTableFunctions.convertFromListOfMapsToMap( zb_tab, zb_colIDs );
		
		return tabela_waloryzacji;
	}
	
	/**
	 * Reconciles the valuation table in processContextMap with the dossier. Rows still backed by
	 * matching lines are kept with their user-entered cells; rows whose order values changed get
	 * recomputed differences and reset decision cells; rows whose link broke are dropped; lines
	 * not covered by a kept row are matched again through matchLines and appended. Lines are
	 * removed from the lists returned by dossier.getFvat_line() and getRec_line(). Returns
	 * processContextMap after writing the table into it.
	 */
	public static Map<String, Object> updateLines(Map<String, Object> processContextMap , Dossier dossier) throws Exception
	{
		//usunac z dossier wszystkie linie kosztowe
		List<DossierFvatLine> to_remove = new ArrayList <DossierFvatLine>();
		
		// "F" cost lines are collected first and removed afterwards, since removing them during
		// the for-each would throw ConcurrentModificationException; once gone they are neither
		// checked against rows nor re-matched.
		if(dossier.getFvat_line() != null)
			for (DossierFvatLine fvat_line : dossier.getFvat_line())
			{
				if( fvat_line.getTyp_kosztu().compareToIgnoreCase( "F" ) == 0 )
					to_remove.add( fvat_line );
			}
			
		for (DossierFvatLine line_to_rem  : to_remove)
		{
			dossier.getFvat_line().remove( line_to_rem );
		}
		
		String[] colIDs = { 
				"id_linii", "lp", "z_ipao", "referencja_lm", "opis", 
				"przelicznik_basa", "przelicznik", "jednostka_przel", "ilosc_wz", "uszkodzenia", 
				"ilosc_zwalo", "cena_z_zamowienia", "ilosc_z_fry", "cena_z_fry", "komentarz_ksie", 
				"roznica_w_f", "roznica_il" , "roznica_cenowa", "suma_wartosci_bezwzglednych", "komentarz_dpt", 
				"rabat", "cena_akceptowana", "cena_zmieniona", "powod_roznicy_cenowej" , "back_office" , 
				"stan_fizyczny_polka_magazyn", "roznica_bo_sf", "komenatrz_kdh", "korekta_walo", "wartosc_walo_po_korekcie" , "data_analizy"};
		
		// When the context already holds an "ean" column, ean is read and written too; otherwise
		// it stays out of both.
		if (processContextMap.containsKey( "ean" ))
		{
			String[] tmpColIDs = {  "id_linii", "lp", "z_ipao", "referencja_lm", "ean", "opis", 
					"przelicznik_basa", "przelicznik", "jednostka_przel", "ilosc_wz", "uszkodzenia", 
					"ilosc_zwalo", "cena_z_zamowienia", "ilosc_z_fry", "cena_z_fry", "komentarz_ksie", 
					"roznica_w_f", "roznica_il" , "roznica_cenowa", "suma_wartosci_bezwzglednych", "komentarz_dpt", 
					"rabat", "cena_akceptowana", "cena_zmieniona", "powod_roznicy_cenowej" , "back_office" , 
					"stan_fizyczny_polka_magazyn", "roznica_bo_sf", "komenatrz_kdh", "korekta_walo", "wartosc_walo_po_korekcie" , "data_analizy"};
			colIDs = tmpColIDs;
		}
		
		List<Map<String, String>> tab_wal = DynamicTableFunctions.convertFromMapToListOfMaps( processContextMap, colIDs );

		List<Map<String, String>> lines_to_ver = new ArrayList<Map<String, String>>();
		
		int max_lp = 0;
		
		List<Map<String, String>> tab_wal_rem = new ArrayList<Map<String, String>>();
		
		for(Map<String,String> pos : tab_wal)
		{
			String z_ipao = pos.get( "z_ipao" );
			
			String lp =  pos.get( "lp" );
			// A row without lp is skipped and stays in tab_wal untouched; max_lp tracks the
			// highest lp so new rows can be numbered after it. A non-numeric lp makes
			// Integer.valueOf throw NumberFormatException.
			if (lp  != null && !lp.isEmpty())
			{
				int tmp_lp = Integer.valueOf(lp); 
				max_lp = tmp_lp > max_lp ? tmp_lp : max_lp;  
			}
			else
				continue;
			
			// Only rows with z_ipao "1" are checked against the dossier; other rows with an lp
			// stay in the table as they are.
			if( z_ipao.compareTo( "1" ) == 0 )
			{
				// Codes per side: -1 line not found or reference changed (row is dropped and its
				// lines re-matched), 0 unchanged, 1 order values differed and were reset from the
				// dossier, 2 no line on that side.
				int rec_changed = -1;
				int fvat_changed = -1;
				
				// Examples: "12_3|45_6" gives "12_3" and "45_6", "12_3|" gives "12_3" and "",
				// "|45_6" gives "" and "45_6"; a positive limit keeps the trailing empty string,
				// so index 1 exists for keys built by matchLines.
				String[] id_linii = pos.get( "id_linii" ).split( "\\|", 2 );
				
				String rec_id = id_linii[0];
				String fvat_id = id_linii[1];
				
				DossierRecLine rec_line = null;
				
				
				if(StringUtils.isNotEmpty( rec_id ))
				{
					// "12_3" gives order id 12 and line number 3; the first dossier line with both
					// values equal is taken.
					long id_zamowienia = Long.valueOf( rec_id.split( "_" )[0] );
					long nr_linii = Long.valueOf( rec_id.split( "_" )[1] );
					
					for (DossierRecLine entry : dossier.getRec_line())
					{
						if(entry.getRec().getId_zamowienia( ) == id_zamowienia && entry.getNr_linii( ) == nr_linii)
						{
							rec_line = entry;
							break;
						}
					}
					
					
					
					// The opis cell is reset to the dossier text without counting as a change; a
					// quantity or price that differs from the dossier, compared as exact doubles,
					// is overwritten with the dossier value and sets rec_changed to 1.
					if( rec_line != null )
					{
						//kontrola pol - cena, ilosc, id, referencja
						//Sprawdzanie czy dane na stronie sie zgadzaja z danymi bazowymi
						
						if(pos.get( "opis" ).compareToIgnoreCase( rec_line.getOpis( ) )!= 0)
							pos.put( "opis", rec_line.getOpis()  );
						
						double ilosc_wz =  Functions.changeStringToDouble(pos.get( "ilosc_wz" ));
						if( ilosc_wz != rec_line.getIlosc_wz())
						{
							pos.put( "ilosc_wz",  String.valueOf( rec_line.getIlosc_wz( ) ) );
							rec_changed = 1;
						}
						
						double  uszkodzenia= Functions.changeStringToDouble(pos.get( "uszkodzenia" ));
						if( uszkodzenia != rec_line.getUszkodzenia())
						{
							pos.put( "uszkodzenia",  String.valueOf( rec_line.getUszkodzenia( ) ) );
							rec_changed = 1;
						}
						
						double  ilosc_zwalo= Functions.changeStringToDouble(pos.get( "ilosc_zwalo" ));
						if( ilosc_zwalo != rec_line.getIlosc_zwalo())
						{
							pos.put( "ilosc_zwalo",  String.valueOf( rec_line.getIlosc_zwalo( ) ) );
							rec_changed = 1;
						}
						
						double  cena_z_zamowienia= Functions.changeStringToDouble(pos.get( "cena_z_zamowienia" ));
						if( cena_z_zamowienia != rec_line.getCena())
						{
							pos.put( "cena_z_zamowienia",  String.valueOf( rec_line.getCena( ) ) );
							rec_changed = 1;
						}
						
						// With no difference, -1 becomes 0; the reference check after it can still
						// set -1, so it has to run last.
						if( rec_changed == -1 )
							rec_changed = 0;
						
						if(pos.get( "referencja_lm" ).compareToIgnoreCase( rec_line.getReferencja_lm() ) !=0)
						{
							log.warn( "Zmianie ulegl nr referencji zamowienia - linia zostanie uzunieta i ponownie zmachowana "+ pos.get( "id_linii" ));
							rec_changed = -1;
						}
						
						
					}
				}
				else
					rec_changed = 2;
				
				
				// An empty invoice part sets fvat_changed to 2; a given but unknown invoice line
				// leaves it at -1.
				DossierFvatLine fvat_line = null;
				if(StringUtils.isNotEmpty( fvat_id ))
				{
					String id_faktury = fvat_id.split( "_" )[0];
					long nr_linii = Long.valueOf( fvat_id.split( "_" )[1] );
					
					for (DossierFvatLine entry : dossier.getFvat_line())
					{
						// The invoice id text is parsed as a double and compared numerically, so
						// "45" matches an id of 45.
						if(entry.getFvat().getId_faktury( ) == Double.valueOf(id_faktury).doubleValue() && entry.getNr_linii( ) == nr_linii)
						{
							fvat_line = entry;
							break;
						}
					}
					
					// A found invoice line counts as unchanged; a changed invoice-side reference
					// sets rec_changed, not fvat_changed, to -1, which also drops the row below.
					if( fvat_line != null)
					{
						if( fvat_changed == -1 )
							fvat_changed = 0;
						
						if(pos.get( "referencja_lm" ).compareToIgnoreCase( fvat_line.getReferencja_lm() ) != 0)
						{
							log.warn( "Zmianie ulegl nr referencji faktury - linia zostanie uzunieta i ponownie zmachowana "+ pos.get( "id_linii" ) );
							rec_changed = -1;
						}
						
					}
				}
				else
					fvat_changed = 2;
				
				// fvat_changed only takes -1, 0 or 2 in this method, so this block runs when the
				// order side was reset. Example: ilosc_zwalo 8 at 2.5 against invoice 10 at 2.4
				// gives roznica_w_f -4.0, roznica_il -2.0 and roznica_cenowa 0.1 plus
				// floating-point error, since that value is not rounded.
				if(rec_changed == 1 || fvat_changed == 1)
				{
					pos.put( "komentarz_ksie", "" );	
					double roznica = Functions.changeStringToDouble( pos.get( "cena_z_zamowienia" ) ) * Functions.changeStringToDouble(pos.get( "ilosc_zwalo" )) -  Functions.changeStringToDouble( pos.get( "cena_z_fry" ) ) *Functions.changeStringToDouble(pos.get( "ilosc_z_fry" ));
											
					pos.put( "roznica_w_f", String.valueOf( Functions.RoundValue(roznica,2)) );
					
					double roznica_il = Functions.changeStringToDouble(pos.get( "ilosc_zwalo" )) - Functions.changeStringToDouble(pos.get( "ilosc_z_fry" ));
					
					pos.put( "roznica_il", String.valueOf( roznica_il) );
					
					double roznica_cenowa = Functions.changeStringToDouble( pos.get( "cena_z_zamowienia" ) ) - Functions.changeStringToDouble( pos.get( "cena_z_fry" ) ); 
					pos.put( "roznica_cenowa", String.valueOf( roznica_cenowa));
					
					double suma_wartosci_bezwzglednych = Math.abs(roznica_cenowa) + Math.abs(roznica_il);
					pos.put( "suma_wartosci_bezwzglednych", String.valueOf(suma_wartosci_bezwzglednych) );
					
					pos.put( "komentarz_dpt", "" );
					pos.put( "rabat", "0" );
					pos.put( "cena_akceptowana", "0" );
					pos.put( "cena_zmieniona", "0" );
					pos.put( "powod_roznicy_cenowej", "" );
					pos.put( "back_office", "0" );
					pos.put( "stan_fizyczny_polka_magazyn", "0");
					pos.put( "roznica_bo_sf", "0" );
					pos.put( "komenatrz_kdh", "" );
					pos.put( "korekta_walo", "0" );
					pos.put( "wartosc_walo_po_korekcie", "0" );
					pos.put( "data_analizy",Functions.getDate(  new Date(), "yyyy-MM-dd" ) );
				}
				
				// Any -1 drops the row; a 2 on either side keeps the row aside for comparison with
				// the re-match; otherwise both lines leave the dossier lists so matchLines cannot
				// produce them again and the row stays as it is.
				if(  rec_changed == -1 || fvat_changed == -1  )
				{
					tab_wal_rem.add( pos );
				}
				else
				{
					if( rec_changed == 2 || fvat_changed == 2 )
						lines_to_ver.add( pos );
					else
					{
						//usun dopasowane linie z dossier, pozostale zostana ponownie zmachowane
						dossier.getFvat_line().remove( fvat_line );
						dossier.getRec_line().remove( rec_line );
						
						
					}
				}
				
			}
		}
		
		// Dropped rows are removed after the loop because tab_wal was being iterated; List.remove
		// compares maps by content and removes the first equal row.
		for (Map<String, String> pos : tab_wal_rem)
		{
			tab_wal.remove( pos );
		}
		
		// Re-matching runs only while some order or invoice line is still in the dossier.
		if(dossier.getFvat_line().size() > 0 || dossier.getRec_line().size() > 0)
		{
			// matchLines numbers its rows from 1, but those lp values are replaced below before
			// the rows are added.
			Map<String, Object> m_mached_lines = matchLines( dossier, true  );
			
			// The re-matched rows carry only computed columns; the user-entered ones are filled
			// with defaults further down.
			String[] tmpColIDs = { 
					"id_linii", "lp", "z_ipao", "referencja_lm", "opis", 
					"przelicznik_basa", "przelicznik", "jednostka_przel", "ilosc_wz", "uszkodzenia", 
					"ilosc_zwalo", "cena_z_zamowienia", "ilosc_z_fry", "cena_z_fry", 
					"roznica_w_f", "roznica_il" , "roznica_cenowa", "suma_wartosci_bezwzglednych" , "data_analizy"};
			
			if (processContextMap.containsKey( "ean" ))
			{
				String[] tmpColID2s = {  "id_linii", "lp", "z_ipao", "referencja_lm", "ean", "opis", 
						"przelicznik_basa", "przelicznik", "jednostka_przel", "ilosc_wz", "uszkodzenia", 
						"ilosc_zwalo", "cena_z_zamowienia", "ilosc_z_fry", "cena_z_fry", 
						"roznica_w_f", "roznica_il" , "roznica_cenowa", "suma_wartosci_bezwzglednych", "data_analizy" };
				tmpColIDs = tmpColID2s;
			}

			List<Map<String, String>> mached_lines = DynamicTableFunctions.convertFromMapToListOfMaps( m_mached_lines, tmpColIDs );
			
			List<Map<String, String>> mached_added = new ArrayList<Map<String, String>>();
			// A kept half-matched row whose lines pair the same way again (same id_linii, e.g.
			// "12_3|") stays with its user cells, and the new duplicate is dropped.
			for (Map<String, String> tmp_mached_line : mached_lines)
			{
				Map<String, String> maching_line = null;
				
				for (Map<String, String> line_to_ver : lines_to_ver)
				{
					if (tmp_mached_line.get( "id_linii" ).compareTo( line_to_ver.get( "id_linii" ) ) ==0)
					{
						maching_line =  line_to_ver;
						mached_added.add( tmp_mached_line );
						break;
					}
				}
				
				if(maching_line != null)
					lines_to_ver.remove( maching_line );
			}
			
			for (Map<String, String> tmp_mached_line : mached_added)
			{
				mached_lines.remove( tmp_mached_line );
			}
			
			// Half-matched rows that the re-match did not reproduce are removed; the new rows from
			// matchLines cover their lines instead.
			for (Map<String, String> line_to_ver : lines_to_ver)
			{
				tab_wal.remove( line_to_ver );
			}
			
			
			
			// New rows are numbered after the highest lp read, e.g. a maximum of 7 gives 8, 9 and
			// so on; rabat starts empty here, while recomputed rows above get "0".
			for (Map<String, String> mached_line : mached_lines)
			{
				max_lp  = max_lp + 1;
				mached_line.put( "lp", String.valueOf( max_lp ) );
				
				mached_line.put( "komentarz_ksie", "" );
				mached_line.put( "komentarz_dpt", "" );
				mached_line.put( "rabat", "" );
				mached_line.put( "cena_akceptowana", "0" );
				mached_line.put( "cena_zmieniona", "0" );
				mached_line.put( "powod_roznicy_cenowej", "" );
				mached_line.put( "back_office", "0" );
				mached_line.put( "stan_fizyczny_polka_magazyn", "0");
				mached_line.put( "roznica_bo_sf", "0" );
				mached_line.put( "komenatrz_kdh", "" );
				mached_line.put( "korekta_walo", "0" );
				mached_line.put( "wartosc_walo_po_korekcie", "0" );				
				
				tab_wal.add( mached_line );
			}
			
			
		}
		
		Collections.sort( tab_wal, mapComparator );
		
		// The full column list is written back, replacing those keys in processContextMap; the
		// caller receives the same map object.
		processContextMap.putAll( DynamicTableFunctions.convertFromListOfMapsToMap( tab_wal, colIDs ) );
		
		
		return processContextMap;
	}
	
	
	/**
	 * Orders rows by their "lp" cell using String.compareTo on the stored text; updateLines sorts
	 * the table with it just before writing it back.
	 */
	public static Comparator<Map<String, String>> mapComparator = new Comparator<Map<String, String>>(){
		   @Override
		   public int compare(Map<String, String> m1, Map<String, String> m2) {
		       return m1.get("lp").compareTo(m2.get("lp"));
		   }
	};
	
	
	
}
