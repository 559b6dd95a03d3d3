/*
 * Copies a counterparty request from a workflow activity's context into four tables of the
 * "OPS$DBO" schema: one main row, one row per address, one row per bank account and one assignment
 * row. definition registers the application and its single string parameter with the workflow
 * engine. execute reads every value from the stored activity context map. It builds the four row
 * maps in order and writes each one through insertRecord and setRecordData on one database
 * session, committing once at the end. The address and bank loops yield the main-address and
 * main-account numbers that the assignment row needs, so the assignment row must be built after
 * them. New counterparties draw their number from getNewNumoette, while modifications reuse the
 * number already in the context.
 */
package com.valdador.plugin.application;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.database.sequence.SequenceService;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * Workflow application component whose only instance state is the injected explorer, so every call
 * to execute builds its own row maps and holds nothing between runs.
 */
@Application
public class ExportDataPZK {
	/**
	 * Shared static logger; at debug level logInsertingValues writes every column name and value
	 * before each insert, which makes a failed export traceable.
	 */
	public static Logger log = Logger.getLogger(ExportDataPZK.class);

	/**
	 * Injected by Spring and used by execute to look up the target database by a fixed name.
	 */
	@Autowired
	DatabaseExplorer databaseExplorer;

	/**
	 * Registers the application id, message keys for name and description, its category and icon,
	 * then declares one parameter "dbName" of type STRING, closed by create().
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("dss-pzk-export-data").name("dss-pzk-export-data.name").description("dss-pzk-export-data.desc")
				.category(Categories.CUSTOM_DSS).icon(SilkIconPack.DATABASE).parameter()
				.id("dbName").name("dss-pzk-export-data.dbName.name")
				.type(Types.STRING).create().parameter();
	}

	/**
	 * Runs the whole export inside one database session. Any exception from the session unit is
	 * rethrown to the workflow after a rollback and a process comment, so the caller sees the
	 * failure.
	 */
	public void execute(final ApplicationContext applicationContext, final ActivityContextMap activityContext,
			@Param String dbName) throws Exception {

		// The four row maps are declared final outside the anonymous SessionUnit so its doWork
		// method can fill them. Each map becomes one insert, or one insert per loop pass for the
		// address and bank maps.
		final Map<String, Object> rowOette = new HashMap<String, Object>();
		final Map<String, Object> rowOettd = new HashMap<String, Object>();
		final Map<String, Object> rowOetta = new HashMap<String, Object>();
		final Map<String, Object> rowOeatt = new HashMap<String, Object>();
		// The target database is looked up by a fixed name; the value passed as dbName is not used
		// in choosing it.
		Database database = databaseExplorer.get("QUALIAC");
		// Every insert below uses this one session and its connection. With auto-commit off, all
		// four tables are committed together at the end or rolled back together in the catch
		// block.
		database.withinSession(new SessionUnit<Void>() {
			// Returns nothing useful (Void); its only effect is the inserts and the commit.
			public Void doWork(DatabaseSession session) throws Exception {
				// Held outside the try block so the catch block can roll back; it stays null only
				// if getConnection itself fails.
				Connection connection = null;
				try {
					connection = session.getConnection();
					// Disables per-statement commits so a failure on any later insert also undoes
					// the rows already written for this counterparty.
					connection.setAutoCommit(false);

					// Loads the persisted context of this process and activity; it is the single
					// source of every field below. Each get(...).toString() on a key absent from
					// the map throws NullPointerException, which lands in the catch block and
					// aborts the export.
					ActivityService activityService = ServiceFactory.getActivityService();
					Map<String, Object> activityContextMap = activityService.getActivityContext(
							activityContext.getProcessId(), activityContext.getActivityId());

					// Pobieranie pól
					String typOperacji = activityContextMap.get("typ_operacji").toString();
					// The business relation and the subject kind are compared as exact,
					// case-sensitive strings to choose the settlement type and the
					// relation-specific columns.
					String relacjaBiznesowa = activityContextMap.get("relacja_biznesowa").toString();
					String rodzajPodmiotu = activityContextMap.get("rodzaj_podmiotu").toString();

					log.debug("typ_operacji: " + typOperacji);
					log.debug("relacja_biznesowa: " + relacjaBiznesowa);

					// The registration country code is written to ISOOETTE on the main row and
					// copied unchanged into ISOOETTA on every address row.
					String kod_kraju_nip = activityContextMap.get("kod_kraju_nip").toString();

					// Pobieranie numeru kontrahenta
					String nr_kontrahenta = "";
					// compareTo(...) == 0 is an exact, case-sensitive equality test. Only these
					// two operation values are recognised; any other value leaves the number empty
					// and skips both branch-specific column sets below.
					if (typOperacji.compareTo("Nowy kontrahent") == 0)
						nr_kontrahenta = getNewNumoette(database);
					// For a modification the existing counterparty number comes from the context
					// instead of the sequence.
					if (typOperacji.compareTo("Modyfikacja") == 0)
						nr_kontrahenta = activityContextMap.get("nr_kontrahenta").toString();

					log.debug("-------NUMOETTE nr_kontrahenta: " + nr_kontrahenta);

					// today is eight digits, year then month then day. It is the default creation
					// date and the modification date on every table.
					Date actualDate = new Date();
					DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
					String today = formatter.format(actualDate);

					/**********************************************************************************************
					 * 
					 * OETTE - MPM.Dane_Kontrahenta
					 * 
					 **********************************************************************************************/
					log.debug("-------OETTE - MPM.Dane_Kontrahenta");
					// Columns of the main counterparty row are filled from context keys of
					// different names; the map key is the column name that setRecordData writes.
					rowOette.put("NOMOETTE", activityContextMap.get("nazwa_kontrahenta").toString());// (C50)Nazwa
																										// kontrahenta
					rowOette.put("NUMOETTE", nr_kontrahenta);
					rowOette.put("NOROETTE", activityContextMap.get("nazwa_skrocona").toString());// (C35)Nazwa
																									// skrocona
					rowOette.put("ISOOETTE", kod_kraju_nip);// (C3)Kraj rejestracji
					rowOette.put("CEEOETTE", activityContextMap.get("nip").toString());// (C13)Numer identyfikacji
																						// podatkowej
					String status = "A";
					// status defaults to "A". Only a value equal to "Bierny", ignoring case, gives
					// "I"; any other non-empty value keeps "A". The same status later goes to
					// ETAOEATT on the assignment row.
					if (activityContextMap.containsKey("status")
							&& !activityContextMap.get("status").toString().isEmpty())
						status = activityContextMap.get("status").toString().compareToIgnoreCase("Bierny") == 0 ? "I"
								: "A";
					rowOette.put("ETAOETTE", status);// (C1)Status

					// COLOETTE - Typ rozrachunowy (D,G,K,L)
					String typ_rozrachunkowy = "";
					// StringUtils.isEmpty treats null and "" as empty, so an explicit non-empty
					// settlement type in the context wins over the derivation below.
					if (activityContextMap.containsKey("typ_rozrachunkowy")
							&& !StringUtils.isEmpty(activityContextMap.get("typ_rozrachunkowy")))
						typ_rozrachunkowy = activityContextMap.get("typ_rozrachunkowy").toString();
					else {
						// Derives the settlement type from relation and subject kind; the first
						// matching branch wins. For example "Klient" with "Powiązany" gives "L",
						// and "Dostawca gotówkowy" gives "D" whatever the subject kind. Any
						// unmatched combination leaves it empty.
						if (relacjaBiznesowa.compareTo("Dostawca") == 0
								&& rodzajPodmiotu.compareTo("Zewnętrzny") == 0)
							typ_rozrachunkowy = "D";
						else if (relacjaBiznesowa.compareTo("Dostawca") == 0
								&& rodzajPodmiotu.compareTo("Powiązany") == 0)
							typ_rozrachunkowy = "G";
						else if (relacjaBiznesowa.compareTo("Klient") == 0
								&& rodzajPodmiotu.compareTo("Zewnętrzny") == 0)
							typ_rozrachunkowy = "K";
						else if (relacjaBiznesowa.compareTo("Klient") == 0
								&& rodzajPodmiotu.compareTo("Powiązany") == 0)
							typ_rozrachunkowy = "L";
						else if (relacjaBiznesowa.compareTo("Dostawca gotówkowy") == 0)
							typ_rozrachunkowy = "D";
						else if (relacjaBiznesowa.compareTo("Klient internetowy") == 0)
							typ_rozrachunkowy = "K";
						else if (relacjaBiznesowa.compareTo("Pracownik") == 0)
							typ_rozrachunkowy = "P";
					}
					// The invoicing currency is also copied into every address row.
					rowOette.put("DEVOETTE", activityContextMap.get("waluta_fakturowania").toString());// (C3)Waluta
																										// fakturowania
					rowOette.put("GESOETTE", activityContextMap.get("administrator").toString());// (C4)Administrator
					{
						// Creating user defaults to the fixed text "WORKFLOW" unless the context
						// holds a non-empty override; the braces keep the temporary variable
						// local.
						String ucroette = "WORKFLOW";
						if (activityContextMap.containsKey("ucroette")
								&& !activityContextMap.get("ucroette").toString().isEmpty())
							ucroette = activityContextMap.get("ucroette").toString();
						rowOette.put("UCROETTE", ucroette);// (N6)Uzytkownik tworzacy
					}
					{
						// Creation date defaults to today unless the context supplies a non-empty
						// value, which is used as given without format checks.
						String dcroette = today;
						if (activityContextMap.containsKey("dcroette")
								&& !activityContextMap.get("dcroette").toString().isEmpty())
							dcroette = activityContextMap.get("dcroette").toString();
						rowOette.put("DCROETTE", dcroette);// (N8)Data tworzenia
					}
					rowOette.put("LI3OETTE", activityContextMap.get("kategoria_zakupowa").toString());// (C10)Kategoria
																										// zakupowa
					rowOette.put("IC2OETTE", activityContextMap.get("kod_klienta").toString());// (C1)Kod klienta
					rowOette.put("I11OETTE", activityContextMap.get("kod_grupy_klienckiej").toString());// (C3)Kod
																										// grupy
																										// klienckiej
					rowOette.put("I19OETTE", activityContextMap.get("kod_branzy").toString());// (C3)Kod branzy MPM
					rowOette.put("LI1OETTE", activityContextMap.get("kod_przewoznika").toString());// (C13)Kod
																									// przewoznika
					rowOette.put("ROLOETTE", "T");// (C1)Typ roli

					// Compared ignoring case, so "Powiązany" matches and yields "D/G"; any other
					// subject kind yields an empty string.
					rowOette.put("PR4OETTE", rodzajPodmiotu.compareToIgnoreCase("POWIĄZANY") == 0 ? "D/G" : "");// (C3)Rodzaj
																												// podmiotu
					rowOette.put("LANOETTE",
							activityContextMap.get("kraj").toString().compareToIgnoreCase("POLSKA") == 0 ? "PL" : "EN");// (C2)Język
																														// kontrahenta

					/*****************************************************************************
					 *
					 * Klient, Dostawca => Partner/Rodzaj_Podmiotu
					 * 
					 *****************************************************************************/
					String pr1oette = "";
					// pr1oette and ic3oette are filled only in the new-counterparty branch below
					// and are later copied into the assignment row, so for a modification both
					// stay "".
					String ic3oette = "";
					// Client-only optional columns are written only when their keys exist; a
					// present key with a null value would still throw on toString.
					if (relacjaBiznesowa.compareTo("Klient") == 0) {
						if (activityContextMap.containsKey("klasyfikacja_m2s"))
							rowOette.put("IC1OETTE", activityContextMap.get("klasyfikacja_m2s").toString());// (C3)Klasyfikacja
																											// kontrahenta
																											// wg
																											// M2S
						if (activityContextMap.containsKey("kod_dynamics_crm"))
							rowOette.put("LI2OETTE", activityContextMap.get("kod_dynamics_crm").toString());// (C13)Kod
																											// Dynamics
																											// CRM
					}
					// The whole kod_kraju value must equal "PL" exactly to give "23"; anything
					// else, including a list like "PL;DE", gives "23W". The result goes to the tax
					// type column of the active payment group.
					String kod_kraju = activityContextMap.get("kod_kraju").toString().compareTo("PL") == 0 ? "23"
							: "23W";

					/*****************************************************************************
					 * 
					 * Nowy kontrahent
					 * 
					 *****************************************************************************/
					if (typOperacji.compareTo("Nowy kontrahent") == 0) {
						// For a new counterparty the payment values always go to the first,
						// unsuffixed group of columns.
						rowOette.put("COLOETTE", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
						// The payment method code is upper-cased before storing, so "przelew" is
						// stored as "PRZELEW".
						rowOette.put("RGMOETTE", activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																															// płatności
																															// przychodzącej
						rowOette.put("RGDOETTE", activityContextMap.get("termin_platnosci_kod").toString());
						// String.valueOf turns a missing key into the text "null" instead of
						// throwing, unlike the toString calls around it.
						rowOette.put("RGJOETTE", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																														// jednostek
																														// MRP
						rowOette.put("TVAOETTE", kod_kraju);// (C3)Typ podatku
						// An employee also gets a second payment group filled with fixed literals,
						// independent of any context value.
						if (relacjaBiznesowa.compareTo("Pracownik") == 0) {
							rowOette.put("COCOETTE", "K");
							rowOette.put("RG2OETTE", "ELPRZ");
							rowOette.put("RD2OETTE", "FA");
							rowOette.put("RJ2OETTE", "30");
							if (activityContextMap.containsKey("nr_ewidencyjny"))
								rowOette.put("SIGOETTE",
										activityContextMap.get("nr_ewidencyjny").toString());// SIGOETTE-Numer
																								// referencyjny
							rowOette.put("TV2OETTE", "23");
						}
						// Request id is required for a new counterparty; a missing key aborts the
						// export.
						rowOette.put("G03OETTE", activityContextMap.get("id_wniosku").toString());
						// The requester is truncated to at most 20 characters: a 25-character
						// value keeps its first 20, and a 12-character value is kept whole.
						rowOette.put("G04OETTE",
								activityContextMap.get("wnioskujacy").toString().substring(0,
										activityContextMap.get("wnioskujacy").toString().length() < 20
												? activityContextMap.get("wnioskujacy").toString().length()
												: 20));
						rowOette.put("TRTOETTE", "AA");// (C10)Typ transmisji
						// Timestamp signature is the integer 1 for a new counterparty and 2 for a
						// modification; the address, bank and assignment rows follow the same
						// convention.
						rowOette.put("TMSOETTE", 1);// (N1)Sygnatura czasowa
						// A web client gets a fixed location code on the main row; the same code
						// is remembered in ic3oette for the assignment row.
						if (relacjaBiznesowa.compareTo("Klient internetowy") == 0) {
							rowOette.put("IC3OETTE", "INTERN");
							ic3oette = "INTERN";
						}
						// A cash supplier gets a fixed code on the main row; the same code is
						// remembered in pr1oette for the assignment row.
						if (relacjaBiznesowa.compareTo("Dostawca gotówkowy") == 0) {
							rowOette.put("PR1OETTE", "DOGOT");
							pr1oette = "DOGOT";
						}

					}
					/*****************************************************************************
					 * 
					 * Modyfikacja
					 * 
					 *****************************************************************************/
					String nr = "1";
					// nr picks which of five payment column groups is active: unsuffixed for "1",
					// then 2 to 5. Defaults to "1" when the key is absent or empty.
					if (activityContextMap.containsKey("nr_relacja_biznesowa")
							&& !activityContextMap.get("nr_relacja_biznesowa").toString().isEmpty())
						nr = activityContextMap.get("nr_relacja_biznesowa").toString();
					// In a modification exactly one group receives the payment values and the
					// other four are written as empty strings. For example, nr "3" fills CO3, RG3,
					// RD3, RJ3 and TV3 and blanks the rest. A value outside "1".."5" blanks all
					// five groups.
					if (typOperacji.compareTo("Modyfikacja") == 0) {
						// COLOETTE - Typ rozrachunkowy (D,G,K,L)
						// RGMOETTE - Typ platnosci przychodzacej
						if (nr.equals("1")) {
							// Group 1 uses the unsuffixed column names COL, RGM, RGD, RGJ and TVA.
							rowOette.put("COLOETTE", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
							rowOette.put("RGMOETTE", activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																																// płatności
																																// przychodzącej
							rowOette.put("RGDOETTE", activityContextMap.get("termin_platnosci_kod").toString());
							rowOette.put("RGJOETTE", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																															// jednostek
																															// MRP
							rowOette.put("TVAOETTE", kod_kraju);// (C3)Typ podatku
						} else {
							// Blanks are written explicitly rather than left out, so every group's
							// columns are present in the inserted row.
							rowOette.put("COLOETTE", "");// (C1)Typ rozrachunkowy
							rowOette.put("RGMOETTE", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RGDOETTE", "");
							rowOette.put("RGJOETTE", "");// (N5)Liczba jednostek MRP
							rowOette.put("TVAOETTE", "");// (C3)Typ podatku
						}
						// Group 2 uses the COC, RG2, RD2, RJ2 and TV2 columns, the same ones an
						// employee fills with literals on creation.
						if (nr.equals("2")) {
							rowOette.put("COCOETTE", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
							rowOette.put("RG2OETTE",
									activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																												// płatności
																												// przychodzącej
							rowOette.put("RD2OETTE", activityContextMap.get("termin_platnosci_kod").toString());
							rowOette.put("RJ2OETTE", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																														// jednostek
																														// MRP
							rowOette.put("TV2OETTE", kod_kraju);// (C3)Typ podatku
						} else {
							rowOette.put("COCOETTE", "");// (C1)Typ rozrachunkowy
							rowOette.put("RG2OETTE", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RD2OETTE", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RJ2OETTE", "");// (N5)Liczba jednostek MRP
							rowOette.put("TV2OETTE", "");// (C3)Typ podatku
						}
						if (nr.equals("3")) {
							rowOette.put("CO3OETTE", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
							rowOette.put("RG3OETTE",
									activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																												// płatności
																												// przychodzącej
							rowOette.put("RD3OETTE", activityContextMap.get("termin_platnosci_kod").toString());
							rowOette.put("RJ3OETTE", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																														// jednostek
																														// MRP
							rowOette.put("TV3OETTE", kod_kraju);// (C3)Typ podatku
						} else {
							rowOette.put("CO3OETTE", "");// (C1)Typ rozrachunkowy
							rowOette.put("RG3OETTE", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RD3OETTE", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RJ3OETTE", "");// (N5)Liczba jednostek MRP
							rowOette.put("TV3OETTE", "");// (C3)Typ podatku
						}
						if (nr.equals("4")) {
							rowOette.put("CO4OETTE", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
							rowOette.put("RG4OETTE",
									activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																												// płatności
																												// przychodzącej
							rowOette.put("RD4OETTE", activityContextMap.get("termin_platnosci_kod").toString());
							rowOette.put("RJ4OETTE", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																														// jednostek
																														// MRP
							rowOette.put("TV4OETTE", kod_kraju);// (C3)Typ podatku
						} else {
							rowOette.put("CO4OETTE", "");// (C1)Typ rozrachunkowy
							rowOette.put("RG4OETTE", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RD4OETTE", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RJ4OETTE", "");// (N5)Liczba jednostek MRP
							rowOette.put("TV4OETTE", "");// (C3)Typ podatku
						}
						if (nr.equals("5")) {
							rowOette.put("CO5OETTE", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
							rowOette.put("RG5OETTE",
									activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																												// płatności
																												// przychodzącej
							rowOette.put("RD5OETTE", activityContextMap.get("termin_platnosci_kod").toString());
							rowOette.put("RJ5OETTE", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																														// jednostek
																														// MRP
							rowOette.put("TV5OETTE", kod_kraju);// (C3)Typ podatku
						} else {
							rowOette.put("CO5OETTE", "");// (C1)Typ rozrachunkowy
							rowOette.put("RG5OETTE", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RD5OETTE", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RJ5OETTE", "");// (N5)Liczba jednostek MRP
							rowOette.put("TV5OETTE", "");// (C3)Typ podatku
						}

						// Modification rows carry transmission type "S" and signature 2, and
						// PR1OETTE is reset to an empty string.
						rowOette.put("TRTOETTE", "S");// (C10)Typ transmisji
						rowOette.put("TMSOETTE", 2);// (N1)Sygnatura czasowa

						rowOette.put("PR1OETTE", "");// (C10)Inne ...

						// The modifying user is always the fixed text and the modification date is
						// today, with no context override.
						rowOette.put("UDMOETTE", "WORKFLOW");
						rowOette.put("DDMOETTE", today);

						// Written as the literal "?" on every modification.
						rowOette.put("DA1OETTE", "?"); // (N8)Data różne

						// The keys from here to the client block must all exist for a
						// modification; any missing one throws and rolls back the whole export.
						rowOette.put("G05OETTE", activityContextMap.get("id_wniosku").toString());
						rowOette.put("G06OETTE", activityContextMap.get("kod_przewoznika").toString());
						rowOette.put("G01OETTE", activityContextMap.get("g01oette").toString());
						rowOette.put("LI4OETTE", activityContextMap.get("li4oette").toString());
						rowOette.put("LI5OETTE", activityContextMap.get("li5oette").toString());
						// Termin dostawy w dniach dni
						rowOette.put("NU1OETTE", String.valueOf(activityContextMap.get("nu1oette")));

						rowOette.put("DA2OETTE", activityContextMap.get("da2oette").toString());
						rowOette.put("RATOETTE", activityContextMap.get("rating").toString());
						rowOette.put("COTOETTE", activityContextMap.get("notowanie").toString());
						rowOette.put("FAMOETTE", activityContextMap.get("rodzina").toString());
						rowOette.put("PR2OETTE", activityContextMap.get("pr2oette").toString());
						rowOette.put("PR3OETTE", activityContextMap.get("pr3oette").toString());
						rowOette.put("PR5OETTE", activityContextMap.get("pr5oette").toString());

						rowOette.put("I12OETTE", activityContextMap.get("i12oette").toString());
						rowOette.put("I13OETTE", activityContextMap.get("i13oette").toString());
						rowOette.put("I16OETTE", activityContextMap.get("i16oette").toString());
						rowOette.put("I17OETTE", activityContextMap.get("i17oette").toString());
						rowOette.put("I18OETTE", activityContextMap.get("i18oette").toString());
						rowOette.put("I20OETTE", activityContextMap.get("i20oette").toString());
						rowOette.put("IC6OETTE", activityContextMap.get("ic6oette").toString());
						rowOette.put("IC9OETTE", activityContextMap.get("ic9oette").toString());

						// Client-only columns in a modification read their keys unconditionally,
						// unlike the optional client columns earlier.
						if (relacjaBiznesowa.compareTo("Klient") == 0) {
							rowOette.put("IC3OETTE", activityContextMap.get("ic3oette").toString());
							rowOette.put("IC4OETTE", activityContextMap.get("ic4oette").toString());
							rowOette.put("IC7OETTE", activityContextMap.get("ic7oette").toString());
							rowOette.put("IC8OETTE", activityContextMap.get("ic8oette").toString());
							rowOette.put("I10OETTE", activityContextMap.get("i10oette").toString());
						}

					}

					// The main row is inserted first; the later tables reference the same
					// counterparty number through their identifier columns.
					logInsertingValues(rowOette);
					insertRecord("OPS$DBO", session, "OETTE", rowOette);

					/**********************************************************************************************
					 * 
					 * OETTA - MPM.Dane_Adresowe
					 * 
					 **********************************************************************************************/
					log.debug("-------OETTA - MPM.Dane_Adresowe");

					// Pobieranie - Adresy rozdzielone średnikiem
					String L_kraj = activityContextMap.get("kraj").toString();
					// Address fields are semicolon-separated lists, and element i of each list
					// describes address i. A limit of -1 keeps trailing empty elements, so
					// "Kraków;;" yields three elements.
					String[] T_kraj = L_kraj.split(";", -1);
					String L_kod_kraju = activityContextMap.get("kod_kraju").toString();
					// The count of kod_kraju elements sets how many addresses are written. Every
					// other list must have at least that many elements or the index fails and the
					// export is rolled back.
					String T_kod_kraju[] = L_kod_kraju.split(";", -1);
					// Defaults to a single address number "01". With several addresses and no
					// nr_adresu key, the single-element list is too short from the second address
					// on.
					String L_nr_adresu = "01";
					if (activityContextMap.containsKey("nr_adresu")
							&& !activityContextMap.get("nr_adresu").toString().isEmpty())
						L_nr_adresu = activityContextMap.get("nr_adresu").toString();
					String[] T_nr_adresu = L_nr_adresu.split(";", -1);
					String L_miasto = activityContextMap.get("miasto").toString();
					String T_miasto[] = L_miasto.split(";", -1);
					String L_kod_pocztowy = activityContextMap.get("kod_pocztowy").toString();
					String T_kod_pocztowy[] = L_kod_pocztowy.split(";", -1);
					String L_ulica = activityContextMap.get("ulica").toString();
					String T_ulica[] = L_ulica.split(";", -1);

					// Reused on each pass to hold the current street before it is split into
					// 32-character parts.
					String ulica = "";

					// The base key "telefon" is always read first, so it must exist. An override
					// key replaces it whenever present, even when empty, because only containsKey
					// is checked here.
					String L_telefon_1_t = activityContextMap.get("telefon").toString();
					if (activityContextMap.containsKey("telefon_1_t"))
						L_telefon_1_t = activityContextMap.get("telefon_1_t").toString();
					String T_telefon_1_t[] = L_telefon_1_t.split(";", -1);
					String L_telefon_2_t = activityContextMap.get("telefon_2").toString();
					if (activityContextMap.containsKey("telefon_2_t"))
						L_telefon_2_t = activityContextMap.get("telefon_2_t").toString();
					String T_telefon_2_t[] = L_telefon_2_t.split(";", -1);
					String L_osoba_kontaktowa_t = activityContextMap.get("osoba_kontaktowa").toString();
					if (activityContextMap.containsKey("osoba_kontaktowa_t"))
						L_osoba_kontaktowa_t = activityContextMap.get("osoba_kontaktowa_t").toString();
					String T_osoba_kontaktowa_t[] = L_osoba_kontaktowa_t.split(";", -1);
					String L_osoba_kontaktowa_ksie_t = activityContextMap.get("osoba_kontaktowa_ksiego").toString();
					if (activityContextMap.containsKey("osoba_kontaktowa_ksie_t"))
						L_osoba_kontaktowa_ksie_t = activityContextMap.get("osoba_kontaktowa_ksie_t").toString();
					String T_osoba_kontaktowa_ksie_t[] = L_osoba_kontaktowa_ksie_t.split(";", -1);
					String L_adres_email_ogolny_t = activityContextMap.get("email").toString();
					if (activityContextMap.containsKey("adres_email_ogolny_t"))
						L_adres_email_ogolny_t = activityContextMap.get("adres_email_ogolny_t").toString();
					String T_adres_email_ogolny_t[] = L_adres_email_ogolny_t.split(";", -1);
					String L_adres_email_zmowieniafa = activityContextMap.get("adres_email_do_weryfika").toString();
					if (activityContextMap.containsKey("adres_email_zmowieniafa"))
						L_adres_email_zmowieniafa = activityContextMap.get("adres_email_zmowieniafa").toString();
					String T_adres_email_zmowieniafa[] = L_adres_email_zmowieniafa.split(";", -1);
					// Active and main flags default to a single "true", so with no keys the one
					// default address is active and main.
					String L_aktywny = "true";
					if (activityContextMap.containsKey("aktywny")
							&& !activityContextMap.get("aktywny").toString().isEmpty())
						L_aktywny = activityContextMap.get("aktywny").toString();
					String[] T_aktywny = L_aktywny.split(";", -1);
					String L_glowny = "true";
					if (activityContextMap.containsKey("glowny")
							&& !activityContextMap.get("glowny").toString().isEmpty())
						L_glowny = activityContextMap.get("glowny").toString();
					String[] T_glowny = L_glowny.split(";", -1);

					// Stays empty if no address is marked main; it becomes TIAOEATT on the
					// assignment row.
					String tiaoeatt = "";

					String L_utworzono_dnia = today;
					if (activityContextMap.containsKey("utworzono_dnia")
							&& !activityContextMap.get("utworzono_dnia").toString().isEmpty())
						L_utworzono_dnia = activityContextMap.get("utworzono_dnia").toString();
					String[] T_utworzono_dnia = L_utworzono_dnia.split(";", -1);
					// The purpose code defaults to a fixed literal for a single address unless the
					// context lists one per address.
					String L_przeznaczenie = "CLFPR";
					if (activityContextMap.containsKey("przeznaczenie")
							&& !activityContextMap.get("przeznaczenie").toString().isEmpty())
						L_przeznaczenie = activityContextMap.get("przeznaczenie").toString();
					String[] T_przeznaczenie = L_przeznaczenie.split(";", -1);
					String L_utworzyl = "WORKFLOW";
					if (activityContextMap.containsKey("utworzyl")
							&& !activityContextMap.get("utworzyl").toString().isEmpty())
						L_utworzyl = activityContextMap.get("utworzyl").toString();
					String[] T_utworzyl = L_utworzyl.split(";", -1);

					// rowOetta is reused on every pass and not cleared. A column set on an earlier
					// pass, such as AD2OETTA for a long street, stays in the map for later
					// addresses unless that pass writes it again.
					for (int i = 0; i < T_kod_kraju.length; i++) {
						// Identifier, short name and tax id are the same on every address row.
						rowOetta.put("TIEOETTA", nr_kontrahenta);// (C10)Tlumaczenie/Identyfikator
						rowOetta.put("NOROETTA", activityContextMap.get("nazwa_skrocona").toString());// (C35)Nazwa
																										// skrocona
						rowOetta.put("CEEOETTA", activityContextMap.get("nip").toString());// (C13)Numer identyfikacji
																							// podatkowej
						if (typOperacji.compareTo("Nowy kontrahent") == 0) {
							// A new counterparty's address rows also carry the full name and
							// signature 1.
							rowOetta.put("NOMOETTA", activityContextMap.get("nazwa_kontrahenta").toString());// (C50)Nazwa
																												// kontrahenta
							rowOetta.put("TMSOETTA", 1);// (N1)Sygnatura czasowa
						}

						// Modified address rows carry modification metadata and two alternative
						// e-mails whose keys must exist.
						if (typOperacji.compareTo("Modyfikacja") == 0) {
							rowOetta.put("SIROETTA", nr_kontrahenta);// (C13)Numer referencyjny
							rowOetta.put("DDMOETTA", today);// (N8)Data modyfikacji
							rowOetta.put("TMSOETTA", 2);// (N1)Sygnatura czasowa
							rowOetta.put("TRTOETTA", "S");// (C10)Typ transmisji
							rowOetta.put("UDMOETTA", "WORKFLOW");// (N6)Uzytkownik aktualizujacy

							rowOetta.put("EM2OETTA", activityContextMap.get("adres_email_2").toString());// (C90)Adres
																											// E-mail
																											// alternatywny
							rowOetta.put("EM3OETTA", activityContextMap.get("adres_email_3").toString());// (C90)Adres
																											// E-mail
																											// alternatywny
						}

						// The address number is parsed and padded to two digits: "1" gives "01",
						// "12" stays "12", "123" stays "123". A non-numeric element throws
						// NumberFormatException.
						rowOetta.put("NUMOETTA", String.format("%02d", Integer.parseInt(T_nr_adresu[i])));// (C4)Identyfikator
																											// adresu
						rowOetta.put("LANOETTA", T_kraj[i].compareToIgnoreCase("POLSKA") == 0 ? "PL" : "EN");// (C2)Język
																												// kontrahenta
						rowOetta.put("PAYOETTA", T_kod_kraju[i]);// (C3)Kod kraju
						rowOetta.put("ISOOETTA", kod_kraju_nip);// (C3)Kraj rejestracji
						rowOetta.put("VILOETTA", T_miasto[i]);// (C50)Miasto
						rowOetta.put("PTTOETTA", T_kod_pocztowy[i]);// (C10)Kod pocztowy
						// A street is cut into up to three 32-character parts. A 70-character
						// street gives AD1 from characters 0 to 31, AD2 from 32 to 63 and AD3 from
						// 64 to 69. Characters past 96 are dropped, and a street of exactly 32
						// fills only AD1.
						ulica = T_ulica[i];
						rowOetta.put("AD1OETTA", ulica.substring(0, ulica.length() >= 32 ? 32 : ulica.length()));// (C32)Adres1
						if (ulica.length() > 32)
							rowOetta.put("AD2OETTA", ulica.substring(32, ulica.length() >= 64 ? 64 : ulica.length()));// (C32)Adres2
						if (ulica.length() > 64)
							rowOetta.put("AD3OETTA", ulica.substring(64, ulica.length() >= 96 ? 96 : ulica.length()));// (C32)Adres3

						rowOetta.put("TELOETTA", T_telefon_1_t[i]);
						rowOetta.put("GSMOETTA", T_telefon_2_t[i]);
						rowOetta.put("INIOETTA", T_osoba_kontaktowa_t[i]);// (C35)Inicjaly
						rowOetta.put("INCOETTA", T_osoba_kontaktowa_ksie_t[i]);// (C35)Inicjaly do celow
																				// korespondencyjnych
						rowOetta.put("EMLOETTA", T_adres_email_ogolny_t[i]);// Adres E-mail
						// The order/invoice e-mail goes to the client column for "Klient" and the
						// supplier column for "Dostawca", both exact matches; other relations
						// write neither.
						if (relacjaBiznesowa.compareTo("Klient") == 0)
							rowOetta.put("EM4OETTA", T_adres_email_zmowieniafa[i]);// (C90)Adres E-mail klienta
						if (relacjaBiznesowa.compareTo("Dostawca") == 0)
							rowOetta.put("EM5OETTA", T_adres_email_zmowieniafa[i]);// (C90)Adres E-mail Dostawcy

						// "true" in any case gives "A"; any other text, including an empty
						// element, gives "I".
						rowOetta.put("ETAOETTA", T_aktywny[i].compareToIgnoreCase("true") == 0 ? "A" : "I");// (C1)Status

						// The main flag marks the address type "G" and records its padded number.
						// When several addresses are flagged, the last one wins for the assignment
						// row.
						rowOetta.put("TYPOETTA", T_glowny[i].compareToIgnoreCase("true") == 0 ? "G" : "");// (C1)Typ
																											// adresu
						// numer adresu głównego (G) trafia do TIAOEATT
						if (T_glowny[i].compareToIgnoreCase("true") == 0)
							tiaoeatt = String.format("%02d", Integer.parseInt(T_nr_adresu[i]));

						// Creation date, purpose and creating user come from per-address lists
						// whose defaults have a single element.
						rowOetta.put("DCROETTA", T_utworzono_dnia[i]);// (N8)Data tworzenia
						rowOetta.put("DESOETTA", T_przeznaczenie[i]);
						rowOetta.put("UCROETTA", T_utworzyl[i]);// (N6)Uzytkownik tworzacy
						rowOetta.put("DEVOETTA", activityContextMap.get("waluta_fakturowania").toString());// (C3)Waluta

						rowOetta.put("JUROETTA", activityContextMap.get("forma_prawna").toString());// (C10)Sad
						rowOetta.put("ROLOETTA", "C");// (C1)Typ roli

						// Each address is logged and inserted on its own pass, so n addresses
						// produce n rows in the same transaction.
						logInsertingValues(rowOetta);
						insertRecord("OPS$DBO", session, "OETTA", rowOetta);
					}

					/**********************************************************************************************
					 * 
					 * OETTD - MPM.Dane_Bankowe
					 *
					 **********************************************************************************************/
					log.debug("-------OETTD - MPM.Dane_Bankowe");

					// Defaults to "01" when no account is marked with purpose "true".
					String tidoeatt = "01";

					// Numery rachunków bankowych (IBAN) rozdzielone średnikiem
					List<String> nrRachunkowBankowychIban = Arrays
							.asList(activityContextMap.get("numer_rachunku_bankoweg").toString().split(";"));

					// split(";") without a limit drops trailing empty elements. An empty value
					// still yields one empty element, giving one bank row with the blank-account
					// fallbacks, while a value made only of separators yields no rows.
					if (nrRachunkowBankowychIban.size() > 0)
						log.debug("Liczba rachunków bankowych: " + nrRachunkowBankowychIban.size());
					else
						log.debug("Liczba rachunków bankowych: 0");

					// Account numbers, purposes, flags, users and dates are parallel lists indexed
					// by account position. Their defaults have one element, so extra accounts need
					// explicit lists.
					String L_nr_rachunku = "1";
					if (activityContextMap.containsKey("nr_rachunku")
							&& !activityContextMap.get("nr_rachunku").toString().isEmpty())
						L_nr_rachunku = activityContextMap.get("nr_rachunku").toString();
					String[] T_nr_rachunku = L_nr_rachunku.split(";", -1);

					String L_przeznaczenie_b = "true";
					if (activityContextMap.containsKey("przeznaczenie_b")
							&& !activityContextMap.get("przeznaczenie_b").toString().isEmpty())
						L_przeznaczenie_b = activityContextMap.get("przeznaczenie_b").toString();
					String[] T_przeznaczenie_b = L_przeznaczenie_b.split(";", -1);

					String L_aktywny_b = "true";
					if (activityContextMap.containsKey("aktywny_b")
							&& !activityContextMap.get("aktywny_b").toString().isEmpty()) {
						L_aktywny_b = activityContextMap.get("aktywny_b").toString();
						log.debug("L_aktywny_b: " + L_aktywny_b);
					}
					String[] T_aktywny_b = L_aktywny_b.split(";", -1);

					String L_utworzyl_b = "WORKFLOW";
					if (activityContextMap.containsKey("utworzyl_b")
							&& !activityContextMap.get("utworzyl_b").toString().isEmpty())
						L_utworzyl_b = activityContextMap.get("utworzyl_b").toString();
					String[] T_utworzyl_b = L_utworzyl_b.split(";", -1);

					String L_utworzono_dnia_b = today;
					if (activityContextMap.containsKey("utworzono_dnia_b")
							&& !activityContextMap.get("utworzono_dnia_b").toString().isEmpty())
						L_utworzono_dnia_b = activityContextMap.get("utworzono_dnia_b").toString();
					String[] T_utworzono_dnia_b = L_utworzono_dnia_b.split(";", -1);

					// rowOettd is reused across passes without clearing, like the address map.
					for (int i = 0; i < nrRachunkowBankowychIban.size(); i++) {

						String numerRachunku = nrRachunkowBankowychIban.get(i);

						rowOettd.put("TIEOETTD", nr_kontrahenta);// (C10)Tlumaczenie/Identyfikator
						log.debug(T_nr_rachunku[i] + " - NUMOETTD "
								+ String.format("%02d", Integer.parseInt(T_nr_rachunku[i])));
						// The account number is padded to two digits the same way as address
						// numbers; "2" becomes "02".
						rowOettd.put("NUMOETTD", String.format("%02d", Integer.parseInt(T_nr_rachunku[i])));// (C2)Numer
																											// rachunku
						rowOettd.put("DESOETTD", T_przeznaczenie_b[i].compareToIgnoreCase("true") == 0 ? "P" : "D");// (N6)Przeznaczenie
																													// rachunku/Odbiorca
																													// platnosci
						log.debug("DESOETTD: "
								+ (T_przeznaczenie_b[i].compareToIgnoreCase("true") == 0 ? "P" : "D"));

						// An account whose purpose is "true" supplies the main account number for
						// TIDOEATT. When several qualify, the last one wins.
						if (T_przeznaczenie_b[i].compareToIgnoreCase("true") == 0) {
							tidoeatt = String.format("%02d", Integer.parseInt(T_nr_rachunku[i]));
							log.debug("tidoeatt: " + tidoeatt);
						}

						// The SWIFT/BIC is a single context value shared by every non-empty
						// account; for an empty account it is blank and the key is not read.
						rowOettd.put("BICOETTD", numerRachunku.length() > 0 ? activityContextMap.get("swift").toString() : "");// (C16)Kod
																														// SWIFT/BIC
						rowOettd.put("BNQOETTD", ".");// (C10)Oddzial banku
						rowOettd.put("BNROETTD", ".");// (C50)Nazwa banku
						rowOettd.put("CCTOETTD", "");// (C9)Ogólny kod oddzialu banku
						// Drops the first four characters of the account, the IBAN country code
						// and check digits, so "PL12" followed by the account digits keeps only
						// the digits. A non-empty value shorter than four characters throws.
						rowOettd.put("DCPOETTD", numerRachunku.length() > 0 ? numerRachunku.substring(4) : "");// (C30)Nr
																												// rachunku
																												// po
																												// stronie
																												// partnera
						rowOettd.put("IBAOETTD", numerRachunku.length() > 0 ? numerRachunku : "");// (C35)Akronim
																									// rachunku
																									// bankowego
																									// IBAN
						rowOettd.put("PAYOETTD", numerRachunku.length() > 0 ? numerRachunku.substring(0, 2) : "PL");// (C3)Kod
																														// kraju
																														// banku
						rowOettd.put("ETAOETTD", T_aktywny_b[i].compareToIgnoreCase("true") == 0 ? "A" : "I");// (C1)Status
						// For an empty account the bank country defaults to "PL"; otherwise it is
						// the first two characters of the IBAN.
						log.debug("ETAOETTD: " + (T_aktywny_b[i].compareToIgnoreCase("true") == 0 ? "A" : "I"));

						rowOettd.put("ROLOETTD", "D");// (C1)Typ roli

						// Creating user and creation date come from their per-account lists,
						// defaulting to the fixed text and today.
						rowOettd.put("UCROETTD", T_utworzyl_b[i]);// (N6)Uzytkownik tworzacy
						rowOettd.put("DCROETTD", T_utworzono_dnia_b[i]);// (N8)Data tworzenia

						if (typOperacji.compareTo("Nowy kontrahent") == 0)
							rowOettd.put("TMSOETTD", 1);// (N1)Sygnatura czasowa

						// Modified bank rows get signature 2, transmission type "S", modification
						// metadata and "." in the central identifier column.
						if (typOperacji.compareTo("Modyfikacja") == 0) {
							rowOettd.put("TMSOETTD", 2);// (N1)Sygnatura czasowa
							rowOettd.put("TRTOETTD", "S");// (C10)Typ transmisji
							rowOettd.put("UDMOETTD", "WORKFLOW");// (N6)Uzytkownik aktualizujacy
							rowOettd.put("DDMOETTD", today);// (N8)Data modyfikacji
							rowOettd.put("CBNOETTD", ".");// (C30)Centralny NIP/REGON/PESEL
						}

						// Each account is logged and inserted on its own pass within the shared
						// transaction.
						logInsertingValues(rowOettd);
						insertRecord("OPS$DBO", session, "OETTD", rowOettd);
					}

					/**********************************************************************************************
					 *
					 * OEATT - MPM.Dane_Przypisanie
					 * 
					 **********************************************************************************************/
					// Stowarzyszeniowy klucz ETSOEATT: DSSSL
					log.debug("-------OEATT - MPM.Dane_Przypisanie" + " - nr " + nr);

					// One assignment row is written per export, linked by the counterparty number
					// and a fixed association key.
					rowOeatt.put("TIEOEATT", nr_kontrahenta);// (C10)Tlumaczenie/Identyfikator
					rowOeatt.put("ETSOEATT", "DSSSL");// Stowarzyszeniowy Klucz Encji
					// The base payment group goes to the assignment row for a new counterparty,
					// and for a modification only when slot 1 is active.
					if ((typOperacji.compareTo("Nowy kontrahent") == 0)
							|| (typOperacji.compareTo("Modyfikacja") == 0 && nr.equals("1"))) {
						rowOeatt.put("COLOEATT", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
						rowOeatt.put("RGMOEATT", activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																															// płatności
																															// przychodzącej
						rowOeatt.put("RGJOEATT", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																													// jednostek
																													// MRP
						rowOeatt.put("RGDOEATT", activityContextMap.get("termin_platnosci_kod").toString());
						rowOeatt.put("TVAOEATT", kod_kraju);// (C3)Typ podatku
					} else {
						rowOette.put("COLOEATT", "");// (C1)Typ rozrachunkowy
						rowOette.put("RGMOEATT", "");// (N5)Typ płatności przychodzącej
						rowOette.put("RGJOEATT", "");// (N5)Liczba jednostek MRP
						rowOette.put("RGDOEATT", "");
						rowOette.put("TVAOEATT", "");// (C3)Typ podatku
					}

					// New employee assignments get the same fixed second payment group as the main
					// row, plus fixed address and account indexes "01".
					if (typOperacji.compareTo("Nowy kontrahent") == 0) {
						// TA2OEATT = 01, TD2OEATT = 01 są dla: Pracownik
						if (relacjaBiznesowa.compareTo("Pracownik") == 0) {
							rowOeatt.put("TA2OEATT", "01");
							rowOeatt.put("TD2OEATT", "01");
							rowOeatt.put("COCOEATT", "K");// (C1)Typ rozrachunkowy
							rowOeatt.put("RG2OEATT", "ELPRZ");// (N5)Typ płatności przychodzącej
							rowOeatt.put("RJ2OEATT", "30");// (N5)Liczba jednostek MRP
							rowOeatt.put("RD2OEATT", "FA");// (N5)Typ ..
							rowOeatt.put("TV2OEATT", "23");// (C3)Typ podatku
						}
						rowOeatt.put("TMSOEATT", 1);// (N1)Sygnatura czasowa
					}
					// These values come from the address and bank loops, so this row must be built
					// after both loops have run.
					rowOeatt.put("TIAOEATT", tiaoeatt);// (C10)Kolejny nr adresu w kartotece
					rowOeatt.put("TIDOEATT", tidoeatt);// (C10)Kolejny nr konta bankowego kontrahenta
					rowOeatt.put("ETAOEATT", status);// (C1)Status
					{
						String dcroeatt = today;
						if (activityContextMap.containsKey("dcroeatt")
								&& !activityContextMap.get("dcroeatt").toString().isEmpty())
							dcroeatt = activityContextMap.get("dcroeatt").toString();
						rowOette.put("UCROETTE", dcroeatt);// (N6)Uzytkownik tworzacy
					}
					{
						String ucroeatt = "WORKFLOW";
						if (activityContextMap.containsKey("ucroeatt")
								&& !activityContextMap.get("ucroeatt").toString().isEmpty())
							ucroeatt = activityContextMap.get("ucroeatt").toString();
						rowOette.put("UCROETTE", ucroeatt);// (N6)Uzytkownik tworzacy
					}

					// In a modification the active slot from nr is filled on the assignment row as
					// well, using the same values as the main row's matching group.
					if (typOperacji.compareTo("Modyfikacja") == 0) {
						// COCOEATT - Typ rozrachunkowy (D,G,K,L)
						// RG2OEATT- Typ platnosci przychodzacej
						if (nr.equals("2")) {
							rowOeatt.put("COCOEATT", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
							rowOeatt.put("RG2OEATT",
									activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																												// płatności
																												// przychodzącej
							rowOeatt.put("RJ2OEATT", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																														// jednostek
																														// MRP
							rowOeatt.put("RD2OEATT", activityContextMap.get("termin_platnosci_kod").toString());
							rowOeatt.put("TV2OEATT", kod_kraju);// (C3)Typ podatku
						} else {
							rowOette.put("COCOEATT", "");// (C1)Typ rozrachunkowy
							rowOette.put("RG2OEATT", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RJ2OEATT", "");// (N5)Liczba jednostek MRP
							rowOette.put("RD2OEATT", "");
							rowOette.put("TV2OEATT", "");// (C3)Typ podatku
						}
						if (nr.equals("3")) {
							rowOeatt.put("CO3OEATT", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
							rowOeatt.put("RG3OEATT",
									activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																												// płatności
																												// przychodzącej
							rowOeatt.put("RJ3OEATT", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																														// jednostek
																														// MRP
							rowOeatt.put("RD3OEATT", activityContextMap.get("termin_platnosci_kod").toString());
							rowOeatt.put("TV3OEATT", kod_kraju);// (C3)Typ podatku
						} else {
							rowOette.put("CO3OEATT", "");// (C1)Typ rozrachunkowy
							rowOette.put("RG3OEATT", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RJ3OEATT", "");// (N5)Liczba jednostek MRP
							rowOette.put("RD3OEATT", "");
							rowOette.put("TV3OEATT", "");// (C3)Typ podatku
						}
						if (nr.equals("4")) {
							rowOeatt.put("CO4OEATT", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
							rowOeatt.put("RG4OEATT",
									activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																												// płatności
																												// przychodzącej
							rowOeatt.put("RJ4OEATT", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																														// jednostek
																														// MRP
							rowOeatt.put("RD4OEATT", activityContextMap.get("termin_platnosci_kod").toString());
							rowOeatt.put("TV4OEATT", kod_kraju);// (C3)Typ podatku
						} else {
							rowOette.put("CO4OEATT", "");// (C1)Typ rozrachunkowy
							rowOette.put("RG4OEATT", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RJ4OEATT", "");// (N5)Liczba jednostek MRP
							rowOette.put("RD4OEATT", "");
							rowOette.put("TV4OEATT", "");// (C3)Typ podatku
						}
						if (nr.equals("5")) {
							rowOeatt.put("CO5OEATT", typ_rozrachunkowy);// (C1)Typ rozrachunkowy
							rowOeatt.put("RG5OEATT",
									activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase());// (N5)Typ
																												// płatności
																												// przychodzącej
							rowOeatt.put("RJ5OEATT", String.valueOf(activityContextMap.get("termin_platnosci_liczba")));// (N5)Liczba
																														// jednostek
																														// MRP
							rowOeatt.put("RD5OEATT", activityContextMap.get("termin_platnosci_kod").toString());
							rowOeatt.put("TV5OEATT", kod_kraju);// (C3)Typ podatku
						} else {
							rowOette.put("CO5OEATT", "");// (C1)Typ rozrachunkowy
							rowOette.put("RG5OEATT", "");// (N5)Typ płatności przychodzącej
							rowOette.put("RJ5OEATT", "");// (N5)Liczba jednostek MRP
							rowOette.put("RD5OEATT", "");
							rowOette.put("TV5OEATT", "");// (C3)Typ podatku
						}
						// Modification metadata and classification columns are copied from the
						// same context keys used for the main row, so they must exist here too.
						rowOeatt.put("TMSOEATT", 2);// (N1)Sygnatura czasowa
						rowOeatt.put("RATOEATT", activityContextMap.get("rating").toString());// (C6)Edytowalny rating
																								// klienta
						rowOeatt.put("COTOEATT", activityContextMap.get("notowanie").toString());// Kod
						rowOeatt.put("TRTOEATT", "S");// (C10)Typ transmisji
						rowOeatt.put("GESOEATT", activityContextMap.get("administrator").toString());// (C4)Administrator
																										// dla
																										// kontrahenta
						rowOeatt.put("PR1OEATT", pr1oette);// (C10)Inne ...
						rowOeatt.put("PR2OEATT", activityContextMap.get("pr2oette").toString()); // (C10)Pole do
																									// podzialu
																									// kontrahentow
						rowOeatt.put("PR3OEATT", activityContextMap.get("pr3oette").toString());// -Pole do podzialu
																								// kontrahentow
						rowOeatt.put("PR4OEATT", rodzajPodmiotu.compareToIgnoreCase("POWIĄZANY") == 0 ? "D/G" : "");// (C3)Rodzaj
																															// podmiotu
																															// powiazanego
						rowOeatt.put("PR5OEATT", activityContextMap.get("pr5oette").toString());// (C20)Domyslna
																								// metoda platnosci
						rowOeatt.put("UDMOEATT", "WORKFLOW");// (N6)Uzytkownik aktualizujacy
						rowOeatt.put("DDMOEATT", today);// (N8)Data modyfikacji
						rowOeatt.put("DA2OEATT", activityContextMap.get("da2oette").toString());// Data ostatniej oceny
																								// Normy systemu
						rowOeatt.put("G01OEATT", activityContextMap.get("g01oette").toString()); // Ocena Normy systemu

						rowOeatt.put("G05OEATT", activityContextMap.get("id_wniosku").toString()); // Identyfikator
																									// wniosku
																									// formularza o
																									// klienta
						rowOeatt.put("G06OEATT", activityContextMap.get("kod_przewoznika").toString()); // Kod
																										// przewoznika
																										// formularza
																										// o klienta
						rowOeatt.put("I11OEATT", activityContextMap.get("kod_grupy_klienckiej").toString());// (C3)Kod
																											// grupy
																											// klienckiej
						rowOeatt.put("I12OEATT", activityContextMap.get("i12oette").toString());// (C30)Kod grupy
																								// przy przestojach
																								// lini produkcyjnej
						rowOeatt.put("I13OEATT", activityContextMap.get("i13oette").toString());// (C10)Kod organizacji
						rowOeatt.put("I16OEATT", activityContextMap.get("i16oette").toString());// (C5)Kod
																								// dzialalnosci
																								// wykonywanej przez
																								// klienta
						rowOeatt.put("I19OEATT", activityContextMap.get("kod_branzy").toString()); // (C3)Kod branzy
																									// MPM
						rowOeatt.put("IC2OEATT", activityContextMap.get("kod_klienta").toString());// (C1)Kod klienta
						// ic3oette is likewise set only on creation, so this column is "" in a
						// modification.
						rowOeatt.put("IC3OEATT", ic3oette);// (C10)Kod lokalizacji
						rowOeatt.put("LI1OEATT", activityContextMap.get("kod_przewoznika").toString());// (C13)Kod
																										// przewoznika
						rowOeatt.put("LI3OEATT", activityContextMap.get("kategoria_zakupowa").toString());// (C10)Kategoria
																											// zakupowa
						rowOeatt.put("LI4OEATT", activityContextMap.get("li4oette").toString());// Pole podzialu
																								// kontrahentów
						rowOeatt.put("LI5OEATT", activityContextMap.get("li5oette").toString());// Pole podzialu
																								// kontrahentów II
						rowOeatt.put("NU1OEATT", activityContextMap.get("nu1oette").toString()); // (N5)Termin
																									// dostawy w dniach
																									// dni

						if (relacjaBiznesowa.compareTo("Klient") == 0) {
							// Client-only assignment columns read their keys unconditionally; a
							// missing key aborts the export.
							rowOeatt.put("I10OEATT", activityContextMap.get("i10oette").toString());// (C2)Kod
																									// sektora ryku
																									// odbiorcow
							rowOeatt.put("IC1OEATT", activityContextMap.get("klasyfikacja_m2s").toString());// (C3)Klasyfikacja
																											// kontrahenta
																											// wg M2S
							rowOeatt.put("IC4OEATT", activityContextMap.get("ic4oette").toString());// (C10)Kod obrotu z
																									// zewnatrz
							rowOeatt.put("IC7OEATT", activityContextMap.get("ic7oette").toString());// (C3)Pole podzialu
																									// tabeli D
							rowOeatt.put("IC8OEATT", activityContextMap.get("ic8oette").toString());// (C20)Rodzaj
																									// podmiotu
							rowOeatt.put("LI2OEATT", activityContextMap.get("kod_dynamics_crm").toString());// (C13)Kod
																											// Dynamics
																											// CRM
						}

					}
					// The assignment row is the last insert before the single commit.
					logInsertingValues(rowOeatt);
					insertRecord("OPS$DBO", session, "OEATT", rowOeatt);

					// Commits all rows of all four tables at once; nothing is visible before this
					// point.
					connection.commit();

				} catch (Exception e) {
					// Rollback is attempted only if a connection was obtained; an exception thrown
					// by rollback itself would replace the original one.
					if (connection != null)
						connection.rollback();

					log.debug("-------ExportDataPZK exception-------");
					log.error(e.getMessage(), e);

					// Records the failure message as a process comment on this activity,
					// attributed to the fixed user "admin", with the current time in milliseconds.
					CommentService comments = ServiceFactory.getCommentService();
					Comment comment = new Comment();
					comment.setActivityId(activityContext.getActivityId());
					comment.setComment("Błąd wysyłania danych do Qualiaca. Przyczyna:" + e.getMessage());
					comment.setProcessId(activityContext.getProcessId());
					comment.setUserId("admin");
					comment.setTimestamp(new Date().getTime());
					comments.createComment(comment);

					// Rethrows so the session and the workflow engine see the activity as failed.
					throw e;
				}
				return null;
			}
		});
	}

	/**
	 * Creates a schema-qualified record when the schema has text and an unqualified one otherwise,
	 * copies the row into it and inserts it through the session. It returns true on every normal
	 * return; failures surface only as exceptions.
	 */
	private boolean insertRecord(String dbSchema, DatabaseSession session, String tableName, Map<String, Object> row) {
		Record record = StringUtils.hasText(dbSchema) ? session.createRecord(dbSchema, tableName)
				: session.createRecord(tableName);
		setRecordData(record, row);
		session.insert(record);
		return true;
	}

	/**
	 * Every map entry becomes one column assignment, so every map key must be a column name of the
	 * target table and every value must be accepted by that column.
	 */
	private void setRecordData(Record record, Map<String, Object> row) {
		for (Map.Entry<String, Object> entry : row.entrySet()) {
			record.set(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Produces a five-character counterparty number counting down from 99999. The first call
	 * creates the sequence and reads its current value; later calls take the next value. The
	 * database argument is not used.
	 */
	private String getNewNumoette(Database database) {
		SequenceService sequenceService = ServiceFactory.getSequenceService();
		String sequenceName = "pzk_export_data";
		// Jeśli nie ma takiej sekwencji to tworzona jest nowa
		long lNNNN = 0;
		if (!sequenceService.sequenceExist(sequenceName)) {
			sequenceService.createSequence(sequenceName, 1, 1);
			lNNNN = sequenceService.getCurrentSequenceValue(sequenceName);
		} else {
			lNNNN = sequenceService.getNextSequenceValue(sequenceName);
		}

		// Subtracting from 99999 makes the numbers fall: a sequence value of 1 gives 99998, and
		// 99990 gives 9.
		long resultValue = 99999 - lNNNN;
		String resultValueString = String.valueOf(resultValue);
		// Prefixing five zeros and keeping the last five characters pads the result: 9 becomes
		// "0000009", which trims to "00009". A sequence value above 99999 gives a negative number,
		// so 100000 yields "000-1".
		resultValueString = "00000" + resultValueString;

		// Ostatnie 5 cyfr, uzupełnione zerami z lewej
		return resultValueString.substring(resultValueString.length() - 5);

	}

	/**
	 * Writes every column name and value of a row at debug level before it is inserted.
	 */
	private void logInsertingValues(Map<String, Object> rowOette) {
		try {
			for (String keys : rowOette.keySet())
				log.debug(keys + ":" + rowOette.get(keys));

		} catch (Exception e) {
			// Logging errors are caught and logged so that a failure while printing a value never
			// interrupts the export.
			log.error(e.getMessage(), e);
		}

	}

}
