/*
 * Exports an invoice header from process variables to an external database through a stored
 * procedure, at most once per invoice. execute skips the call when invoice-id already holds a
 * value. Otherwise it reads amounts, dates and supplier data from the activity context and opens a
 * JDBC connection from DatabaseExplorer by db-name. It binds 34 inputs and 3 outputs and stores
 * either the returned id or the returned error text. The date helpers turn yyyy-MM-dd text into
 * java.sql.Date and give null when parsing fails.
 */
package com.valdador.plugin.fibaro;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.plugin.fibaro.categories.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class InsertInvoiceHeader {


    /**
     * Injected by Spring, which is why execute is an instance method here; the instance must come
     * from the container for this field to be set.
     */
    @Autowired
    private DatabaseExplorer dbex;

    public static Logger log = Logger.getLogger(InsertInvoiceHeader.class);
    /**
     * Pattern matches the text form of the date variables, which are converted through toString
     * before parsing.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
            builder
                    .id("insertHeader")
                    .name("Wstawianie nagłówka faktury")
                    .description("")
                    .icon(SilkIconPack.APPLICATION_CASCADE)
                    .category(Categories.FIBARO)
                    .parameter()
                        .id("invoice-id")
                        .name("Id faktury w Impuls")
                        .description("")
                        .type(Types.VARIABLE)
                        .create()
                    .parameter()
                        .id("export-status")
                        .name("Status faktury w Impuls")
                        .description("")
                        .type(Types.VARIABLE)
                        .create()
                    .parameter()
                        .id("db-name")
                        .name("Nazwa bazy")
                        .description("")
                        .type(Types.STRING)
                        .create();
    }

    public void execute(
            @Param("invoice-id") Variable invoiceId,
            @Param("export-status") Variable exportStatus,
            @Param("db-name") String dbName,
            ActivityContextMap activityCtxMap
    ) throws Exception {
        log.debug("Starting InsertInvoiceHeader...");

        boolean check = false;
        Connection con = null;
        
        try {
        
            Map<String, Variable> ctx = activityCtxMap.getVariables();

            log.error("Header export procedure for process: " + activityCtxMap.getProcessId());

            String bookingId = (String) invoiceId.getValue();
            String bookingStatus = (String) exportStatus.getValue();

            // A non-blank booking id means the header was already exported, so re-running the step
            // does not insert it twice.
            if(StringUtils.isBlank(bookingId)){

                // Get year from system
                String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
                // Keeps the last two digits of the four-digit year, later parsed as the fiscal
                // year for parameter 2.
                year = year.substring(2,4);
                Date currentDate = new Date();
                // Get necessary variables from workflow context
                double dInvoiceNetPLN = (Double)ctx.get("kwota_netto_pln").getValue();
                double dInvoiceGrossPLN = (Double)ctx.get("kwota_brutto_pln").getValue();
                double dInvoiceNet = (Double)ctx.get("kwota_netto_w_walucie").getValue();
                double dInvoiceGross = (Double)ctx.get("kwota_brutto_w_walucie").getValue();
                // VAT is derived as gross minus net, e.g. 1230.00 - 1000.00 = 230.00, separately
                // for the PLN and currency amounts.
                double dInvoiceVatPLN = dInvoiceGrossPLN - dInvoiceNetPLN;
                double dInvoiceVat = dInvoiceGross - dInvoiceNet;
                double dExchangeRate = (Double)ctx.get("kurs_waluty").getValue();
                LocalDate dInvoiceDate = (LocalDate)ctx.get("data_wystawienia_dokume").getValue();
                // Joda LocalDate prints as yyyy-MM-dd, the same pattern sdf parses.
                String sInvoiceDate = dInvoiceDate.toString();
                String paymentType = (String)ctx.get("forma_platnosci").getValue();
                String paymentTypeCode = (String)ctx.get("kod_formy_platnosci").getValue();

                double paidWithCashPLN = 0d;
                double paidWithCash = 0d;
                // Only cash payment records the full gross amounts as paid from cash; any other
                // payment type sends zeros.
                if(paymentType.equalsIgnoreCase("gotówka")){
                    paidWithCashPLN = dInvoiceGrossPLN;
                    paidWithCash = dInvoiceGross;
                }
                // Exchange rate date is the issue date plus one day; Calendar carries over month
                // ends, so the last day of a month becomes the first of the next.
                String sExchangeRateDate = sdf.format(addDays(sdf.parse(sInvoiceDate)));

                // HTTP link
                String wfInvId = (String)ctx.get("id_dokumentu").getValue();
                // The link is the HTTPLink property followed directly by the archive viewer path,
                // so the property must end with a path separator.
                String httplink = SystemProperties.getString("HTTPLink");
                StringBuilder linkSb = new StringBuilder();
                linkSb.append(httplink);
                linkSb.append("ShowDocumentFromArchive.do?type=docclass&objectName=Faktury&indexName=Id%20dokumentu&value=");
                linkSb.append(wfInvId);

                // Call procedure
                Database db = dbex.get(dbName);
                // Assigned to con so that the finally block closes it whether or not the call
                // succeeds.
                con = db.openSession().getConnection();
                // 37 placeholders: positions 1–34 are inputs and 35–37 outputs, in the procedure's
                // own parameter order.
                String query = "{call fibar_valdador_fibar.insert_fs3 (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
                CallableStatement statement = con.prepareCall(query);
                
                statement.setString(1, "1"); // Wartosc domyślna
                statement.setInt(2, Integer.parseInt(year)); //Rok księgowy
                statement.setString(3, (String)ctx.get("rodzaj_faktury").getValue()); //rodzaj
                statement.setString(4, (String)ctx.get("numer_faktury").getValue()); //numer
                // If the date text fails to parse, convertUtilToSql returns null and setDate binds
                // SQL NULL.
                statement.setDate(5, convertUtilToSql(ctx.get("data_wystawienia_dokume").getValue().toString())); //data wystawienia
                statement.setDate(6, convertUtilToSql(ctx.get("data_wplywu_dokumentu").getValue().toString())); //data wpływu
                statement.setDouble(7, dInvoiceNetPLN); //netto baza
                statement.setDouble(8, dInvoiceVatPLN); //vat baza
                statement.setDouble(9, dInvoiceGrossPLN); //Brutto
                statement.setDouble(10, paidWithCashPLN); //wypłacone z kasy 
                statement.setString(11, null); // data płatności
                statement.setDate(12, convertUtilToSql(ctx.get("data_wplywu_dokumentu").getValue().toString())); //Data wpływu
                // The supplier number must be numeric text or parseInt throws; the same value is
                // bound again at position 24.
                statement.setInt(13, Integer.parseInt((String)ctx.get("nr_dostawcy").getValue())); //nr księgowy
                statement.setString(14, (String)ctx.get("nip").getValue()); //nip
                statement.setString(15, (String)ctx.get("uwagi").getValue()); //komentarz
                statement.setString(16, (String)ctx.get("waluta").getValue()); //Kod waluty
                statement.setDouble(17, dExchangeRate); // kurs
                statement.setDouble(18, dInvoiceNet); //kwota waluta 
                statement.setDouble(19, paidWithCash); //Wypłacone z kasy dok w walucie
                statement.setInt(20, Integer.parseInt(paymentTypeCode)); //Kod formy płatności
                statement.setDate(21, convertUtilToSql(ctx.get("termin_platnosci").getValue().toString())); // termin płatności
                statement.setString(22, null); // Data wypłaty
                statement.setString(23, (String)ctx.get("nr_rachunku_bankowego").getValue()); //Numer bank rachunku
                statement.setInt(24, Integer.parseInt((String)ctx.get("nr_dostawcy").getValue())); //Kod schematu księgowego 
                statement.setString(25, (String)ctx.get("nip").getValue()); //nip
                statement.setDouble(26, dInvoiceNet); //waluta netto
                statement.setDouble(27, dInvoiceVat); //waluta VAT
                statement.setString(28, null); // Symbol konta płatności kasa bank
                statement.setDate(29, convertUtilToSql(sExchangeRateDate)); //Data kursu waluty
                statement.setString(30, wfInvId); // Id faktury wf
                statement.setString(31, linkSb.toString()); //link do dokumentu
                statement.setString(32, (String)ctx.get("_id_faktury_korygowanej").getValue()); // Id faktury korygowanej ( jeżeli to faktura typu korekta)
                // These two go through the OrNull helpers, so a missing or blank variable binds
                // NULL; every other ctx.get above throws NullPointerException when its key is
                // absent.
                statement.setString(33, getContextStringOrNull(ctx, "numer_ksef"));
                statement.setDate(34, getContextDateOrNull(ctx, "data_ksef"));
                
                statement.registerOutParameter(35, java.sql.Types.VARCHAR); //id wewnetrzne faktury InvId
                statement.registerOutParameter(36, java.sql.Types.VARCHAR); //Opis błędu Komentarz
                statement.registerOutParameter(37, java.sql.Types.VARCHAR); // Pozostałe dane adnotacje
                statement.execute();

                String out1 = statement.getString(35); //id wewnetrzne faktury InvId
                String out2 = statement.getString(36); //Opis błędu Komentarz
                String out3 = statement.getString(37);// Pozostałe dane adnotacje

                // A positive id means success; a null or non-numeric out1 throws
                // NumberFormatException, and the catch then sets the status to "error".
                if(Integer.parseInt(out1) > 0){
                    bookingId = out1;
                    bookingStatus = "";
                    log.debug("Successful invoice header export: " + out1);
                }else{
                    bookingStatus = out2;
                    log.warn("Error during invoice header export: " + out2);
                }
                
                // Writing the id back is what makes the blank check above skip the export on later
                // runs.
                invoiceId.setValue(bookingId);
                exportStatus.setValue(bookingStatus);
            }else{
                log.error("Header already exported! Skipping procedure...");
            }
        } catch(Exception e) {
            // Marks the failure for the workflow; invoice-id keeps its previous value.
            exportStatus.setValue("error");
            log.error(e.getMessage(), e);
            if(con != null){
                con.close();
            }
        }finally{
            if(con != null){
                con.close();
            }
        }
        log.debug("Finished InsertInvoiceHeader."); 
    }



    /**
     * Parses yyyy-MM-dd text and converts it through epoch milliseconds; on failure it logs and
     * returns null, so callers bind NULL instead of failing.
     */
    private static java.sql.Date convertUtilToSql(String date){
        java.sql.Date sDate = null;
        try {
            Date dDate = sdf.parse(date);
            sDate = new java.sql.Date(dDate.getTime());
        }catch(Exception e){
            log.error(e.getMessage(), e);
        }
        return sDate;
    }

    /**
     * Returns a new Date one calendar day later, computed in the default time zone.
     */
    private static Date addDays(Date dt) {
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        c.add(Calendar.DATE, 1);
        dt = c.getTime();
        return dt;
    }

    /**
     * Returns null when the key is absent or its value is blank, so the procedure receives NULL
     * rather than an empty string.
     */
    private static String getContextStringOrNull(Map<String, Variable> ctx, String key) {
        if (!ctx.containsKey(key)) {
            return null;
        }
        String val = (String) ctx.get(key).getValue();
        return StringUtils.isBlank(val) ? null : val;
    }

    /**
     * Any failure, including an unexpected value type, yields null, as does an absent key or null
     * value.
     */
    private static java.sql.Date getContextDateOrNull(Map<String, Variable> ctx, String key) {
        if (!ctx.containsKey(key)) {
            return null;
        }
        try {
            Object val = ctx.get(key).getValue();
            if (val == null) {
                return null;
            }
            return convertUtilToSql(val.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
