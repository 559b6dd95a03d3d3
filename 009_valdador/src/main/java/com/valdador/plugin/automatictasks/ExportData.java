/*
 * Takes the variables of one invoice process from a workflow activity and writes the invoice into
 * the tables secretariattable and secretariatline, all over one JDBC connection with autocommit
 * off. Before writing, it works out an approver number from user logins and the system file name
 * of the process's "Faktury" document. For "Towarowa" invoices it adds one line carrying both the
 * net and the VAT amounts. Every other kind gets a gross credit line and debit lines summed per
 * composed account key; all but "Zagraniczna" also get debit lines summed per VAT rate. Each
 * branch commits at its end; a failure rolls back and rethrows.
 */
package com.valdador.plugin.automatictasks;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.transaction.annotation.Transactional;

/**
 * Workflow application with no instance fields. The only state shared between the steps of execute
 * is its local variables and the open connection.
 */
@Application
public class ExportData {
	
	/**
	 * Shared static logger; it is used only in the error paths of execute, apart from the start
	 * message.
	 */
	public static Logger log = Logger.getLogger(ExportData.class);


	/**
	 * Registers the application's id, name and description keys, category and icon with the
	 * platform's definition builder; execute is the method that does the work.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("export-data-app")
			.name("export-data-app.name")
			.description("export-data-app.desc")
			.category(Categories.CUSTOM_DRGERARD)
			.icon(SilkIconPack.APPLICATION);
	}

	/**
	 * Commits and rollbacks are issued explicitly on the connection from InternalDataBase; the
	 * code never relies on that connection's autocommit.
	 */
	@Transactional
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception {
				
		// Declared outside the try so the catch and finally blocks can reach them; conn stays null
		// if connect throws, which the rollback check allows for.
		PreparedStatement preparedStatement = null;

		Connection conn = null;
		
		try {
			log.debug("Start zadania automatycznego.");
			conn = InternalDataBase.connect();
			// With autocommit off, the header row and every line row become visible together at
			// commit, or are all discarded by the rollback in the catch block.
			conn.setAutoCommit(false);
			UserService userService = ServiceFactory.getUserService();

			// Used for every date variable below; parsing reads from the start of the text in
			// yyyy-MM-dd form and gives midnight in the JVM's default time zone.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			// Required variables: a missing variable or a null value throws here, and that lands
			// in the catch block before anything has been written.
			String barcode = activityContext.getVariable("kod_kreskowy").getValue().toString();
			String nrDokumentu = activityContext.getVariable("nr_dokumentu").getValue().toString();

			String rodzajFaktury = activityContext.getVariable("rodzaj_faktury").getValue().toString();
            String fakturaPoufna = activityContext.getVariable("faktura_poufna").getValue().toString();
            String korekta = activityContext.getVariable("korekta").getValue().toString();

			String accountid = activityContext.getVariable("id_nr_rachunku_bankoweg").getValue().toString();
			// The order numbers arrive as a String array and are stored comma-joined, so
			// {"A1","B2"} becomes "A1,B2" and an empty array becomes an empty string.
			String[] numeryZamowien = (String[]) activityContext.getVariable("nr_zamowienia_faktura_t").getValue();
			String nrZamowienia = String.join(",", numeryZamowien) ;

			String waluta = activityContext.getVariable("waluta").getValue().toString();
			
			// Optional variables: when the key is absent they default to an empty string. When the
			// key is present, its value must be non-null.
			String numerKsef = activityContext.getVariables().containsKey("numer_ksef") 
				? activityContext.getVariable("numer_ksef").getValue().toString() : "";

			String nipDostawcy2 = activityContext.getVariables().containsKey("nip_dostawcy_2") 
				? activityContext.getVariable("nip_dostawcy_2").getValue().toString() : "";

			String formaPlatnosci = activityContext.getVariables().containsKey("forma_platnosci") 
				? activityContext.getVariable("forma_platnosci").getValue().toString() : "";

			//Pobieranie potrzebne dane z bazy danych
			List<String> capexAccounts = getCapexAccounts();

			String approver = "";
			//Ustalanie enuma wg rodzaju faktury
			int invoicetype = 0;
			if(rodzajFaktury.compareTo("Towarowa") == 0) {
				invoicetype = 1;
			} else if(rodzajFaktury.compareTo("Nota") == 0) {
				invoicetype = 2;
			} else if(rodzajFaktury.compareTo("Decyzja") == 0) {
				invoicetype = 3;
			} else if(rodzajFaktury.compareTo("Capex") == 0) {
				invoicetype = 4;
			} else if(rodzajFaktury.compareTo("Marketingowa") == 0) {
				invoicetype = 7;
			} else if(rodzajFaktury.compareTo("Zagraniczna") == 0) {
				invoicetype = 8;
			}
			
			// Only the exact text "Tak" marks an invoice as confidential. That overrides
			// invoicetype to 5 whatever the kind, and takes the approver from the
			// confidential-acceptor login.
			if(fakturaPoufna.compareTo("Tak") == 0) {
				invoicetype = 5;
				String login = activityContext.getVariable("akceptujacy_fakt_po_log").getValue() == null ? "" : activityContext.getVariable("akceptujacy_fakt_po_log").getValue().toString();
				User user = userService.getUser(login, false);
				if (user != null) {
					approver = user.getNumber();
				}
			} else {
				// The second-stage acceptor login wins; the first-stage login is used only when
				// the second is null or empty. If no user is found, approver stays an empty
				// string.
				String login = activityContext.getVariable("akceptujacy_ii_stop_log").getValue() == null ? "" : activityContext.getVariable("akceptujacy_ii_stop_log").getValue().toString();
				if(login.isEmpty()) {
					login = activityContext.getVariable("akceptujacy_i_stop_log").getValue() == null ? "" : activityContext.getVariable("akceptujacy_i_stop_log").getValue().toString();
				}
				User user = userService.getUser(login, false);

				if (user != null) {
					approver = user.getNumber() == null ? "" : user.getNumber();
				}
			}
			
			String fileName = ""; 
			//Pobranie pliku, któru trwa do tego procesu z dokumentystyki
			DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			DocumentClass documentClass = documentClassService.getDocumentClass("Faktury");
			WfFile f = null;
			if (documentClass != null) {
				Long sDocClassId = documentClass.getId();

				// Every document of the process is scanned and f is overwritten on each class
				// match, so the newest file of the last matching document in the list is the one
				// exported. If the class is not found, f stays null.
				List<WfDocument> processDocuments = documentFinder.getDocumentsFromProcess(applicationContext.getProcessId());
				for(int i=0;i<processDocuments.size();i++){
					WfDocument document=processDocuments.get(i);
					if(Objects.equals(document.getDocumentClassId(), sDocClassId)) {
						WfFile wfFile = document.getFile();
						WfFileVersion wfFileVersion = wfFile.getVersion();
						f = wfFileVersion.getNewestFile();
					}
				}
			}
			// If not found throw exception.
			fileName = f.getSystemFileName();

			String txt = activityContext.getVariable("opis_faktury").getValue().toString();
			// Keeps at most the first 100 characters, so a 130-character description becomes 100
			// characters and a 40-character one is unchanged.
			txt = txt.substring(0, txt.length() > 100 ? 100 : txt.length());
			
			// "Towarowa" invoices use the current time as the VAT date. Other kinds use
			// data_rejestru_vat, and a null or empty value there leaves the timestamp null.
			Timestamp vatduedate_w = new Timestamp(new Date().getTime());
            if(rodzajFaktury.compareTo("Towarowa") != 0) {
	            String vatduedate_w_text = activityContext.getVariable("data_rejestru_vat").getValue() == null ? "" : activityContext.getVariable("data_rejestru_vat").getValue().toString();
	    		if(vatduedate_w_text.isEmpty()) {
	    			vatduedate_w = null;
	    		} else {
	    			vatduedate_w = new Timestamp(df.parse(vatduedate_w_text).getTime());
	    		}
            }
			
			String due_text = activityContext.getVariable("data_platnosci").getValue().toString();
			// The due, receipt and issue dates are required and must parse with df; a
			// ParseException goes to the rollback path.
			Timestamp due = new Timestamp(df.parse(due_text).getTime());

			//dataWplynieciaDokumenTimeStamp
			String dataWplynieciaDokumenString = activityContext.getVariable("data_wplyniecia_dokumen").getValue().toString();
			Timestamp dataWplynieciaDokumenTimeStamp = new Timestamp(df.parse(dataWplynieciaDokumenString).getTime());
			//dataWystawieniaDokumeTimeStamp
			String dataWystawieniaDokumeString = activityContext.getVariable("data_wystawienia_dokume").getValue().toString();
			Timestamp dataWystawieniaDokumeTimeStamp = new Timestamp(df.parse(dataWystawieniaDokumeString).getTime());

			// Parsed once as a double and turned into a BigDecimal for every exchrate parameter
			// below.
			double kurs = Double.valueOf(activityContext.getVariable("kurs").getValue().toString());
			
			//Wpisuje do tabeli secretariattable
			
			String insertTableSQL = "INSERT INTO secretariattable"
					+ " (barcode, invoice, invoicetype, filename, purchid, acceptancestatus, correction, accountid, ksefreferencenumber_arc, nip, forma_platnosci) VALUES"
					+ " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			// Header row, one per invoice; the barcode is repeated on every secretariatline row so
			// the two tables can be matched.
			preparedStatement = conn.prepareStatement(insertTableSQL);
			
			preparedStatement.setString(1, barcode);
			preparedStatement.setString(2, nrDokumentu);
			preparedStatement.setInt(3, invoicetype);
			preparedStatement.setString(4, fileName);
			preparedStatement.setString(5, nrZamowienia);
			// acceptancestatus is 0 for "Towarowa" and 3 for every other kind, including
			// confidential ones.
			if (rodzajFaktury.compareTo("Towarowa") == 0) {
				preparedStatement.setInt(6, 0); //acceptancestatus
			} else {
				//dla powyzszioch typow faktur acceptancestatus = 3
				preparedStatement.setInt(6, 3); //acceptancestatus
			}
			preparedStatement.setString(7, korekta);
			preparedStatement.setString(8, accountid);
			preparedStatement.setString(9, numerKsef);
			preparedStatement.setString(10, nipDostawcy2);
            preparedStatement.setString(11, formaPlatnosci);
			
			// execute insert SQL statement
			preparedStatement.executeUpdate();


			// Needed by both branches: the supplier number, and the VAT and net amounts as decimal
			// text. new BigDecimal rejects text that is not a plain number.
			String nrDostawcy = activityContext.getVariable("nr_dostawcy").getValue().toString();

			String kwotaVATWaluta = activityContext.getVariable("kwota_vat").getValue().toString();
			String kwotaNettoWaluta = activityContext.getVariable("kwota_netto").getValue().toString();			

			//Wpisanie do bazy dostawcy oraz kwoty faktury z dodatkowymi polami
			if(rodzajFaktury.compareTo("Towarowa") == 0) {

				// "Towarowa" writes a single line holding the net and VAT amounts in separate
				// columns. transdate comes from the database's now() rather than from Java.
				String insertTableSQLDostawca = "INSERT INTO secretariatline"
					+ " (vendaccount, transdate, invoice, due, documentdate, receiptdate_w, amountcurnetto, amountcurtax, txt, barcode, currencycode, exchrate, vatduedate_w) VALUES"
					+ " (?, now(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

				preparedStatement = conn.prepareStatement(insertTableSQLDostawca);
				preparedStatement.setString(1, nrDostawcy);
				preparedStatement.setString(2, nrDokumentu);
				preparedStatement.setTimestamp(3, due);
				preparedStatement.setTimestamp(4, dataWystawieniaDokumeTimeStamp);
				preparedStatement.setTimestamp(5, dataWplynieciaDokumenTimeStamp);
				preparedStatement.setBigDecimal(6, new BigDecimal(kwotaNettoWaluta));
				preparedStatement.setBigDecimal(7, new BigDecimal(kwotaVATWaluta));
				preparedStatement.setString(8, txt);
				preparedStatement.setString(9, barcode);
				preparedStatement.setString(10, waluta);
				preparedStatement.setBigDecimal(11, new BigDecimal(kurs));
				preparedStatement.setTimestamp(12, vatduedate_w);
				preparedStatement.executeUpdate();
				
				// Commits the header and the single line together; the non-"Towarowa" path has its
				// own commit later.
				conn.commit();

			} else {

				// Non-"Towarowa": the first line is the credit side, with the gross amount,
				// accounttype 2 and the supplier number as ledgerdimension.
				String kwotaBrutto = activityContext.getVariable("kwota_brutto").getValue().toString();

				String insertTableSQLDostawca = "INSERT INTO secretariatline"
						+ " (barcode, transdate, accounttype, ledgerdimension, txt, amountcurdebit, amountcurcredit, currencycode, taxcode, vatduedate_w, receiptdate_w, exchrate, invoice, due, documentnum, documentdate, approver) VALUES"
						+ " (?, now(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

				preparedStatement = conn.prepareStatement(insertTableSQLDostawca);
				preparedStatement.setString(1, barcode);
				preparedStatement.setInt(2, 2);	//accounttype
				preparedStatement.setString(3, nrDostawcy);
				preparedStatement.setString(4, txt); //txt
				preparedStatement.setBigDecimal(5, new BigDecimal(0.0)); //amountcurdebit
				preparedStatement.setBigDecimal(6, new BigDecimal(kwotaBrutto)); //amountcurcredit
				preparedStatement.setString(7, waluta); //currencycode
				preparedStatement.setString(8, ""); //taxcode
				preparedStatement.setTimestamp(9, vatduedate_w); //vatduedate_w
				preparedStatement.setTimestamp(10, dataWplynieciaDokumenTimeStamp);
				preparedStatement.setBigDecimal(11, new BigDecimal(kurs));
				preparedStatement.setString(12, nrDokumentu); //invoice
				preparedStatement.setTimestamp(13, due); //due
				preparedStatement.setString(14, nrDokumentu); //documentnum
				preparedStatement.setTimestamp(15, dataWystawieniaDokumeTimeStamp); //documentdate
				preparedStatement.setString(16, approver); //approver
				preparedStatement.executeUpdate();

				// Parallel arrays from the decree table, read by the same index i. Each one must
				// be at least as long as konto_tab_dek, or the loops below throw and everything is
				// rolled back.
				String[] kontoTabDek = (String[]) activityContext.getVariable("konto_tab_dek").getValue();
				String[] podTabDek = (String[]) activityContext.getVariable("pod_tab_dek").getValue();
				String[] lokTabDek = (String[]) activityContext.getVariable("lok_tab_dek").getValue();
				String[] mpkTabDek = (String[]) activityContext.getVariable("mpk_tab_dek").getValue();
				String[] spkkanalTabDek = (String[]) activityContext.getVariable("spkkanal_tab_dek").getValue();
				String[] odbiorcaTabDek = (String[]) activityContext.getVariable("odbiorca_tab_dek").getValue();
				Double[] wartoscNetto = (Double[]) activityContext.getVariable("wartosc_netto_tab_dek").getValue();
				String[] stawkaVAT = (String[]) activityContext.getVariable("stawka_vat_tab_dek").getValue();
				Double[] wartoscVAT= (Double[]) activityContext.getVariable("wartosc_vat_tab_dek").getValue();
				String[] capexTabDek=(String[]) activityContext.getVariable("capex_wartosc").getValue();
                String[] podatekNaliczonyTabDek = (String[]) activityContext.getVariable("podatek_naliczony").getValue();
                Double[] wartoscBruttoTabDek = (Double[]) activityContext.getVariable("wartosc_brutto_tab_dek").getValue();

                String[] przedmiotZakupuDek = (String[]) activityContext.getVariable("przedmiot_zakupu_dek").getValue();

				Map<String, String> opisMap = new HashMap<String,String>();
				 
				//Z zawartego kontekstu wybieramy i sumujemy wartości cen netto z konkretnych kont
				// W tym przypadku konta to sa  mieszanka danych dom. np. 5121-POD:10-MPK:33333
				Set<String> kosztyFakturSet = new HashSet<>();
				// Builds one key per decree row. A capex account gets "-CAPEX:" plus the capex
				// value instead of "-POD:"; then LOK, MPK, SPK and ODB are appended only when
				// non-empty. For example, capex account "0800" with capex value "X" and LOK "L1"
				// gives "0800-CAPEX:X-LOK:L1".
				String[] accountTypes = new String[kontoTabDek.length];
				for (int i = 0; i < kontoTabDek.length; i++) {

					String konto = kontoTabDek[i];
					// Jesli konto jest zawarte w tabeli konta capex to przypisujemy concat instrukcji rozliczenia
					if(capexAccounts.contains(konto)) {
						konto = konto + "-CAPEX:" + capexTabDek[i];
					} else	if(podTabDek[i].toString().length() > 0 ) {
						konto = konto + "-POD:" + podTabDek[i];
					}
					if (lokTabDek[i].toString().length() > 0)
						konto = konto + "-LOK:" + lokTabDek[i];
					if (mpkTabDek[i].toString().length() > 0)
						konto = konto + "-MPK:" + mpkTabDek[i];
					if (spkkanalTabDek[i].toString().length() > 0)
						konto = konto + "-SPK:" + spkkanalTabDek[i];
					if (odbiorcaTabDek[i].toString().length() > 0)
						konto = konto + "-ODB:" + odbiorcaTabDek[i];
					accountTypes[i] = konto;

					// Rows that produce the same key collapse into one entry here, and their
					// amounts are summed below.
					kosztyFakturSet.add(accountTypes[i]);

					// konto niektore powtarzaja sie dlatego potrzebny  mapowanie unique acc - opis_stawki
					// przedmiotZakupuDek - rekazdy ma opis i wartosc z tab. dek. Po konsolidacji mapuje.
					// Map <Teksty bez powtorzen, wartosc per key>
					if (przedmiotZakupuDek[i] != null && !przedmiotZakupuDek[i].isEmpty()){
						// Only the first non-empty description seen for a key is kept; later rows
						// with the same key do not replace it.
						if (opisMap.get(konto)=="" || opisMap.get(konto) == null) {
							opisMap.put(konto, przedmiotZakupuDek[i]);
						}
					}
				}

				// Starts every distinct key at zero, then adds each row's gross value for
				// "Zagraniczna" or its net value otherwise. Two rows with the same key and net
				// 100.0 and 50.0 give one debit of 150.
				Map<String, BigDecimal> kosztyFakturMap = kosztyFakturSet.stream().collect(Collectors.toMap(x -> x, x-> new BigDecimal(0.0)));
				for(int i = 0; i < accountTypes.length; i++) {
					if(rodzajFaktury.compareTo("Zagraniczna") == 0){
                        kosztyFakturMap.put(accountTypes[i],kosztyFakturMap.get(accountTypes[i]).add(new BigDecimal(wartoscBruttoTabDek[i])));
					} else {
                        kosztyFakturMap.put(accountTypes[i],kosztyFakturMap.get(accountTypes[i]).add(new BigDecimal(wartoscNetto[i])));
                    }
				}

				// Inserts one debit line (accounttype 0) per distinct key, with txt set to that
				// key's first description cut to 100 characters, or empty. The HashMap decides the
				// insertion order, so it is not fixed.
				for(Map.Entry<String, BigDecimal> entry : kosztyFakturMap.entrySet()) {
					String kontoKey = entry.getKey();
					BigDecimal wartoscNettoValue = entry.getValue();

					String opis = "";
					if (opisMap.get(kontoKey)!=null && !opisMap.get(kontoKey).isEmpty())
						opis = opisMap.get(kontoKey)
								.substring(0,opisMap.get(kontoKey).length() > 100 ? 100 : opisMap.get(kontoKey).length());

						String insertTableSQLLinesKosztFaktury = "INSERT INTO secretariatline" +
								" (barcode, transdate, accounttype, ledgerdimension, txt, amountcurdebit, amountcurcredit, currencycode, taxcode, vatduedate_w, receiptdate_w, exchrate, invoice, due, documentnum, documentdate, approver) VALUES" +
								" (?, now(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
						preparedStatement = conn.prepareStatement(insertTableSQLLinesKosztFaktury);
						preparedStatement.setString(1, barcode);
						preparedStatement.setInt(2, 0);	//accounttype
						preparedStatement.setString(3, kontoKey);
						preparedStatement.setString(4, opis); //txt
						preparedStatement.setBigDecimal(5, wartoscNettoValue); //amountcurdebit
						preparedStatement.setBigDecimal(6, new BigDecimal(0.0)); //amountcurcredit
						preparedStatement.setString(7, waluta); //currencycode
						preparedStatement.setString(8, ""); //taxcode
						preparedStatement.setTimestamp(9, vatduedate_w); //vatduedate_w
						preparedStatement.setTimestamp(10, dataWplynieciaDokumenTimeStamp);
						preparedStatement.setBigDecimal(11, new BigDecimal(kurs));
						preparedStatement.setString(12, nrDokumentu); //invoice
						preparedStatement.setTimestamp(13, due); //due
						preparedStatement.setString(14, nrDokumentu); //documentnum
						preparedStatement.setTimestamp(15, dataWystawieniaDokumeTimeStamp); //documentdate
						preparedStatement.setString(16, approver); //approver
						preparedStatement.executeUpdate();
				}

					// Faktury Zagraniczne nie dostają linii z VATem.
					if(rodzajFaktury.compareTo("Zagraniczna") != 0) {

						// stawka VAT jest wiele razy ta sama, wybieramy unikalny set i mapujemy z Elementem HashSet na <STawka VAT, 0>
                        // Mapujemy tkaze  <Stawka VAT, Konto podatku naliczonego>

						Set<String> stawkaVatSet = new HashSet<>(Arrays.asList(stawkaVAT));
						// Sums the VAT value per distinct rate string. For each rate, the
						// tax-account map ends up with the account from the last row that has that
						// rate.
						Map<String, BigDecimal> stawkaVatMap = stawkaVatSet.stream().collect(Collectors.toMap(x -> x, x-> new BigDecimal(0.0)));
                        Map<String, String> podatekNaliczonyMap = stawkaVatSet.stream().collect(Collectors.toMap(x -> x, x -> ""));

						for(int i = 0; i < stawkaVAT.length; i++) {
							stawkaVatMap.put(stawkaVAT[i],stawkaVatMap.get(stawkaVAT[i]).add(new BigDecimal(wartoscVAT[i])));
                            podatekNaliczonyMap.put(stawkaVAT[i], podatekNaliczonyTabDek[i]);
						}

						for(Map.Entry<String, BigDecimal> entry : stawkaVatMap.entrySet()) {
							String stawkaVatKey = entry.getKey();
							BigDecimal stawkaVatKeyValue = entry.getValue();
							
							// An empty or null rate is still summed above, but it produces no
							// line.
							if(stawkaVatKey != null && !stawkaVatKey.isEmpty()) {

								String insertTableSQLLinesPodatek = 
										"INSERT INTO secretariatline"
										+ " (barcode, transdate, accounttype, ledgerdimension, txt, amountcurdebit, amountcurcredit, currencycode, taxcode, vatduedate_w, receiptdate_w, exchrate, invoice, due, documentnum, documentdate, approver) VALUES"
										+ " (?, now(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";


								preparedStatement = conn.prepareStatement(insertTableSQLLinesPodatek);
								preparedStatement.setString(1, barcode); //barcode
								preparedStatement.setInt(2, 0); //accounttype
                                // ledgerdimension is the tax account mapped to this rate and
                                // taxcode is the rate text itself. txt is the invoice description,
                                // not the per-row description.
                                preparedStatement.setString(3, podatekNaliczonyMap.get(stawkaVatKey)); //ledgerdimension
								preparedStatement.setString(4, txt); 				//txt
								preparedStatement.setBigDecimal(5, stawkaVatKeyValue); 				//amountcurdebit wartosc
								preparedStatement.setBigDecimal(6, new BigDecimal(0.0)); 								//amountcurcredit
								preparedStatement.setString(7, waluta); 											//currencycode
								preparedStatement.setString(8, stawkaVatKey);	//taxcode		
								preparedStatement.setTimestamp(9, vatduedate_w); 				//vatduedate_w
								preparedStatement.setTimestamp(10, dataWplynieciaDokumenTimeStamp); //receiptdate_w
								preparedStatement.setBigDecimal(11, new BigDecimal(kurs)); 		//exchrate
								preparedStatement.setString(12, nrDokumentu); //invoice
								preparedStatement.setTimestamp(13, due); //due 
								preparedStatement.setString(14, nrDokumentu); //documentnum
								preparedStatement.setTimestamp(15, dataWystawieniaDokumeTimeStamp); //documentdate
								preparedStatement.setString(16, approver); //approver
								preparedStatement.executeUpdate();

							}
						}
					}				

				// One commit covers the header, the credit line, the cost lines and any VAT lines.
				conn.commit();
				
			}
			
		}
		catch (Exception e) {

			// Rolls back only when a connection was opened and is still open. If the rollback
			// itself fails, the original exception is logged and rethrown and the rollback error
			// is dropped.
			try {
	            if(conn != null && !conn.isClosed()) {
	            	conn.rollback();
	            }
	        } catch(SQLException e1) {
	            log.error(e.getMessage(), e);
	            throw e;
	        }
            // The original exception is logged and rethrown, so the workflow engine sees the
            // failure after the rollback.
            log.error(e.getMessage(), e);
			throw e;

		} finally {
			try {
				// Runs on success and on failure, even when conn is null because connect failed.
				// If it throws, that SQLException replaces any exception already being thrown from
				// the try or catch.
				InternalDataBase.distconnect(conn);
			} catch (SQLException e1) {
				log.error(e1.getMessage(), e1);
	            throw e1;
			}
		}	
	}
	
	
	/**
	 * Returns the konto values of pm_cust_konto rows whose rodzaj_wniosku equals "Capex", as
	 * strings. An empty result gives an empty list, so no account gets a "-CAPEX:" suffix, and a
	 * null konto value throws.
	 */
	private List<String> getCapexAccounts() {

		SQLFinder finder = FinderFactory.getSQLFinder();

		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select konto from pm_cust_konto");
		builder.addScalar("konto", StandardBasicTypes.STRING);
		builder.addFilter(new SimpleSQLFilter("rodzaj_wniosku", "Capex", FilterOperator.EQ));
		List<Map<String, Object>> records = finder.find(builder);

		List<String> lista = new ArrayList<String>();

		for (Map<String, Object> oneRecord: records) {
			lista.add(oneRecord.get("konto").toString());
		}

		return lista;

	}

}
