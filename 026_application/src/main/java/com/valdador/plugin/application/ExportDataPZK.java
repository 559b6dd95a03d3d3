/*
 * Takes the counterparty data gathered by a workflow process and writes it into four tables
 * (OETTE, OETTA, OETTD, OEATT) of the OPS$DBO schema in one transaction. definition registers the
 * application and its single string parameter; execute reads the activity's context map, then
 * builds one column map per table and inserts it through insertRecord. The main row goes first,
 * then one OETTA row per address, one OETTD row per bank account, and finally the OEATT row, which
 * reuses values computed earlier such as the main address and account numbers. The value of the
 * "typ_operacji" key, either "Nowy kontrahent" or "Modyfikacja", decides whether a new number is
 * drawn from a sequence (getNewNumoette) or an existing one is reused, and which columns are
 * filled. Any exception rolls the transaction back, posts a comment on the process and is
 * rethrown.
 */
package com.valdador.plugin.application;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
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
 * The class annotation plus the builder in definition register this as a workflow application;
 * execute is the entry point, and its dbName argument has the same name as the parameter declared
 * in definition.
 */
@Application
@SuppressWarnings("Duplicates")
public class ExportDataPZK {

    /**
     * Shared logger: every column value about to be inserted is written at debug level, and
     * failures of the export are written at error level with their stack trace.
     */
    public static Logger log = Logger.getLogger(ExportDataPZK.class);

    /**
     * Injected by Spring; execute uses it only to look up the target database by a fixed name.
     */
    @Autowired
    DatabaseExplorer databaseExplorer;

    /**
     * Declares the application's id, message keys for name and description, its category and icon,
     * and one STRING parameter with id "dbName"; the chained calls build the definition in place,
     * and nothing is returned.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("dss-pzk-export-data").name("dss-pzk-export-data.name")
                .description("dss-pzk-export-data.desc")
                .category(new Category[]{Categories.CUSTOM_DSS})
                .icon(SilkIconPack.DATABASE)
                .parameter().id("dbName").name("dss-pzk-export-data.dbName.name").type(Types.STRING).create()
                .parameter();
    }

    /**
     * Runs the whole export inside one database session; all work happens in the SessionUnit, so
     * any exception thrown there leaves this method after the rollback and comment handling in its
     * catch block.
     */
    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, @Param String dbName) throws Exception {

        // One column map per target table, keyed by column name. They are declared outside the
        // anonymous SessionUnit so it can capture them. rowOette and rowOeatt are each filled
        // once; rowOetta and rowOettd are reused for every address and account row and are never
        // cleared between rows.
        Map<String, Object> rowOette=new HashMap<String, Object>();
        Map<String, Object> rowOettd=new HashMap<String, Object>();
        Map<String, Object> rowOetta=new HashMap<String, Object>();
        Map<String, Object> rowOeatt=new HashMap<String, Object>();

        // The database is taken from the explorer by a fixed name; all four inserts go to this one
        // database.
        Database database = databaseExplorer.get("QUALIAC");
        

        // withinSession supplies the session handed to doWork; the unit's Void result is always
        // null.
        database.withinSession(new SessionUnit<Void>() {

            @Override
            public Void doWork(DatabaseSession session) throws Exception {


                Connection connection = null;


                try{
                	
                    // Auto-commit is switched off on the session's connection, and commit is
                    // called only after the last insert. The OETTE, OETTA, OETTD and OEATT inserts
                    // therefore succeed or roll back together in the catch block.
                    connection=session.getConnection();
                    connection.setAutoCommit(false);

                    // Loads the stored process variables for this process and activity; every
                    // value below comes from this map. Each get(key).toString() needs the key to
                    // be present with a non-null value, otherwise a NullPointerException reaches
                    // the catch block and the whole export is rolled back.
                    ActivityService activityService = ServiceFactory.getActivityService();
                    Map<String,Object> activityContextMap = activityService.getActivityContext(
                            activityContext.getProcessId(),
                            activityContext.getActivityId()
                    );

                    // typ_operacji is compared with exactly two literals below; with any other
                    // value, neither the new-number branch nor the modification branch runs.
                    String typOperacji = activityContextMap.get("typ_operacji").toString();
                    String relacjaBiznesowa=activityContextMap.get("relacja_biznesowa").toString();
                    String rodzajPodmiotu=activityContextMap.get("rodzaj_podmiotu").toString();
                    log.debug("typ_operacji: " + typOperacji);
                    log.debug("relacja_biznesowa: " + relacjaBiznesowa);
                    // kod_kraju_nip is copied unchanged into ISOOETTE and into ISOOETTA of every
                    // address row.
                    String kod_kraju_nip=activityContextMap.get("kod_kraju_nip").toString();

                    // Remains empty when typ_operacji matches neither "Nowy kontrahent" nor
                    // "Modyfikacja", in which case every row is written with an empty counterparty
                    // number.
                    String nr_kontrahenta = ""; 
                    
                    // A new counterparty gets a fresh five-character number from the sequence; see
                    // getNewNumoette for how it is derived.
                    if (typOperacji.compareTo("Nowy kontrahent")==0) {
                        
						nr_kontrahenta = getNewNumoette(database);
						
                    } 
                    
                    // A modification reuses the number already stored in the process under
                    // "nr_kontrahenta".
                    if (typOperacji.compareTo("Modyfikacja")==0) {
                    	nr_kontrahenta = activityContextMap.get("nr_kontrahenta").toString();
                    } 

                	log.debug("-------NUMOETTE nr_kontrahenta: " + nr_kontrahenta);

                    // today is the current date as eight digits (year, month, day) and is the
                    // default for every creation date and the value of every last-modified date
                    // written below.
                    Date actualDate = new Date();
                    DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    String today = formatter.format(actualDate);
  
                    
            		log.debug("-------OETTE - MPM.Dane_Kontrahenta");                    
            		// Columns of the main OETTE row that are written for both operation types; the
            		// trailing comments give the short column code.
            		rowOette.put("NOMOETTE",activityContextMap.get("nazwa_kontrahenta").toString()); //NOM
            		rowOette.put("NUMOETTE",nr_kontrahenta); //NUM
            		rowOette.put("NOROETTE",activityContextMap.get("nazwa_skrocona").toString()); //NOR
            		rowOette.put("ISOOETTE",kod_kraju_nip); //ISO
            		rowOette.put("CEEOETTE",activityContextMap.get("nip").toString()); //CEE
            		//---
            		String status="A";
            		// Status defaults to "A"; it becomes "I" only when the "status" key holds
            		// "Bierny" in any letter case. The same value is written later to ETAOEATT.
            		if (activityContextMap.containsKey("status")) {
                		status = activityContextMap.get("status").toString().compareToIgnoreCase("Bierny") == 0 ? "I" : "A";
                	}
            		rowOette.put("ETAOETTE",status); //ETA
            		//---
            		String typ_rozrachunkowy="";
            		// An explicit, non-empty "typ_rozrachunkowy" wins. Otherwise the code is
            		// derived from relacja_biznesowa and rodzaj_podmiotu: "Dostawca"+"Zewnętrzny"
            		// gives D, "Dostawca"+"Powiązany" gives G, "Klient"+"Zewnętrzny" gives K,
            		// "Klient"+"Powiązany" gives L, "Dostawca gotówkowy" gives D, "Klient
            		// internetowy" gives K, "Pracownik" gives P. Any other combination leaves it
            		// empty.
            		if (activityContextMap.containsKey("typ_rozrachunkowy") && !StringUtils.isEmpty(activityContextMap.get("typ_rozrachunkowy"))) {
            			typ_rozrachunkowy = activityContextMap.get("typ_rozrachunkowy").toString();
            			
            		} else {
            			// The comparisons are exact and case-sensitive, so for example "dostawca"
            			// matches no branch and the code stays "".
            			if (relacjaBiznesowa.compareTo("Dostawca")==0 &&  rodzajPodmiotu.compareTo("Zewnętrzny")==0) {
                    		typ_rozrachunkowy="D";
                    	} else if (relacjaBiznesowa.compareTo("Dostawca")==0 &&  rodzajPodmiotu.compareTo("Powiązany")==0) {
                    		typ_rozrachunkowy="G";
                    	} else if (relacjaBiznesowa.compareTo("Klient")==0 &&  rodzajPodmiotu.compareTo("Zewnętrzny")==0) {
                    		typ_rozrachunkowy="K";
                    	} else if (relacjaBiznesowa.compareTo("Klient")==0 && rodzajPodmiotu.compareTo("Powiązany")==0) {
                    		typ_rozrachunkowy="L";
                    	} else if (relacjaBiznesowa.compareTo("Dostawca gotówkowy")==0) {
                    		typ_rozrachunkowy="D";
                    	} else if (relacjaBiznesowa.compareTo("Klient internetowy")==0) {
                    		typ_rozrachunkowy="K";
                    	} else if (relacjaBiznesowa.compareTo("Pracownik")==0) {
                    		typ_rozrachunkowy="P";
                    	}
            		}

            		rowOette.put("DEVOETTE",activityContextMap.get("waluta_fakturowania").toString()); //DEV
            		rowOette.put("GESOETTE",activityContextMap.get("administrator").toString()); //GES
            		// The creating user falls back to "WORKFLOW" when the process has no
            		// "ucroette" key; unlike dcroette below, an empty value present under the key
            		// is kept as is.
            		String ucroette = "WORKFLOW"; 
            		if (activityContextMap.containsKey("ucroette")) {
            			ucroette = activityContextMap.get("ucroette").toString();
            		}
            		rowOette.put("UCROETTE",ucroette); //UCR Użytkownik który utworzył kartotekę -> jeżeli nie ma to stawiamy "WORKFLOW"
            		String dcroette = today;
            		// The creation date falls back to today both when the key is missing and when
            		// it holds an empty string.
            		if (activityContextMap.containsKey("dcroette") && !activityContextMap.get("dcroette").toString().isEmpty()) {
            			dcroette = activityContextMap.get("dcroette").toString();
            		}
            		rowOette.put("DCROETTE",dcroette); //DCR Data utworzenia kartoteki -> jeżeli nie ma to dzisiejsza
            		rowOette.put("LI3OETTE",activityContextMap.get("kategoria_zakupowa").toString()); //LI3
            		rowOette.put("IC2OETTE",activityContextMap.get("kod_klienta").toString()); //IC2
            		rowOette.put("I11OETTE",activityContextMap.get("kod_grupy_klienckiej").toString()); //I11
            		rowOette.put("I19OETTE",activityContextMap.get("kod_branzy").toString()); //I19
            		rowOette.put("LI1OETTE",activityContextMap.get("kod_przewoznika").toString()); //LI1
            		// ROLOETTE is always "T" for the main row; address rows use "C" and account
            		// rows use "D".
            		rowOette.put("ROLOETTE","T"); //ROL
            		
            		// PR4 is "D/G" only for rodzaj_podmiotu "POWIĄZANY" in any case, else empty.
            		// LAN is "PL" only when kraj equals "POLSKA" ignoring case. A multi-address
            		// value such as "Polska;Niemcy" therefore gives "EN" here, because the whole
            		// string is compared.
            		rowOette.put("PR4OETTE",rodzajPodmiotu.compareToIgnoreCase("POWIĄZANY")==0 ? "D/G": ""); //PR4
            		rowOette.put("LANOETTE",activityContextMap.get("kraj").toString().compareToIgnoreCase("POLSKA")==0 ? "PL": "EN"); //LAN

            		String pr1oette = "";
            		String ic3oette = "";
                    
                    // Two extra classification columns are written only for the exact relation
                    // "Klient".
                    if (relacjaBiznesowa.compareTo("Klient")==0) {
                		rowOette.put("IC1OETTE",activityContextMap.get("klasyfikacja_m2s").toString()); //IC1
                		rowOette.put("LI2OETTE",activityContextMap.get("kod_dynamics_crm").toString()); //LI2
                    }

                    //-------
                    String kod_kraju=activityContextMap.get("kod_kraju").toString().compareTo("PL")==0 ? "23": "23W"; //Im inny kontrahent to tutaj dajemy ten zagraniczny!
                    // For a new counterparty the payment terms (settlement type, payment method,
                    // term code and count, and the tax code) go to slot 1. kod_kraju, computed
                    // just above, is "23" when the process's kod_kraju is exactly "PL" and "23W"
                    // for anything else.
                    if (typOperacji.compareTo("Nowy kontrahent")==0) {
                		rowOette.put("COLOETTE",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                		rowOette.put("RGMOETTE",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                		rowOette.put("RGDOETTE",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                		// String.valueOf is used instead of toString here, so a missing or null
                		// term count is written as the text "null" rather than failing.
                		rowOette.put("RGJOETTE",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ

                        rowOette.put("TVAOETTE",kod_kraju); //TVA

                        // Employees additionally get fixed values for slot 2 of the payment terms
                        // plus their "nr_ewidencyjny" in SIGOETTE.
                        if (relacjaBiznesowa.compareTo("Pracownik")==0) {
                            rowOette.put("COCOETTE","K"); //COC
                            rowOette.put("RG2OETTE","ELPRZ"); //RG2
                            rowOette.put("RD2OETTE","FA"); //RD2
                            rowOette.put("RJ2OETTE","30"); //RJ2
                            rowOette.put("SIGOETTE",activityContextMap.get("nr_ewidencyjny").toString()); //SIG
                            rowOette.put("TV2OETTE","23"); //TV2
                        }

                		// G04 keeps at most the first 20 characters of "wnioskujacy": a
                		// 25-character value is cut to characters 0–19, and a 7-character value is
                		// written whole.
                		rowOette.put("G03OETTE",activityContextMap.get("id_wniosku").toString()); //G03
                		rowOette.put("G04OETTE",activityContextMap.get("wnioskujacy").toString().substring(0,activityContextMap.get("wnioskujacy").toString().length() < 20 ? activityContextMap.get("wnioskujacy").toString().length() : 20)); //G04
                		// TRT "AA" with TMS 1 marks a row of a new counterparty; the modification
                		// branch below writes TRT "S" with TMS 2 instead, and the address and
                		// account rows follow the same 1/2 TMS rule.
                		rowOette.put("TRTOETTE","AA"); //TRT
                		rowOette.put("TMSOETTE",1); //TMS
                        // The IC3 and PR1 values set here are also kept in local variables,
                        // because the OEATT row written later (modification branch) copies them
                        // from there.
                        if (relacjaBiznesowa.compareTo("Klient internetowy")==0) {
                    		rowOette.put("IC3OETTE","INTERN"); //IC3
                        	ic3oette = "INTERN";
                        }
                        if (relacjaBiznesowa.compareTo("Dostawca gotówkowy")==0) {
                        	rowOette.put("PR1OETTE","DOGOT"); //PR1
                        	pr1oette = "DOGOT";
                        }
            		}
                    // nr_relacja_biznesowa selects which of the five payment-term slots (1 to 5) a
                    // modification fills; it is read for both operation types because the OEATT
                    // branch also tests it.
                    String nr = activityContextMap.get("nr_relacja_biznesowa").toString();
                    // For a modification, exactly the slot named by nr receives the settlement
                    // type, payment method, term code, count and tax code; each of the other four
                    // slots is set to empty strings. Example: nr "3" fills CO3/RG3/RD3/RJ3/TV3 and
                    // blanks slots 1, 2, 4 and 5. A value outside "1"–"5" blanks all five slots.
                    if (typOperacji.compareTo("Modyfikacja")==0) {
                    	if (nr.equals("1")) {
                    		rowOette.put("COLOETTE",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RGMOETTE",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                    		rowOette.put("RGDOETTE",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                    		rowOette.put("RGJOETTE",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ

                            rowOette.put("TVAOETTE",kod_kraju); //TVA
                    	} else {
                    		rowOette.put("COLOETTE",""); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RGMOETTE",""); //RGM
                    		rowOette.put("RGDOETTE",""); //RGD
                    		rowOette.put("RGJOETTE",""); //RGJ

                            rowOette.put("TVAOETTE",""); //TVA
                    		
                    	}
                    	if (nr.equals("2")) {
                    		rowOette.put("COCOETTE",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG2OETTE",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                    		rowOette.put("RD2OETTE",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                    		rowOette.put("RJ2OETTE",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ

                            rowOette.put("TV2OETTE",kod_kraju); //TVA
                    	} else {
                    		rowOette.put("COCOETTE",""); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG2OETTE",""); //RGM
                    		rowOette.put("RD2OETTE",""); //RGD
                    		rowOette.put("RJ2OETTE",""); //RGJ

                            rowOette.put("TV2OETTE",""); //TVA

                    	}
                    	if (nr.equals("3")) {
                    		rowOette.put("CO3OETTE",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG3OETTE",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                    		rowOette.put("RD3OETTE",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                    		rowOette.put("RJ3OETTE",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ

                            rowOette.put("TV3OETTE",kod_kraju); //TVA

                    	} else {
                    		rowOette.put("CO3OETTE",""); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG3OETTE",""); //RGM
                    		rowOette.put("RD3OETTE",""); //RGD
                    		rowOette.put("RJ3OETTE",""); //RGJ

                            rowOette.put("TV3OETTE",""); //TVA
                    	}
                    	if (nr.equals("4")) {
                    		rowOette.put("CO4OETTE",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG4OETTE",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                    		rowOette.put("RD4OETTE",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                    		rowOette.put("RJ4OETTE",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ

                            rowOette.put("TV4OETTE",kod_kraju); //TVA

                    	} else {
                    		rowOette.put("CO4OETTE",""); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG4OETTE",""); //RGM
                    		rowOette.put("RD4OETTE",""); //RGD
                    		rowOette.put("RJ4OETTE",""); //RGJ

                            rowOette.put("TV4OETTE",""); //TVA
                    	}
                    	if (nr.equals("5")) {
                    		rowOette.put("CO5OETTE",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG5OETTE",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                    		rowOette.put("RD5OETTE",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                    		rowOette.put("RJ5OETTE",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ

                            rowOette.put("TV5OETTE",kod_kraju); //TVA

                    	} else {
                    		rowOette.put("CO5OETTE",""); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG5OETTE",""); //RGM
                    		rowOette.put("RD5OETTE",""); //RGD
                    		rowOette.put("RJ5OETTE",""); //RGJ

                            rowOette.put("TV5OETTE",""); //TVA
                    	}
                		// Modification-only bookkeeping: TRT "S", TMS 2, PR1 cleared, and the
                		// last-modified user and date set to "WORKFLOW" and today.
                		rowOette.put("TRTOETTE","S"); //TRT
                		rowOette.put("TMSOETTE",2); //TMS
                		rowOette.put("PR1OETTE",""); //PR1
                		rowOette.put("UDMOETTE","WORKFLOW"); //UDM -> użytkownik który ostatnio modyfikował
                		rowOette.put("DDMOETTE",today); //DDM -> data ostatniej modyfikacji

                		// DA1 is written as the literal "?" for every modification.
                		rowOette.put("DA1OETTE","?"); //DA1
                		rowOette.put("G05OETTE",activityContextMap.get("id_wniosku").toString()); //G05
                		rowOette.put("G06OETTE",activityContextMap.get("kod_przewoznika").toString()); //G06
                		rowOette.put("G01OETTE",activityContextMap.get("g01oette").toString()); //G01
                		rowOette.put("LI4OETTE",activityContextMap.get("li4oette").toString()); //LI4
                		rowOette.put("LI5OETTE",activityContextMap.get("li5oette").toString()); //LI5
                        log.debug("NU1OETTE" + activityContextMap.get("nu1oette"));
                		// Like the term count, nu1oette goes through String.valueOf, so a missing
                		// value becomes "null" here; the OEATT row later calls toString on the
                		// same key, which fails for a missing value.
                		rowOette.put("NU1OETTE",String.valueOf(activityContextMap.get("nu1oette"))); //NU1
                		rowOette.put("DA2OETTE",activityContextMap.get("da2oette").toString()); //DA2
                		rowOette.put("RATOETTE",activityContextMap.get("rating").toString()); //RAT
                		rowOette.put("COTOETTE",activityContextMap.get("notowanie").toString()); //COT
                		rowOette.put("FAMOETTE",activityContextMap.get("rodzina").toString()); //FAM
                		rowOette.put("PR2OETTE",activityContextMap.get("pr2oette").toString()); //PR2
                		rowOette.put("PR3OETTE",activityContextMap.get("pr3oette").toString()); //PR3
                		rowOette.put("PR5OETTE",activityContextMap.get("pr5oette").toString()); //PR5
                		rowOette.put("I12OETTE",activityContextMap.get("i12oette").toString()); //I12
                		rowOette.put("I13OETTE",activityContextMap.get("i13oette").toString()); //I13
                		rowOette.put("I16OETTE",activityContextMap.get("i16oette").toString()); //I16
                		rowOette.put("I17OETTE",activityContextMap.get("i17oette").toString()); //I17
                		rowOette.put("I18OETTE",activityContextMap.get("i18oette").toString()); //I18
                		rowOette.put("I20OETTE",activityContextMap.get("i20oette").toString()); //I20
                		rowOette.put("IC6OETTE",activityContextMap.get("ic6oette").toString()); //IC6
                		rowOette.put("IC9OETTE",activityContextMap.get("ic9oette").toString()); //IC9
                		// These further classification columns are copied only for the exact
                		// relation "Klient".
                		if (relacjaBiznesowa.compareTo("Klient")==0) {
                    		rowOette.put("IC3OETTE",activityContextMap.get("ic3oette").toString()); //IC3
                    		rowOette.put("IC4OETTE",activityContextMap.get("ic4oette").toString()); //IC4
                    		rowOette.put("IC7OETTE",activityContextMap.get("ic7oette").toString()); //IC7
                    		rowOette.put("IC8OETTE",activityContextMap.get("ic8oette").toString()); //IC8
                    		rowOette.put("I10OETTE",activityContextMap.get("i10oette").toString()); //I10
                        }
                    }

                    // The main row is logged and inserted before any address, account or
                    // assignment row, all in the same open transaction.
                    logInsertingValues(rowOette);
                    insertRecord("OPS$DBO",session,"OETTE",rowOette);


            		// Address data arrives as parallel semicolon-separated lists, one position per
            		// address. The -1 limit keeps trailing empty entries, so "a;;b;" splits into
            		// four elements. Element i of every list belongs to address i.
            		log.debug("-------OETTA - MPM.Dane_Adresowe");                    
                    String L_kraj = activityContextMap.get("kraj").toString();
                    String[] T_kraj = L_kraj.split(";",-1);
                    String L_kod_kraju = activityContextMap.get("kod_kraju").toString(); 
                    String[] T_kod_kraju = L_kod_kraju.split(";",-1);
                    // Defaults such as "01" here, and "A", "G", today, "CLFPR" and "WORKFLOW"
                    // below, are single values, so they cover only the first address. With two
                    // addresses and a missing key, index 1 is past the end of the array and the
                    // resulting exception rolls the export back.
                    String L_nr_adresu = "01";
                    if (activityContextMap.containsKey("nr_adresu")) {
                    	L_nr_adresu = activityContextMap.get("nr_adresu").toString();
                    }
                    String[] T_nr_adresu = L_nr_adresu.split(";",-1);
                    String L_miasto = activityContextMap.get("miasto").toString();
                    String[] T_miasto = L_miasto.split(";",-1);
                    String L_kod_pocztowy = activityContextMap.get("kod_pocztowy").toString();
                    String[] T_kod_pocztowy = L_kod_pocztowy.split(";",-1);
                    String L_ulica = activityContextMap.get("ulica").toString();
                    String[] T_ulica = L_ulica.split(";",-1);
                    String ulica = "";
                    String L_telefon_1_t = activityContextMap.get("telefon_1_t").toString();
                    String[] T_telefon_1_t = L_telefon_1_t.split(";",-1); //TEL
                    String L_telefon_2_t = activityContextMap.get("telefon_2_t").toString();
                    String[] T_telefon_2_t = L_telefon_2_t.split(";",-1); //GSM
                    String L_osoba_kontaktowa_t = activityContextMap.get("osoba_kontaktowa_t").toString();
                    String[] T_osoba_kontaktowa_t = L_osoba_kontaktowa_t.split(";",-1); //INI
                    String L_osoba_kontaktowa_ksie_t  = activityContextMap.get("osoba_kontaktowa_ksie_t").toString();
                    String[] T_osoba_kontaktowa_ksie_t = L_osoba_kontaktowa_ksie_t.split(";",-1); //INC
                    String L_adres_email_ogolny_t = activityContextMap.get("adres_email_ogolny_t").toString();
                    String[] T_adres_email_ogolny_t = L_adres_email_ogolny_t.split(";",-1); //EML
                    String L_adres_email_zmowieniafa = activityContextMap.get("adres_email_zmowieniafa").toString();
                    String[] T_adres_email_zmowieniafa = L_adres_email_zmowieniafa.split(";",-1); //EM5 do dostawców - EM4 do klientów
                    String L_aktywny = "A";
                    if (activityContextMap.containsKey("aktywny")) {
                    	L_aktywny = activityContextMap.get("aktywny").toString();
                    }
                    String[] T_aktywny = L_aktywny.split(";",-1); //ETA
                    String L_glowny = "G";
                    if (activityContextMap.containsKey("glowny")) {
                    	L_glowny = activityContextMap.get("glowny").toString();
                    }
                    String[] T_glowny = L_glowny.split(";",-1);
                    // Receives the formatted number of the address marked as main; stays empty if
                    // none is, and the last flagged address wins if several are.
                    String tiaoeatt = "";
                    String L_utworzono_dnia = today;
                    if (activityContextMap.containsKey("utworzono_dnia")) {
                    	L_utworzono_dnia = activityContextMap.get("utworzono_dnia").toString();
                    }
                    String[] T_utworzono_dnia = L_utworzono_dnia.split(";",-1);
                    String L_przeznaczenie = "CLFPR";
                    if (activityContextMap.containsKey("przeznaczenie")) {
                    	L_przeznaczenie = activityContextMap.get("przeznaczenie").toString();
                    }
                    String[] T_przeznaczenie = L_przeznaczenie.split(";",-1);

                    String L_utworzyl = "WORKFLOW";
                    if (activityContextMap.containsKey("utworzyl")) {
                    	L_utworzyl = activityContextMap.get("utworzyl").toString();
                    }
                    String[] T_utworzyl = L_utworzyl.split(";",-1);
                    
                	// The number of address rows equals the number of entries in kod_kraju. Every
                	// other list must have at least as many entries, or an
                	// ArrayIndexOutOfBoundsException aborts and rolls back the export. Because
                	// rowOetta is reused, a column set only for an earlier address stays in the
                	// map for later rows unless overwritten.
                	for (int i = 0; i < T_kod_kraju.length; i++) {


                		rowOetta.put("TIEOETTA",nr_kontrahenta); //TIE
                        rowOetta.put("NOROETTA",activityContextMap.get("nazwa_skrocona").toString()); //NOR
                		rowOetta.put("CEEOETTA", activityContextMap.get("nip").toString()); //CEE

                        // New counterparties get the full name and TMS 1; modifications instead
                        // get SIR, the last-modified fields, TMS 2 and two extra e-mail columns.
                        // With any other operation type neither block runs.
                        if (typOperacji.compareTo("Nowy kontrahent")==0) {
                            rowOetta.put("NOMOETTA",activityContextMap.get("nazwa_kontrahenta").toString()); //NOM
                            rowOetta.put("TMSOETTA",1); //TMS
                        }
                        if (typOperacji.compareTo("Modyfikacja")==0) {
                    		rowOetta.put("SIROETTA",nr_kontrahenta); //SIR
                    		rowOetta.put("DDMOETTA",today); //DDM
                    		rowOetta.put("TMSOETTA",2); //TMS
                    		rowOetta.put("TRTOETTA","S"); //TRT
                    		rowOetta.put("UDMOETTA","WORKFLOW"); //UDM -> użytkownik który ostatnio modyfikował 
                    		rowOetta.put("EM2OETTA",activityContextMap.get("adres_email_2").toString()); //EM2
                    		rowOetta.put("EM3OETTA",activityContextMap.get("adres_email_3").toString()); //EM3
                        }

                		// The address number is parsed and zero-padded to two digits: "1" becomes
                		// "01", "12" stays "12". A non-numeric entry throws NumberFormatException,
                		// which rolls back the export.
                		rowOetta.put("NUMOETTA",String.format("%02d", Integer.parseInt(T_nr_adresu[i]))); //NUM
                		rowOetta.put("LANOETTA",T_kraj[i].compareToIgnoreCase("POLSKA")==0 ? "PL": "EN"); //LAN
                		rowOetta.put("PAYOETTA",T_kod_kraju[i]); //PAY
                		rowOetta.put("ISOOETTA",kod_kraju_nip); //ISO
                		rowOetta.put("VILOETTA",T_miasto[i]); //VIL
                		rowOetta.put("PTTOETTA", T_kod_pocztowy[i]); //PTT

                		// The street is spread over up to three 32-character columns. A
                		// 70-character street gives AD1 characters 0–31, AD2 32–63 and AD3 64–69.
                		// Characters beyond the 96th are not written, and a street of 32
                		// characters or fewer sets AD1 only.
                		ulica = T_ulica[i];
                		rowOetta.put("AD1OETTA", ulica.substring(0,ulica.length() >= 32 ? 32 : ulica.length())); //AD1
                		
                		if (ulica.length() > 32) {
                    		rowOetta.put("AD2OETTA", ulica.substring(32,ulica.length() >= 64 ? 64 : ulica.length())); //AD2
                    	}
                		if (ulica.length() > 64) {
                    		rowOetta.put("AD3OETTA", ulica.substring(64,ulica.length() >= 96 ? 96 : ulica.length())); //AD3
                    	}
                		rowOetta.put("TELOETTA",T_telefon_1_t[i]); //TEL
                		rowOetta.put("GSMOETTA",T_telefon_2_t[i]); //GSM
                		rowOetta.put("INIOETTA",T_osoba_kontaktowa_t[i]); //INI
                		rowOetta.put("INCOETTA",T_osoba_kontaktowa_ksie_t[i]); //INC
                		rowOetta.put("EMLOETTA",T_adres_email_ogolny_t[i]); //EML
                        // The order/invoice e-mail goes to EM4 for the exact relation "Klient" and
                        // to EM5 for "Dostawca"; other relations write neither.
                        if (relacjaBiznesowa.compareTo("Klient")==0) {
                    		rowOetta.put("EM4OETTA",T_adres_email_zmowieniafa[i]); //EM4
                        }
                        if (relacjaBiznesowa.compareTo("Dostawca")==0) {
                    		rowOetta.put("EM5OETTA",T_adres_email_zmowieniafa[i]); //EM5
                        }
                        //wartość BOOL: "A" = tak, "I" = nie
                		rowOetta.put("ETAOETTA",T_aktywny[i].compareToIgnoreCase("true")==0 ? "A": "I"); //ETA
                		// The flags are compared with the text "true", ignoring case. The
                		// single-value defaults "A" and "G" are not "true", so without those keys
                		// the address is written with ETA "I" and an empty TYP.
                		rowOetta.put("TYPOETTA",T_glowny[i].compareToIgnoreCase("true")==0 ? "G": ""); //TYP
                		
                		// The main address's padded number is remembered for TIAOEATT in the OEATT
                		// row.
                		if (T_glowny[i].compareToIgnoreCase("true")==0) {
                			tiaoeatt = String.format("%02d", Integer.parseInt(T_nr_adresu[i]));
                		}

                		// Creation date, purpose and creating user come from the parallel lists,
                		// or from their single default value for the first address.
                		rowOetta.put("DCROETTA",T_utworzono_dnia[i]); //DCR 
                		rowOetta.put("DESOETTA",T_przeznaczenie[i]); //DES 
                		rowOetta.put("UCROETTA",T_utworzyl[i]); //UCR 

                		rowOetta.put("DEVOETTA",activityContextMap.get("waluta_fakturowania").toString()); //DEV 
                		rowOetta.put("JUROETTA",activityContextMap.get("forma_prawna").toString()); //JUR 
                		rowOetta.put("ROLOETTA","C"); //ROL 

                        // One OETTA row is inserted per loop pass, so the same map instance
                        // supplies every row.
                        logInsertingValues(rowOetta);
                        insertRecord("OPS$DBO",session,"OETTA",rowOetta);                        
                    }

                    log.debug("-------OETTD - MPM.Dane_Bankowe");                    
                    // Receives the padded number of the account whose purpose flag is "true"; it
                    // stays empty when there are no accounts or none is flagged, and is later
                    // written to TIDOEATT.
                    String tidoeatt = "";
                    // The account block runs only when the account list string is non-empty;
                    // otherwise no OETTD row is written.
                    if (activityContextMap.get("numer_rachunku_bankoweg").toString().length()>0) {

                        log.debug("Liczba rachunków bankowych: " + activityContextMap.get("numer_rachunku_bankoweg").toString().length());
                        // Unlike the address lists, this split has no limit argument, so trailing
                        // empty entries are dropped: "X1;X2;" yields two accounts. The account
                        // count comes from this list, and the other bank lists must be at least as
                        // long.
                        List<String> nrRachunkowBankowychIban = Arrays.asList(activityContextMap.get("numer_rachunku_bankoweg").toString().split(";"));

                    	// As with addresses, each default here is a single value, so it covers
                    	// only the first account.
                    	String L_nr_rachunku = "01";
                    	if (activityContextMap.containsKey("nr_rachunku")) {
                    		L_nr_rachunku = activityContextMap.get("nr_rachunku").toString();
                    	}
                        String[] T_nr_rachunku = L_nr_rachunku.split(";",-1); //NUM
                    	String L_przeznaczenie_p = "P";
                    	if (activityContextMap.containsKey("przeznaczenie_p")) {
                    		L_przeznaczenie_p = activityContextMap.get("przeznaczenie_p").toString();
                    	}
                        String[] T_przeznaczenie_p = L_przeznaczenie_p.split(";",-1); //Due P
                    	String L_aktywny_b = "A";
                    	if (activityContextMap.containsKey("aktywny_b")) {
                    		L_aktywny_b = activityContextMap.get("aktywny_b").toString();
                    	}
                        String[] T_aktywny_b = L_aktywny_b.split(";",-1); //ETA
                		String L_utworzyl_b = "WORKFLOW";
                    	if (activityContextMap.containsKey("utworzyl_b") && !activityContextMap.get("utworzyl_b").toString().isEmpty()) {
                    		L_utworzyl_b = activityContextMap.get("utworzyl_b").toString();
                    		log.debug("UCROETTD L_utworzyl_b |"+L_utworzyl_b+"|");
                    	}
                        String[] T_utworzyl_b = L_utworzyl_b.split(";",-1); //UCR
                		String L_utworzono_dnia_b = today;
                    	if (activityContextMap.containsKey("utworzono_dnia_b") && !activityContextMap.get("utworzono_dnia_b").toString().isEmpty()) {
                    		L_utworzono_dnia_b = activityContextMap.get("utworzono_dnia_b").toString();
                    		log.debug("DCROETTD L_utworzono_dnia_b |"+L_utworzono_dnia_b+"|");
                    	}
                        String[] T_utworzono_dnia_b = L_utworzono_dnia_b.split(";",-1); //DCR


                    	// One OETTD row per account. rowOettd is reused, so keys written only for
                    	// modifications stay in place but are overwritten on each pass.
                    	for (int i = 0; i < nrRachunkowBankowychIban.size(); i++) {
                    		String numerRachunku = nrRachunkowBankowychIban.get(i);
                    		
                    		rowOettd.put("TIEOETTD",nr_kontrahenta); //TIE
                    		// The account's sequence number is zero-padded the same way as address
                    		// numbers, e.g. "2" becomes "02".
                    		rowOettd.put("NUMOETTD",String.format("%02d", Integer.parseInt(T_nr_rachunku[i]))); 
                    		rowOettd.put("BNQOETTD",".");
                    		rowOettd.put("BNROETTD",".");
                    		// A purpose flag of "true" gives DES "P" and records this account as
                    		// the main one for OEATT; any other value, including the default "P",
                    		// gives "D".
                    		rowOettd.put("DESOETTD",T_przeznaczenie_p[i].compareToIgnoreCase("true")==0 ? "P": "D");
                    		
                    		if (T_przeznaczenie_p[i].compareToIgnoreCase("true")==0) {
                    			tidoeatt = String.format("%02d", Integer.parseInt(T_nr_rachunku[i]));
                    		}
                    		// For a non-empty account string, PAY takes its first two characters
                    		// and DCP everything after the fourth: "AB12CDEF" gives PAY "AB" and
                    		// DCP "CDEF". BIC is taken from "swift" and is the same for every
                    		// account. A non-empty entry shorter than four characters throws and
                    		// rolls back the export.
                    		rowOettd.put("BICOETTD", numerRachunku.length() > 0 ? activityContextMap.get("swift").toString() : "");
                    		rowOettd.put("CCTOETTD","");
                    		rowOettd.put("DCPOETTD", numerRachunku.length() > 0 ? numerRachunku.substring(4) : "");
                    		rowOettd.put("PAYOETTD", numerRachunku.length() > 0 ? numerRachunku.substring(0,2) : "");
                    		// Active flag: "true" in any case gives "A"; anything else, including
                    		// the default "A", gives "I".
                    		rowOettd.put("ETAOETTD",T_aktywny_b[i].compareToIgnoreCase("true")==0 ? "A": "I");
                    		rowOettd.put("ROLOETTD","D");

                    		rowOettd.put("UCROETTD",T_utworzyl_b[i]); 
                    		rowOettd.put("DCROETTD",T_utworzono_dnia_b[i]); 

                    		// TMS distinguishes new (1) from modified (2) accounts; modifications
                    		// also get TRT "S", the last-modified user and date, and CBN ".".
                    		if (typOperacji.compareTo("Nowy kontrahent")==0) {
                        		rowOettd.put("TMSOETTD",1);
                            }
                    		if (typOperacji.compareTo("Modyfikacja")==0) {
                        		rowOettd.put("TMSOETTD",2);
                        		rowOettd.put("TRTOETTD","S");
                        		rowOettd.put("UDMOETTD","WORKFLOW"); //UDM -> użytkownik który ostatnio modyfikował 
                        		rowOettd.put("DDMOETTD",today); //DDM
                        		rowOettd.put("CBNOETTD","."); 
                            }

                            logInsertingValues(rowOettd);
                            insertRecord("OPS$DBO",session,"OETTD",rowOettd); 
                        }
                    }
                    

                    log.debug("-------OEATT - MPM.Dane_Przypisanie - nr " + nr);
            		// The assignment row always carries the counterparty number and the fixed
            		// establishment code "DSSSL".
            		rowOeatt.put("TIEOEATT",nr_kontrahenta); //TIE
            		rowOeatt.put("ETSOEATT","DSSSL");

                    // Slot 1 payment terms go into OEATT for every new counterparty and for a
                    // modification whose nr is "1", matching what was written to OETTE.
                    if (typOperacji.compareTo("Nowy kontrahent")==0 || (typOperacji.compareTo("Modyfikacja")==0 && nr.equals("1"))) {
                		rowOeatt.put("COLOEATT",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                		rowOeatt.put("RGMOEATT",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                		rowOeatt.put("RGJOEATT",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ
                		rowOeatt.put("RGDOEATT",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                		rowOeatt.put("TVAOEATT",kod_kraju); //TVA
                    } else {
                		rowOette.put("COLOEATT",""); //Zamist COL bo nie podajemy para przeniesie
                		rowOette.put("RGMOEATT",""); //RGM
                		rowOette.put("RGJOEATT",""); //RGJ
                		rowOette.put("RGDOEATT",""); //RGD
                		rowOette.put("TVAOEATT",""); //TVA
                    }

                    // New employees get the same fixed slot 2 values as in OETTE; every new
                    // counterparty gets TMS 1.
                    if (typOperacji.compareTo("Nowy kontrahent")==0) {
                        if (relacjaBiznesowa.compareTo("Pracownik")==0) {
                            rowOeatt.put("COCOEATT","K"); //COC
                            rowOeatt.put("RG2OEATT","ELPRZ"); //RG2
                            rowOeatt.put("RJ2OEATT","30"); //RJ2
                            rowOeatt.put("RD2OEATT","FA"); //RD2
                            rowOeatt.put("TV2OEATT","23"); //TV2
                        }

                        rowOeatt.put("TMSOEATT",1); //TMS
                    }
            		// TIA and TID are the padded numbers of the main address and the main account
            		// found in the loops above, or empty if none was flagged; ETA repeats the
            		// OETTE status.
            		rowOeatt.put("TIAOEATT",tiaoeatt); //TIA
            		rowOeatt.put("TIDOEATT",tidoeatt);
            		rowOeatt.put("ETAOEATT",status); //ETA

            		String dcroeatt = today;
            		if (activityContextMap.containsKey("dcroeatt") && !activityContextMap.get("dcroeatt").toString().isEmpty()) {
            			dcroeatt = activityContextMap.get("dcroeatt").toString();
            		}
            		rowOette.put("UCROETTE",dcroeatt);

            		String ucroeatt = "WORKFLOW";
            		if (activityContextMap.containsKey("ucroeatt") && !activityContextMap.get("ucroeatt").toString().isEmpty()) {
            			ucroeatt = activityContextMap.get("ucroeatt").toString();
            		}
            		rowOette.put("UCROETTE",ucroeatt); //UCR Użytkownik który utworzył kartotekę -> jeżeli nie ma to stawiamy "WORKFLOW"
                    // For a modification, the OEATT slot named by nr (2 to 5) receives the same
                    // payment terms as in OETTE. The block then copies the modification
                    // bookkeeping and classification values, mostly from the same context keys the
                    // OETTE row used.
                    if (typOperacji.compareTo("Modyfikacja")==0) {
                    	if (nr.equals("2")) {
                    		rowOeatt.put("COCOEATT",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                    		rowOeatt.put("RG2OEATT",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                    		rowOeatt.put("RJ2OEATT",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ
                    		rowOeatt.put("RD2OEATT",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                    		rowOeatt.put("TV2OEATT",kod_kraju); //TVA
                    	} else {
                    		rowOette.put("COCOEATT",""); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG2OEATT",""); //RGM
                    		rowOette.put("RJ2OEATT",""); //RGJ
                    		rowOette.put("RD2OEATT",""); //RGD
                    		rowOette.put("TV2OEATT",""); //TVA
                    		
                    	}
                    	if (nr.equals("3")) {
                    		rowOeatt.put("CO3OEATT",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                    		rowOeatt.put("RG3OEATT",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                    		rowOeatt.put("RJ3OEATT",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ
                    		rowOeatt.put("RD3OEATT",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                    		rowOeatt.put("TV3OEATT",kod_kraju); //TVA
                    	} else {
                    		rowOette.put("CO3OEATT",""); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG3OEATT",""); //RGM
                    		rowOette.put("RJ3OEATT",""); //RGJ
                    		rowOette.put("RD3OEATT",""); //RGD
                    		rowOette.put("TV3OEATT",""); //TVA
                    	}
                    	if (nr.equals("4")) {
                    		rowOeatt.put("CO4OEATT",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                    		rowOeatt.put("RG4OEATT",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                    		rowOeatt.put("RJ4OEATT",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ
                    		rowOeatt.put("RD4OEATT",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                    		rowOeatt.put("TV4OEATT",kod_kraju); //TVA
                    	} else {
                    		rowOette.put("CO4OEATT",""); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG4OEATT",""); //RGM
                    		rowOette.put("RJ4OEATT",""); //RGJ
                    		rowOette.put("RD4OEATT",""); //RGD
                    		rowOette.put("TV4OEATT",""); //TVA
                    	}
                    	if (nr.equals("5")) {
                    		rowOeatt.put("CO5OEATT",typ_rozrachunkowy); //Zamist COL bo nie podajemy para przeniesie
                    		rowOeatt.put("RG5OEATT",activityContextMap.get("sposob_platnosci_kod").toString().toUpperCase()); //RGM
                    		rowOeatt.put("RJ5OEATT",String.valueOf(activityContextMap.get("termin_platnosci_liczba"))); //RGJ
                    		rowOeatt.put("RD5OEATT",activityContextMap.get("termin_platnosci_kod").toString()); //RGD
                    		rowOeatt.put("TV5OEATT",kod_kraju); //TVA
                    	} else {
                    		rowOette.put("CO5OEATT",""); //Zamist COL bo nie podajemy para przeniesie
                    		rowOette.put("RG5OEATT",""); //RGM
                    		rowOette.put("RJ5OEATT",""); //RGJ
                    		rowOette.put("RD5OEATT",""); //RGD
                    		rowOette.put("TV5OEATT",""); //TVA
                    	}
                		rowOeatt.put("TMSOEATT",2); //TMS
                		rowOeatt.put("RATOEATT",activityContextMap.get("rating").toString()); //RAT
                		rowOeatt.put("COTOEATT",activityContextMap.get("notowanie").toString()); //COT
                		rowOeatt.put("TRTOEATT","S"); //TRT
                		rowOeatt.put("GESOEATT",activityContextMap.get("administrator").toString()); //GES
                		// PR1 and IC3 come from the locals set in the new-counterparty branch; in
                		// a modification run that branch does not execute, so both are written as
                		// empty strings.
                		rowOeatt.put("PR1OEATT",pr1oette); //PR1
                		rowOeatt.put("PR2OEATT",activityContextMap.get("pr2oette").toString()); //PR2
                		rowOeatt.put("PR3OEATT",activityContextMap.get("pr3oette").toString()); //PR3
                		rowOeatt.put("PR4OEATT",rodzajPodmiotu.compareToIgnoreCase("POWIĄZANY")==0 ? "D/G": ""); //PR4
                		rowOeatt.put("PR5OEATT",activityContextMap.get("pr5oette").toString()); //PR5
                		rowOeatt.put("UDMOEATT","WORKFLOW"); //UDM -> użytkownik który ostatnio modyfikował 
                		rowOeatt.put("DDMOEATT",today); //DDM -> data ostatniej modyfikacji
                		rowOeatt.put("DA2OEATT",activityContextMap.get("da2oette").toString()); //DA2
                		rowOeatt.put("G01OEATT",activityContextMap.get("g01oette").toString()); //G01
                		rowOeatt.put("G05OEATT",activityContextMap.get("id_wniosku").toString()); //G05
                		rowOeatt.put("G06OEATT",activityContextMap.get("kod_przewoznika").toString()); //G06
                		rowOeatt.put("I11OEATT",activityContextMap.get("kod_grupy_klienckiej").toString()); //I11
                		rowOeatt.put("I12OEATT",activityContextMap.get("i12oette").toString()); //I12
                		rowOeatt.put("I13OEATT",activityContextMap.get("i13oette").toString()); //I13
                		rowOeatt.put("I16OEATT",activityContextMap.get("i16oette").toString()); //I16
                		rowOeatt.put("I19OEATT",activityContextMap.get("kod_branzy").toString()); //I19
                		rowOeatt.put("IC2OEATT",activityContextMap.get("kod_klienta").toString()); //IC2
                		rowOeatt.put("IC3OEATT",ic3oette); //IC3
                		rowOeatt.put("LI1OEATT",activityContextMap.get("kod_przewoznika").toString()); //LI1
                		rowOeatt.put("LI3OEATT",activityContextMap.get("kategoria_zakupowa").toString()); //LI3
                		rowOeatt.put("LI4OEATT",activityContextMap.get("li4oette").toString()); //LI4
                		rowOeatt.put("LI5OEATT",activityContextMap.get("li5oette").toString()); //LI5
                		rowOeatt.put("NU1OEATT",activityContextMap.get("nu1oette").toString()); //NU1
                        // As in OETTE, the client-only classification columns are copied only for
                        // the exact relation "Klient".
                        if (relacjaBiznesowa.compareTo("Klient")==0) {
                    		rowOeatt.put("I10OEATT",activityContextMap.get("i10oette").toString()); //I10
                    		rowOeatt.put("IC1OEATT",activityContextMap.get("klasyfikacja_m2s").toString()); //IC1
                    		rowOeatt.put("IC4OEATT",activityContextMap.get("ic4oette").toString()); //IC4
                    		rowOeatt.put("IC7OEATT",activityContextMap.get("ic7oette").toString()); //IC7
                    		rowOeatt.put("IC8OEATT",activityContextMap.get("ic8oette").toString()); //IC8
                    		rowOeatt.put("LI2OEATT",activityContextMap.get("kod_dynamics_crm").toString()); //LI2
                        }
                    }
                    
                    

                    // The assignment row is the last insert; the commit after it makes all rows
                    // written in this run visible at once.
                    logInsertingValues(rowOeatt);
                    insertRecord("OPS$DBO",session,"OEATT",rowOeatt);
                    
                    connection.commit();
                }
                catch (Exception e) {	
                	// The connection is null only if getConnection itself failed; otherwise every
                	// insert made so far in this run is undone.
                	if (connection != null) {
                		connection.rollback();
                	}
                    log.debug("-------ExportDataPZK exception-------");
                    log.error(e.getMessage(), e);
                    
                    // The failure is also posted as a comment on the same process and activity
                    // under the user id "admin", with the exception message appended to a fixed
                    // prefix.
                    CommentService comments = ServiceFactory.getCommentService();
                    
                    Comment comment = new Comment();
                    comment.setActivityId(activityContext.getActivityId());
                    comment.setComment("Błąd wysyłania danych do Qualiaca. Przyczyna:"+e.getMessage());
                    comment.setProcessId(activityContext.getProcessId());
                    comment.setUserId("admin");
                    comment.setTimestamp(new Date().getTime());
                    comments.createComment(comment);
                    
                    // Rethrowing lets withinSession and the caller of execute see the failure,
                    // after the rollback and the comment are done.
                    throw e;
                }
                return null;
            }

        });
    }



    /**
     * Builds a Record for the table, qualified by the schema when the schema string has text,
     * copies every map entry into it as a column, and inserts it through the session. It always
     * returns true; failures surface only as exceptions from the session calls.
     */
    private boolean insertRecord(String dbSchema, DatabaseSession session, String tableName, Map<String, Object> row) {
    	com.valdador.dbexplorer.database.Record record = StringUtils.hasText(dbSchema) ? session.createRecord(dbSchema, tableName) : session.createRecord(tableName);
        setRecordData(record, row);
        session.insert(record);
        return true;
    }

    /**
     * Copies each map entry into the record as a column value, in the map's iteration order, which
     * a HashMap does not fix.
     */
    private void setRecordData(com.valdador.dbexplorer.database.Record record, Map<String, Object> row) {
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            record.set(entry.getKey(), entry.getValue());
        }
    }
    
    /**
     * Produces the next counterparty number as a five-character string that counts down from 99999
     * as the sequence value grows.
     */
    private String getNewNumoette(Database database) {

        SequenceService sequenceService = ServiceFactory.getSequenceService();
        
        String sequenceName = "pzk_export_data";
        
        
        long lNNNN = 0;

        // On first use the sequence is created with arguments 1, 1, and its current value is read
        // instead of advancing it; every later call takes the next value.
        if (!sequenceService.sequenceExist(sequenceName)) {
        	
        	sequenceService.createSequence(sequenceName, 1, 1);
        	
        	lNNNN = sequenceService.getCurrentSequenceValue(sequenceName);
        	
        } else {
        
			lNNNN = sequenceService.getNextSequenceValue(sequenceName);

        }

        
		//NUMOETTE = 99999 - sekwencja, dopełnione zerami do 5 znaków.
		long resultValue = (long)99999 - lNNNN;
		
		// Worked example: sequence value 1 gives 99998, padded to "0000099998", and the last five
		// characters are "99998". Value 99999 gives "00000". The result is a five-digit number
		// only while the sequence value stays between 0 and 99999.
		String resultValueString = String.valueOf(resultValue);
		resultValueString = "00000" + resultValueString;
		
		// Keeping the last five characters both pads short values with zeros and discards the
		// extra leading zeros added above.
		return resultValueString.substring(resultValueString.length() - 5);

    }
    

	/**
	 * Writes each column name and value at debug level. Any exception raised while logging is
	 * caught and logged, so logging cannot abort the export.
	 */
	private void logInsertingValues(Map<String, Object> rowOette) {
        try {
        	  
             for(String keys : rowOette.keySet()){
     			log.debug(keys + ":" + rowOette.get(keys));
             }
            
            
        }catch (Exception e) {
            log.error(e.getMessage(), e);
        }


	}
}
