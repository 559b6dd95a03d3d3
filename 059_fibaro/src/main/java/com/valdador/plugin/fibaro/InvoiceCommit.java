/*
 * Commits one booked invoice by calling the commit_fs stored procedure in mode 1;
 * InsertInvoiceLines calls the same procedure in mode 2 to delete a booking. The engine registers
 * the step through definition and then calls execute with the invoice-id variable, the status
 * variable to write and the database name. execute opens a connection and runs the call only for a
 * non-blank id. It stores an empty status on success or the procedure's message on failure.
 */
package com.valdador.plugin.fibaro;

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

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class InvoiceCommit {
    @Autowired
    private DatabaseExplorer dbex;

    public static Logger log = Logger.getLogger(InvoiceCommit.class);
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("invoiceCommit")
                .name("Zatwierdzenie faktury")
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
        log.debug("Starting InvoiceCommit...");
        boolean check = false;
        String query = "";
        Connection con = null;
        try {
            activityCtxMap.getVariables();
            log.error("Invoice commit" + activityCtxMap.getProcessId());

            // Unlike InsertInvoiceLines, the id is taken from the invoice-id parameter rather than
            // from a context variable, and it must parse as an int.
            String bookingId = invoiceId.<String>getValue();
            Database db = dbex.get(dbName);
            con = db.openSession().getConnection();

            // A blank id skips the call entirely, so export-status keeps whatever value it had.
            if (!StringUtils.isBlank(bookingId)) {
                try {
                    query = "{call fibar_valdador_fibar.commit_fs (?,?,?,?,?)}";
                    CallableStatement statement = con.prepareCall(query);
                    statement.setInt(1, Integer.parseInt(bookingId));
                    // Mode 1 of commit_fs; revertInvoice passes 2 instead.
                    statement.setInt(2, 1);
                    statement.registerOutParameter(3, java.sql.Types.VARCHAR);
                    statement.registerOutParameter(4, java.sql.Types.VARCHAR);
                    statement.registerOutParameter(5, java.sql.Types.VARCHAR);
                    statement.execute();

                    String out1 = statement.getString(3);
                    String out2 = statement.getString(4);
                    String out3 = statement.getString(5);
                    log.debug(out1);
                    // Output 3 is parsed as a double, and any positive value counts as success;
                    // output 4 supplies the failure message. A null or non-numeric output 3
                    // throws, is logged by the inner catch, and leaves export-status unchanged.
                    if (Double.parseDouble(out1) > 0) {
                        exportStatus.setValue("");
                        log.debug("Successful invoice commit.");
                    } else {
                        exportStatus.setValue(out2);
                        log.warn("Error during invoice commit: " + out2);
                    }
                } catch (Exception e) {
                    // Errors from the call are logged here and not rethrown, so the workflow sees
                    // no exception from them.
                    log.error(e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            con.close();
        } finally {
            con.close();
        }
        log.debug("Finished InsertInvoiceHeader.");
    }

}
