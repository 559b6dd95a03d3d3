/*
 * Builds one complete MAGIK_EKSPORT export by hand, then converts it with toXML and writes it as
 * pretty-printed XML under ./XMLS. The export holds header info, a single purchase document with
 * two positions and one VAT rate, one contractor, and empty article and employee registries. All
 * values are fixed literals, so every run produces the same content apart from the file name. The
 * whole object graph must be set before toXML is called near the end, because that one call
 * produces the XML that is saved.
 */
package com.valdador.plugin.wapro.test;

import com.valdador.plugin.wapro.enums.RODZAJ_DOKUMENTU;
import com.valdador.plugin.wapro.enums.RODZAJ_POZYCJI;
import com.valdador.plugin.wapro.enums.ZAKUP_SPRZEDAZ;
import com.valdador.plugin.wapro.xml.schamas.DATY;
import com.valdador.plugin.wapro.xml.schamas.DOKUMENT;
import com.valdador.plugin.wapro.xml.schamas.DOKUMENTY;
import com.valdador.plugin.wapro.xml.schamas.INFO_EKSPORTU;
import com.valdador.plugin.wapro.xml.schamas.KARTOTEKA_ARTYKULOW;
import com.valdador.plugin.wapro.xml.schamas.KARTOTEKA_KONTRAHENTOW;
import com.valdador.plugin.wapro.xml.schamas.KARTOTEKA_PRACOWNIKOW;
import com.valdador.plugin.wapro.xml.schamas.KONTRAHENT;
import com.valdador.plugin.wapro.xml.schamas.MAGIK_EKSPORT;
import com.valdador.plugin.wapro.xml.schamas.NAGLOWEK_DOKUMENTU;
import com.valdador.plugin.wapro.xml.schamas.POLA_DODATKOWE;
import com.valdador.plugin.wapro.xml.schamas.POLE;
import com.valdador.plugin.wapro.xml.schamas.POZYCJA_DOKUMENTU;
import com.valdador.plugin.wapro.xml.schamas.POZYCJE_DOKUMENTU;
import com.valdador.plugin.wapro.xml.schamas.STAWKA;
import com.valdador.plugin.wapro.xml.schamas.VAT;
import com.valdador.plugin.wapro.xml.schamas.WARTOSCI_NAGLOWKA;
import com.valdador.plugin.wapro.xml.schamas.WARTOSCI_POZYCJI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleTest {

	private static final Logger log = LoggerFactory.getLogger(ConsoleTest.class);

	public static void main(String[] args) {
		log.debug("Start Build");

		MAGIK_EKSPORT magik = new MAGIK_EKSPORT();

		// INFO
		INFO_EKSPORTU infoExport = new INFO_EKSPORTU();
		infoExport.setWERSJA_MAGIKA("4.2.0");
		infoExport.setNAZWA_PROGRAMU("Plugin Wapro");
		infoExport.setWERSJA_PROGRAMU("1.0.0");
		// Export date and time are fixed literals, not read from the clock, so they do not match
		// the moment the file is written.
		infoExport.setDATA_EKSPORTU(new LocalDate("2019-07-30"));
		infoExport.setGODZINA_EKSPORTU(new LocalTime("15:17:47"));
		// One, matching the single DOKUMENT added to DOKUMENTY further down; change both together.
		infoExport.setLICZBA_DOKUMENTOW(1L);
		magik.setInfoEksportu(infoExport);

		// DOKUMENTY
		DOKUMENTY dokumenty = new DOKUMENTY();
		DOKUMENT dokument = new DOKUMENT();

		NAGLOWEK_DOKUMENTU naglowekDokumentu = new NAGLOWEK_DOKUMENTU();
		naglowekDokumentu.setRodzajDokumenty(RODZAJ_DOKUMENTU.H);
		naglowekDokumentu.setNUMER("FZ 0137/19");
		naglowekDokumentu.setID_KONTRAHENTA(255L);
		naglowekDokumentu.setID_PLATNIKA(255L);
		naglowekDokumentu.setZakupSprzedaz(ZAKUP_SPRZEDAZ.Z);
		naglowekDokumentu.setTYP_DOKUMENTU("FZ");
		naglowekDokumentu.setFORMA_PLATNOSCI("przelew");
		DATY daty = new DATY();
		daty.setDATA_SPRZEDAZY(new LocalDate("2019-07-20"));
		daty.setDATA_WPLYWU(new LocalDate("2019-07-20"));
		daty.setDATA_WYSTAWIENIA(new LocalDate("2019-07-20"));
		daty.setTERMIN_PLATNOSCI(new LocalDate("2019-07-20"));
		naglowekDokumentu.setDaty(daty);

		WARTOSCI_NAGLOWKA wartoscNaglowka = new WARTOSCI_NAGLOWKA();
		wartoscNaglowka.setNETTO_SPRZEDAZY(5.0);
		wartoscNaglowka.setBRUTTO_SPRZEDAZY(-6125.4);
		naglowekDokumentu.setWartoscNaglowka(wartoscNaglowka);

		dokument.setNaglowekDokumentu(naglowekDokumentu);

		// Pozycje dokumentu

		POZYCJE_DOKUMENTU pozycjeDokumentu = new POZYCJE_DOKUMENTU();
		POZYCJA_DOKUMENTU pozycjaDokumentu = new POZYCJA_DOKUMENTU();
		pozycjaDokumentu.setID_ARTYKULU(6L);
		pozycjaDokumentu.setRodzajPozycji(RODZAJ_POZYCJI.P);
		pozycjaDokumentu.setKOD_VAT("23");

		WARTOSCI_POZYCJI wartoscPozycji = new WARTOSCI_POZYCJI();
		wartoscPozycji.setWARTOSC_NETTO(2000.0);
		// Gross is net plus 23% VAT: 2000.0 × 1.23 = 2460.0, in line with KOD_VAT "23" set above.
		wartoscPozycji.setWARTOSC_BRUTTO(2460.0);
		pozycjaDokumentu.setWartoscPozycji(wartoscPozycji);

		POLA_DODATKOWE polaDodatkowe = new POLA_DODATKOWE();
		POLE POLE1 = new POLE();
		POLE1.setNAZWA_POLA("_");
		POLE1.setWARTOSC_POLA("LOKALIZACJA WESOŁA");
		polaDodatkowe.setPOLE1(POLE1);

		POLE POLE2 = new POLE();
		POLE2.setNAZWA_POLA("_");
		POLE2.setWARTOSC_POLA("DZIAŁ SPRZEDAŻY");
		polaDodatkowe.setPOLE2(POLE2);

		pozycjaDokumentu.setPolaDodatkowe(polaDodatkowe);

		pozycjeDokumentu.addDokument(pozycjaDokumentu);
		dokument.setPozycjaDokumentu(pozycjeDokumentu);

		// Druga pozycja

		pozycjaDokumentu = new POZYCJA_DOKUMENTU();
		pozycjaDokumentu.setID_ARTYKULU(412L);
		pozycjaDokumentu.setRodzajPozycji(RODZAJ_POZYCJI.P);

		wartoscPozycji = new WARTOSCI_POZYCJI();
		wartoscPozycji.setWARTOSC_NETTO(2000.0);
		wartoscPozycji.setWARTOSC_BRUTTO(2460.0);
		pozycjaDokumentu.setWartoscPozycji(wartoscPozycji);

		polaDodatkowe = new POLA_DODATKOWE();
		POLE1 = new POLE();
		POLE1.setNAZWA_POLA("_");
		POLE1.setWARTOSC_POLA("LOKALIZACJA WARSZAWA");
		polaDodatkowe.setPOLE1(POLE1);

		POLE2 = new POLE();
		POLE2.setNAZWA_POLA("_");
		POLE2.setWARTOSC_POLA("DZIAŁ SPRZEDAŻY");
		polaDodatkowe.setPOLE2(POLE2);

		pozycjaDokumentu.setPolaDodatkowe(polaDodatkowe);

		pozycjeDokumentu.addDokument(pozycjaDokumentu);
		// Passes the same POZYCJE_DOKUMENTU instance again, the one that received both addDokument
		// calls.
		dokument.setPozycjaDokumentu(pozycjeDokumentu);

		// VAT

		VAT vat = new VAT();
		STAWKA stawka = new STAWKA();
		stawka.setKOD_VAT("23");
		// 6980.0 × 23% = 1605.4, so NETTO and VAT agree with the rate code "23".
		stawka.setNETTO(6980.0);
		stawka.setVAT(1605.4);
		stawka.setDATA_VAT(new LocalDate("2019-07-20"));
		vat.addSTAWKA(stawka);
		dokument.setVat(vat);

		// Koniec dokumentu

		dokumenty.addDokument(dokument);
		magik.setDokumenty(dokumenty);
		
		KARTOTEKA_PRACOWNIKOW kartotekaPracownikow = new KARTOTEKA_PRACOWNIKOW();
		magik.setKartotekaPracownikow(kartotekaPracownikow);

		// KARTOTEKA KONTRAHENTOW
		KARTOTEKA_KONTRAHENTOW kartotekaKontrahentow = new KARTOTEKA_KONTRAHENTOW();
		KONTRAHENT kontrahent = new KONTRAHENT();
		kontrahent.setID_KONTRAHENTA(252L);
		kontrahent.setKOD_KONTRAHENTA(86L);
		kontrahent.setNAZWA("\"FIRMA TESTOWA\" SP. Z O.O.");
		kontrahent.setNIP("0000000000");
		kontrahent.setRODZAJ_EWIDENCJI(true);
		kontrahent.setVAT_CZYNNY(true);
		kontrahent.setKOD_POCZTOWY("00-000");
		kontrahent.setMIEJSCOWOSC("Testowo");
		kontrahent.setULICA_LOKAL("ul. Przykładowa 1/1");
		kontrahent.setNAZWA_PELNA("\"FIRMA TESTOWA\" SP. Z O.O.");
		kontrahent.setADRES("00-000 Testowo, ul. Przykładowa 1/1");
		kontrahent.setSYMBOL_KRAJU_KONTRAHENTA("PL");
		kontrahent.setODBIORCA(false);
		kontrahent.setDOSTAWCA(true);
		kontrahent.setCZY_KONTRAHENT_UE(false);

		kartotekaKontrahentow.addKONTRAHENT(kontrahent);
		magik.setKartotekKontrachentow(kartotekaKontrahentow);
		
		
		KARTOTEKA_ARTYKULOW kArtykulow = new KARTOTEKA_ARTYKULOW();
		magik.setKartotekaArykulow(kArtykulow);
		
		
		KARTOTEKA_PRACOWNIKOW kPracownikow = new KARTOTEKA_PRACOWNIKOW();
		magik.setKartotekaPracownikow(kPracownikow);

		log.debug("stucture");

		log.debug("Build XML");

		Document doc = new Document();
		// toXML turns the object graph assembled above into the element tree that becomes the
		// document root.
		doc.setRootElement(magik.toXML());
		log.debug("\n\n"+doc.toString()+"\n\n");

		log.debug("SAVE ");
		try {
			// Epoch milliseconds make the file name differ from run to run. The ./XMLS directory
			// must already exist; otherwise FileOutputStream throws FileNotFoundException, which
			// the IOException handler below catches.
			File file = saveXML(doc, "./XMLS/wapro_" + DateTime.now().getMillis() + ".xml");
			log.debug("SAVE FILE TO");
			log.debug(file.getCanonicalPath());
		} catch (IOException e) {
			// Failures are only printed, so main still logs END and exits normally.
			e.printStackTrace();
		}
		log.debug("END");
	}

	/**
	 * Writes doc to path in JDOM's pretty format (indented, one element per line) and returns the
	 * File so the caller can log where it went. An existing file at path is overwritten.
	 */
	private static File saveXML(Document doc, String path) throws FileNotFoundException, IOException {

		XMLOutputter outter = new XMLOutputter();

		outter.setFormat(Format.getPrettyFormat());

		File file = new File(path);

		// try-with-resources closes the stream whether output succeeds or throws.
		try (FileOutputStream is = new FileOutputStream(file)) {
			outter.output(doc, is);
		} catch (Exception e) {
			// Rethrows the original exception unchanged, after the stream has been closed.
			throw e;
		}
		return file;
	}

}
