/*
 * Sends each invoice position to the database through the insert_pozfs stored procedure, one call
 * per index of parallel arrays held in the workflow context. The engine registers the step through
 * definition and then calls execute. execute opens one connection to the named database and, for
 * each line, computes VAT, gross and exchange-rate-converted amounts, then reads back three output
 * values. The first failed line sets the context export status, calls revertInvoice on the same
 * connection and stops the loop, so later lines are never sent.
 */
package com.valdador.plugin.fibaro;

import com.valdador.cuf.math.MathFunctions;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.plugin.fibaro.categories.Categories;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class InsertInvoiceLines {
    @Autowired
    private DatabaseExplorer dbex;

    public static Logger log = Logger.getLogger(InsertInvoiceLines.class);
    /**
     * Codes with no VAT. They are matched with String.contains, so a code counts as VAT-free when
     * it is any substring of this text, such as "zw" or "np".
     */
    private static String vat_excluded = "oo;np;zw";
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("insertLines")
                .name("Wstawianie linii faktury")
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
            ActivityContextMap activityCtxMap) throws Exception {
        log.debug("Starting InsertInvoiceLines...");
        boolean check = false;
        String query = "";
        Connection con = null;
        try {
            Map<String, Variable> ctx = activityCtxMap.getVariables();
            log.error("Lines export procedure for process: " + activityCtxMap.getProcessId());

            // The booking id comes from the context variable id_ksiegowania and is parsed as an
            // int on every call. status_eksportu is rewritten for each line and copied to
            // export-status at the end.
            Variable bookingId = ctx.get("id_ksiegowania");
            Variable bookingStatus = ctx.get("status_eksportu");
            double dExchangeRate = ctx.get("kurs_waluty").<Double>getValue();

            String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
            year = year.substring(2, 4);
            Date documentDate = new Date();

            // The nine arrays are parallel: index i of each describes line i. The loop walks the
            // length of kwota_czastkowa, so every other array must be at least that long.
            String[] tSchema = (String[]) (ctx.get("konto").getValue());
            String[] tVatCode = (String[]) (ctx.get("stawka_vat").getValue());
            Double[] tNetAmount = (Double[]) (ctx.get("kwota_czastkowa").getValue());
            String[] tOu = (String[]) (ctx.get("jednostka_organizacyjna").getValue());
            String[] tCC = (String[]) (ctx.get("stk").getValue());
            String[] tPPK = (String[]) (ctx.get("ppk").getValue());
            String[] tOrder = (String[]) (ctx.get("nr_projektu").getValue());
            String[] tDescr = (String[]) (ctx.get("opis_pozycji").getValue());
            String[] tTransaction = (String[]) (ctx.get("transakcja").getValue());

            Database db = dbex.get(dbName);
            con = db.openSession().getConnection();

            Double vat = 0.00;
            Double net = 0.00;
            Double gross = 0.00;
            Double vatPLN = 0.00;
            Double netPLN = 0.00;
            Double grossPLN = 0.00;

            for (int i = 0; i < tNetAmount.length; i++) {
                net = tNetAmount[i];
                String vat_code = tVatCode[i];

                // A blank or listed code gives zero VAT; any other code must parse as a
                // percentage. Example: net 200 with code "8" gives vat 16 and gross 216, and with
                // kurs_waluty 4.0 the converted values are 800.00, 64.00 and 864.00.
                if (vat_excluded.contains(vat_code) || StringUtils.isBlank(vat_code)) {
                    vat = 0.00;
                } else {
                    vat = net * (Double.parseDouble(vat_code) / 100);
                }
                gross = net + vat;
                // Each converted figure is rounded to two places separately, from the unrounded
                // original-currency values.
                netPLN = MathFunctions.round(net * dExchangeRate, 2);
                vatPLN = MathFunctions.round(vat * dExchangeRate, 2);
                grossPLN = MathFunctions.round(gross * dExchangeRate, 2);

                log.debug("Line " + i + " amounts: " + net + ", " + vat + ", " + gross);
                query = "{call fibar_valdador_fibar.insert_pozfs (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
                CallableStatement statement = con.prepareCall(query);
                statement.setInt(1, Integer.parseInt(bookingId.<String>getValue()));
                statement.setString(2, vat_code);
                statement.setDouble(3, netPLN);
                statement.setDouble(4, vatPLN);
                statement.setDouble(5, grossPLN);
                // Parameter 6 is the unconverted gross and 13 and 14 are the unconverted net and
                // VAT; 3 to 5 are their converted, rounded counterparts.
                statement.setDouble(6, gross);
                statement.setString(7, tOu[i]);
                statement.setString(8, tCC[i]);
                statement.setString(9, tPPK[i]);
                statement.setString(10, tOrder[i]);
                statement.setString(11, tSchema[i]);
                // The transaction code is sent with eight leading spaces prepended.
                statement.setString(12, "        " + tTransaction[i]);
                statement.setDouble(13, net);
                statement.setDouble(14, vat);
                statement.setString(15, tDescr[i]);
                statement.registerOutParameter(16, java.sql.Types.VARCHAR);
                statement.registerOutParameter(17, java.sql.Types.VARCHAR);
                statement.registerOutParameter(18, java.sql.Types.VARCHAR);
                statement.execute();
                String out1 = statement.getString(16);
                String out2 = statement.getString(17);
                String out3 = statement.getString(18);

                // Output 16 must parse as an integer, and a positive value means success; output
                // 17 is the message stored as status on failure. A null or non-numeric output 16
                // throws to the outer catch, which skips both the revert and the final
                // export-status update.
                if (Integer.parseInt(out1) > 0) {
                    bookingStatus.setValue("");
                    log.debug("Successful invoice lines export: " + out1);
                } else {
                    bookingStatus.setValue(out2);
                    log.warn("Error during invoice lines export: " + out2);
                }
                // A non-blank failure message removes the whole booking through revertInvoice and
                // ends the loop. A failure with a blank message does not stop the loop.
                if (!StringUtils.isBlank(bookingStatus.<String>getValue())) {
                    revertInvoice(con, bookingId.<String>getValue());
                    break;
                }
            }
            // Reached only when the loop ends or breaks normally; an exception anywhere above
            // skips it.
            exportStatus.setValue(bookingStatus.<String>getValue());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            con.close();
        } finally {
            con.close();
        }
        log.debug("Finished InsertInvoiceHeader.");
    }

    /**
     * Calls commit_fs in mode 2, which the inline comment marks as document deletion, for the
     * given booking id. The outcome is only logged: errors, including a non-numeric id or output,
     * are caught here, and the returned string is always the empty one it starts with.
     */
    public static String revertInvoice(Connection con, String bookingId) {
        String query = "";
        String result = "";
        try {
            query = "{call fibar_valdador_fibar.commit_fs (?,?,?,?,?)}";
            CallableStatement statement = con.prepareCall(query);
            statement.setInt(1, Integer.parseInt(bookingId));
            statement.setInt(2, 2); //2 - usunięcie dokumentu
            statement.registerOutParameter(3, java.sql.Types.VARCHAR);
            statement.registerOutParameter(4, java.sql.Types.VARCHAR);
            statement.registerOutParameter(5, java.sql.Types.VARCHAR);
            statement.execute();
            String out1 = statement.getString(3);
            String out2 = statement.getString(4);
            String out3 = statement.getString(5);
            if (Integer.parseInt(out1) > 0) {
                log.debug("Successful invoice deletion.");
            } else {
                log.warn("Error during invoice deletion: " + out2);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return result;
    }

}
