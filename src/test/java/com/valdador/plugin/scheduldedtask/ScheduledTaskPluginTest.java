/*
 * Runs the plugin's scheduled tasks against the server's own database and services. Before all
 * tests, a database explorer alias "st-db" is registered on HostDatabase.URL, st_invoices is
 * created with two rows, two query data choosers are inserted and two named queries are stored.
 * Tests run a task either through StandIn.run or through run, which also passes a
 * ScheduledTaskInstanceInfo. The create-process tests show that keys recorded under one instance
 * id are skipped on a later run with the same id. Each test that needs processes defines its own
 * definition id, so invoices sees only that test's processes. System parameters changed by a test
 * are restored in finally.
 */
package com.valdador.plugin.scheduldedtask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.cuf.mail.MailSender;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.plugin.scheduldedtask.db.entities.DBQuery;
import com.valdador.plugin.scheduled_tasks.Declarations;
import com.valdador.pwfl.administration.email.EmailService;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.email.configuration.EmailConfigurationService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.Sessions;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.time.Year;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The scheduled tasks of the plugin on the server's database (an alias of the database explorer,
 * stored queries, query data choosers), its processes and archive, datasources of the build and
 * the server's mail.
 */
class ScheduledTaskPluginTest {

    /**
     * Plugin key used only for the HTTP call that lists e-mail configurations.
     */
    static final String KEY = "com.valdador.plugin-scheduldedtask";
    /**
     * Name of the database explorer alias that the tasks receive as their database name.
     */
    static final String DB = "st-db";
    /**
     * One temporary directory shared by all tests for templates, datasource files and the
     * workbook.
     */
    static Path directory;

    @BeforeAll
    static void fixtures() throws Exception {
        StandIn.server();
        directory = Files.createTempDirectory("scheduldedtask");
        // The alias points at the server's own database, with user "sa" and an empty password.
        ServiceFactory.lookup(DatabaseExplorer.class).getAliasService()
                .add(new Alias(DB, new ConnectionString(HostDatabase.URL), "sa", ""));
        sql("CREATE TABLE st_invoices (number VARCHAR(20) PRIMARY KEY, email VARCHAR(100), amount DOUBLE, customer VARCHAR(50))",
                "INSERT INTO st_invoices VALUES ('FV/1', 'anna@example.com', 100.0, 'Acme'), ('FV/2', 'bob@example.com', 250.5, 'Globex')",
                "INSERT INTO pm_querydatachooser (name, query, parameters) VALUES ('st-qdc-invoices', 'SELECT number, amount, customer FROM st_invoices', NULL),"
                        + " ('st-qdc-amount', 'SELECT amount FROM st_invoices WHERE number = ?', 'number')");
        // ORDER BY number makes FV/2 the last row, so the last e-mail of the first run is FV/2's.
        storeQuery("st-invoices", "SELECT number, email, amount, customer FROM st_invoices ORDER BY number");
        storeQuery("st-amount", "SELECT amount FROM st_invoices WHERE number = ?");
    }

    static void sql(String... statements) throws Exception {
        // One connection and statement run all the given SQL in order, and both are closed
        // afterwards.
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /** A query stored under its name, as the administrator stores them. */
    static void storeQuery(String name, String query) {
        DBQuery stored = new DBQuery();
        stored.setQueryName(name);
        stored.setQuery(query);
        // The query is saved through a session of the DBQuery session factory.
        Sessions.inSession(HostDatabase.sessionFactory(DBQuery.class), session -> session.save(stored));
    }

    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        // Pairs are read in order, so a repeated key keeps its last value. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /** A run of the task as the configured task instance of the id runs it. */
    static InvocationResult run(String task, long instance, String... keysAndValues) throws Exception {
        // The task is invoked through the ComponentInvoker bean with a context map keyed by class
        // that carries the instance info. The map is copied into a HashMap, so unlike Map.of it
        // can be changed.
        return StandIn.server().getRootContext().getBean(ComponentInvoker.class).invoke(task, values(keysAndValues),
                new HashMap<>(Map.of(ScheduledTaskInstanceInfo.class, new ScheduledTaskInstanceInfo(instance, task))));
    }

    static Object succeeds(InvocationResult result) {
        assertTrue(result.isSuccessful(), result::toString);
        // Returns the task's return value, the summary string the tests compare.
        return result.getReturned();
    }

    /** An invoice process definition of its own for a test: book, then archive; its variables are indexed. */
    static String definition(String id) {
        // Each test passes its own id, so process lists never mix between tests. amount starts as
        // null and is indexed as DOUBLE; number and customer start empty.
        HostStore.get().define(new ProcessDefinition("stpkg", id, "Invoice").addActivity("book", "Book", "admin")
                .addActivity("archive", "Archive", "admin")
                .addIndex(new ProcessIndex("number", "Number", com.valdador.pwfl.workflow.process.IndexType.STRING, false))
                .addIndex(new ProcessIndex("amount", "Amount", com.valdador.pwfl.workflow.process.IndexType.DOUBLE, false))
                .addIndex(new ProcessIndex("customer", "Customer", com.valdador.pwfl.workflow.process.IndexType.STRING, false))
                .addVariable("number", "").addVariable("amount", null).addVariable("customer", ""));
        return id;
    }

    /** The contexts of the definition's processes, by number. */
    static Map<String, Map<String, Object>> invoices(String definition) {
        // Every stored process is checked and only those of the definition are kept.
        // Collectors.toMap throws IllegalStateException if two of them share a number.
        return HostStore.list(HostStore.get().processes()).stream()
                .filter(process -> process.getProcessDefinition().getProcessDefinitionId().equals(definition))
                .map(process -> ServiceFactory.getProcessService().getProcessContext(process.getProcessId()))
                .collect(Collectors.toMap(context -> String.valueOf(context.get("number")), context -> context));
    }

    static String invoice(String definition, String number) {
        // Only number is set; the other variables keep the definition's defaults.
        Map<String, Object> variables = new HashMap<>(Map.of("number", number));
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definition, "admin", null, "stpkg", variables));
    }

    static String openActivity(String processId) {
        List<Activity> open = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId);
        // Gives the first open activity's definition id, or null once the process has none open.
        return open.isEmpty() ? null : open.get(0).getActivityDefinitionId();
    }

    /** Sets a system parameter and gives the value it had. */
    static String parameter(String key, String value) throws Exception {
        return StandIn.parameter("scheduledtask", key, value);
    }

    @Test
    void emailsAreSentForTheRowsOfAStoredQuery() throws Exception {
        EmailConfiguration account = new EmailConfiguration();
        account.setName("st-mail");
        account.setMailUser("robot@example.com");
        // save returns the stored configuration, whose id the task receives as email-config-id.
        account = ServiceFactory.lookup(EmailConfigurationService.class).save(account);
        // @number@ and @amount@ are replaced by the row's column values, in the body and likewise
        // in the subject.
        Path template = Files.writeString(directory.resolve("invoice.html"), "Invoice @number@: @amount@");
        // The sent list holds the e-mails of every test, so counts are measured from this size.
        int sent = ServiceFactory.lookup(EmailService.class).getSentEmails().size();

        // "EMAIL_COL_email" takes each recipient from the email column, so each of the two rows
        // gets its own e-mail.
        assertEquals("Successes: 2, Errors: 0.", succeeds(StandIn.run("scheduledtask.email-by-sql", values("email-config-id",
                String.valueOf(account.getId()), "quary-name", "st-invoices", "db-name", DB, "subject", "Invoice @number@",
                "tempalte-path", template.toString(), "address-to", "EMAIL_COL_email", "check-holidays", "false", "group-by-email", "false"))));
        List<EmailService.SentEmail> emails = ServiceFactory.lookup(EmailService.class).getSentEmails();
        assertEquals(sent + 2, emails.size());
        EmailService.SentEmail last = emails.get(emails.size() - 1);
        assertEquals(List.of("bob@example.com"), last.getMessage().getRecipients());
        assertEquals("Invoice FV/2", last.getMessage().getSubject());
        // The DOUBLE column 250.5 appears as "250.5".
        assertEquals("Invoice FV/2: 250.5", last.getContent());
        assertEquals("st-mail", last.getConfiguration().getName());

        // grouped by recipient: a single fixed address gets one e-mail with both rows
        Files.writeString(template, "Invoices:@@rows@@ @number@@@end_rows@@");
        assertEquals("Successes: 1, Errors: 0.", succeeds(StandIn.run("scheduledtask.email-by-sql", values("email-config-id",
                String.valueOf(account.getId()), "quary-name", "st-invoices", "db-name", DB, "subject", "Due", "tempalte-path",
                template.toString(), "address-to", "accounts@example.com", "check-holidays", "false", "group-by-email", "true"))));
        emails = ServiceFactory.lookup(EmailService.class).getSentEmails();
        assertEquals("Invoices: FV/1 FV/2", emails.get(emails.size() - 1).getContent());

        // a query name nobody stored: the task fails and sends nothing
        assertTrue(StandIn.run("scheduledtask.email-by-sql", values("quary-name", "st-none", "db-name", DB, "subject", "x",
                "tempalte-path", template.toString(), "address-to", "EMAIL_COL_email", "check-holidays", "false", "group-by-email", "false"))
                .getError() != null);
        // Two e-mails from the first run plus one grouped e-mail; the failed run added none.
        assertEquals(sent + 3, ServiceFactory.lookup(EmailService.class).getSentEmails().size());
    }

    @Test
    void activitiesAreAcceptedWithTheDataOfAStoredQuery() throws Exception {
        String definition = definition("st_inv_dbx");
        String found = invoice(definition, "FV/2");
        String missing = invoice(definition, "FV/9");

        // st-amount is run with each process's number. FV/2 has a row, so its activity is accepted
        // and amount is saved. FV/9 has none and counts as not processed. The summary ends with a
        // space.
        assertEquals("Success 1/2, Error 0/2, Not processed 1/2 ", succeeds(StandIn.run("scheduledtask.accept-activity-with-dbexplorer",
                values("dbName", DB, "queryName", "st-amount", "processDefId", definition, "activityDefId", "book",
                        "actionName", "accept", "inputVariableIds", "number"))));
        assertEquals("archive", openActivity(found));
        assertEquals(250.5, ServiceFactory.getProcessService().getProcessContext(found).get("amount"));
        // no row for this invoice: its activity waits
        assertEquals("book", openActivity(missing));

        // A queryName of only a space counts as empty.
        assertEquals("The parameter queryName cannot be empty", StandIn.run("scheduledtask.accept-activity-with-dbexplorer",
                values("dbName", DB, "queryName", " ", "processDefId", definition, "activityDefId", "book")).getError().getMessage());
    }

    @Test
    void aProcessIsCreatedOnceForEachKeyOfAStoredQuery() throws Exception {
        String definition = definition("st_inv_create");
        // Instance 501 is used for both runs. The summary is tab-separated, and each row's columns
        // fill the variables of the same names.
        assertEquals("Success\t2/2\tError\t0/2\tSkip\t0/2\t", succeeds(run("scheduledtask.create-process-with-dbexplorer", 501,
                "db-name", DB, "quary-name", "st-invoices", "process-def-id", definition, "primal-key", "number")));
        assertEquals(2, invoices(definition).size());
        assertEquals("Globex", invoices(definition).get("FV/2").get("customer"));
        assertEquals(250.5, invoices(definition).get("FV/2").get("amount"));
        // the keys were recorded: the next run creates nothing
        assertEquals("Success\t0/2\tError\t0/2\tSkip\t2/2\t", succeeds(run("scheduledtask.create-process-with-dbexplorer", 501,
                "db-name", DB, "quary-name", "st-invoices", "process-def-id", definition, "primal-key", "number")));
        assertEquals(2, invoices(definition).size());

        // With instance 502 and a key column "nr" that the query does not return, the run fails
        // with this message.
        assertEquals("ERROR:\t Incorrect parameter columnNames [nr] . One or more ColumnName doesn't exists",
                run("scheduledtask.create-process-with-dbexplorer", 502, "db-name", DB, "quary-name", "st-invoices",
                        "process-def-id", definition, "primal-key", "nr").getError().getMessage());
    }

    @Test
    void processesAreCreatedWithTheRowsOfAQueryDataChooser() throws Exception {
        // Both chooser tests set the Bufor user and password for the task run and put the earlier
        // values back in finally.
        String user = parameter("Bufor.username", "admin");
        String password = parameter("Bufor.password", "");
        try {
            String definition = definition("st_inv_qdc");
            // The chooser's rows make the processes, and the keys go to the result table
            // st_created.
            succeeds(StandIn.run("scheduledtask.create-new-process-with-data-from-db", values("quary-name", "st-qdc-invoices",
                    "packgae-id", "stpkg", "process-def-id", definition, "table-name-for-result", "st_created", "primal-key", "number")));
            assertEquals(2, invoices(definition).size());
            assertEquals("Acme", invoices(definition).get("FV/1").get("customer"));
            // the result table holds the keys: the next run creates nothing
            succeeds(StandIn.run("scheduledtask.create-new-process-with-data-from-db", values("quary-name", "st-qdc-invoices",
                    "packgae-id", "stpkg", "process-def-id", definition, "table-name-for-result", "st_created", "primal-key", "number")));
            assertEquals(2, invoices(definition).size());
        } finally {
            parameter("Bufor.username", user);
            parameter("Bufor.password", password);
        }
    }

    @Test
    void theBufferUsersActivitiesAreAcceptedWithAQueryDataChooser() throws Exception {
        String user = parameter("Bufor.username", "admin");
        String password = parameter("Bufor.password", "");
        try {
            String definition = definition("st_inv_sql");
            String found = invoice(definition, "FV/1");
            String missing = invoice(definition, "FV/8");
            // json-read names the variable read, number, and json-save the variable written,
            // amount. FV/1's row gives 100.0, and FV/8 has no row, so it stays at "book".
            succeeds(StandIn.run("scheduledtask.accept-activity-with-sql", values("quary-name", "st-qdc-amount", "process-def-id",
                    definition, "activity-def-id", "book", "action", "accept", "json-read", "{\"number\":\"value\"}", "json-save",
                    "{\"amount\":\"value\"}")));
            assertEquals("archive", openActivity(found));
            assertEquals(100.0, ServiceFactory.getProcessService().getProcessContext(found).get("amount"));
            assertEquals("book", openActivity(missing));
        } finally {
            parameter("Bufor.username", user);
            parameter("Bufor.password", password);
        }
    }

    static void ordersDatasource() throws Exception {
        // The file and the declaration are written again on every call, so both tests that use
        // them can run in either order. Number 7 appears twice, with amounts 10.5 and 4, and
        // number 8 once.
        Files.createDirectories(directory.resolve("orders"));
        Files.writeString(directory.resolve("orders/week.xml"), "<orders><order><number>7</number><amount>10.5</amount>"
                + "<customer>Initech</customer></order><order><number>7</number><amount>4</amount><customer>Initech</customer></order>"
                + "<order><number>8</number><amount>1</amount><customer>Hooli</customer></order></orders>");
        // A READ xml datasource: the path parameter "name" fills {name} in the file path, and each
        // output column is read by its XPath.
        Declarations.declare("st-orders", "xmlDatasource", DataSourceOperation.READ, Map.of(
                "pathToFile", directory + "/orders/{name}.xml", "pathParametersId", "name", "pathParametersName", "Name",
                "outputParametersId", "number,amount,customer", "outputParametersName", "Number,Amount,Customer",
                "outputParametersXPath", "/orders/order/number,/orders/order/amount,/orders/order/customer"));
    }

    @Test
    void aProcessIsCreatedForEachKeyOfADatasourcesRows() throws Exception {
        ordersDatasource();
        // A minimal XPDL package "storders" with the process st_order, the fields customer
        // (STRING) and total (FLOAT), and the one activity "ship". It is loaded into the package
        // manager and also defined in the store.
        Path xpdl = Files.writeString(directory.resolve("storders.xpdl"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<xpdl:Package xmlns:xpdl=\"http://www.wfmc.org/2002/XPDL1.0\" Id=\"storders\" Name=\"Orders\">"
                + "<xpdl:PackageHeader><xpdl:XPDLVersion>1.0</xpdl:XPDLVersion></xpdl:PackageHeader>"
                + "<xpdl:Participants><xpdl:Participant Id=\"admin\" Name=\"Administrator\"><xpdl:ParticipantType Type=\"HUMAN\"/>"
                + "</xpdl:Participant></xpdl:Participants><xpdl:WorkflowProcesses><xpdl:WorkflowProcess Id=\"st_order\" Name=\"Order\">"
                + "<xpdl:DataFields><xpdl:DataField Id=\"customer\" Name=\"Customer\"><xpdl:DataType><xpdl:BasicType Type=\"STRING\"/>"
                + "</xpdl:DataType></xpdl:DataField><xpdl:DataField Id=\"total\" Name=\"Total\"><xpdl:DataType>"
                + "<xpdl:BasicType Type=\"FLOAT\"/></xpdl:DataType></xpdl:DataField></xpdl:DataFields><xpdl:Activities>"
                + "<xpdl:Activity Id=\"ship\" Name=\"Ship\"><xpdl:Implementation><xpdl:No/></xpdl:Implementation>"
                + "<xpdl:Performer>admin</xpdl:Performer></xpdl:Activity></xpdl:Activities></xpdl:WorkflowProcess>"
                + "</xpdl:WorkflowProcesses></xpdl:Package>");
        XpdlPackageManager.getInstance().loadPackage(xpdl.toString());
        HostStore.get().define(new ProcessDefinition("storders", "st_order", "Order").addActivity("ship", "Ship", "admin")
                .addVariable("customer", "").addVariable("total", null));
        // Key/value pairs: column customer goes to variable customer and column amount to total,
        // processes are keyed by number, and the value for multipleValuesSupport sits at index 13.
        String[] task = { "datasourceId", "st-orders", "jsonDatasourceParameters", "{\"name\":\"week\"}", "processDefId", "st_order",
                "jsonMappingParameters", "{\"customer\":\"customer\",\"amount\":\"total\"}", "keyOfCreatedProcesses", "number",
                "repeatCreateProcesses", "false", "multipleValuesSupport", "FIRST" };

        // Three rows hold two keys, 7 and 8, so two processes are made.
        assertEquals("Success 2/2, Error 0/2, Not processed 0/2 ", succeeds(run("scheduledtask.create-process-with-datasource", 601, task)));
        Map<String, Object> initech = HostStore.list(HostStore.get().processes()).stream()
                .filter(process -> process.getProcessDefinition().getProcessDefinitionId().equals("st_order"))
                .map(process -> ServiceFactory.getProcessService().getProcessContext(process.getProcessId()))
                .filter(context -> "Initech".equals(context.get("customer"))).findFirst().orElseThrow();
        // the key's two rows give one process; FIRST takes the first row's amount
        assertEquals(10.5, initech.get("total"));
        // both keys were recorded: the next run creates nothing
        assertEquals("Success 0/2, Error 0/2, Not processed 2/2 ", succeeds(run("scheduledtask.create-process-with-datasource", 601, task)));

        // Index 13 is the multipleValuesSupport value. Under BLOCK with the new instance 602, key
        // 7's two amounts give an error and key 8 is created again, hence 1/2 and 1/2.
        task[13] = "BLOCK";
        String blocked = (String) succeeds(run("scheduledtask.create-process-with-datasource", 602, task));
        assertEquals("Success 1/2, Error 1/2, Not processed 0/2 ", blocked);
        // An unknown datasource id ends the run with this message.
        assertEquals("Incorrect datasource id: st-none", run("scheduledtask.create-process-with-datasource", 603, "datasourceId", "st-none",
                "processDefId", "st_order", "keyOfCreatedProcesses", "number", "repeatCreateProcesses", "false").getError().getMessage());
    }

    @Test
    void activitiesAreAcceptedWithTheDataOfADatasource() throws Exception {
        ordersDatasource();
        String definition = definition("st_inv_ds");
        String first = invoice(definition, "FV/7");
        String second = invoice(definition, "FV/8");
        assertEquals("Success 2/2, Error 0/2, Not processed 0/2 ", succeeds(StandIn.run("scheduledtask.accept-activity-with-data-source",
                values("dsName", "st-orders", "params", "{\"name\":\"week\"}", "processDefId", definition, "activityDefId", "book",
                        "actionName", "accept", "multipleValueHandling", "FIRST"))));
        assertEquals("archive", openActivity(first));
        assertEquals("Initech", ServiceFactory.getProcessService().getProcessContext(second).get("customer"));
        assertEquals(10.5, ServiceFactory.getProcessService().getProcessContext(second).get("amount"));

        // several values for a single variable are refused by default: the activity stays open
        String third = invoice(definition, "FV/9");
        // The first two activities were accepted above, so only FV/9's is still open, giving the
        // counts out of 1.
        assertEquals("Success 0/1, Error 1/1, Not processed 0/1 ", succeeds(StandIn.run("scheduledtask.accept-activity-with-data-source",
                values("dsName", "st-orders", "params", "{\"name\":\"week\"}", "processDefId", definition, "activityDefId", "book",
                        "actionName", "accept"))));
        assertEquals("book", openActivity(third));
    }

    @Test
    void anAuditReportIsMailedAsAnExcelFile() throws Exception {
        // The SMTP host and sender are set for this test and put back in finally.
        String host = parameter("mail.smtp.host", "localhost");
        String source = parameter("mail.source", "robot@example.com");
        try {
            // Logs one LOGIN audit, so the report has at least one entry to find.
            ManualAuditBuilder.getInstance().type("LOGIN").username("admin").ipAddress("127.0.0.1").success(true)
                    .started(new Date()).stopped(new Date()).build().log();
            Path template = Files.writeString(directory.resolve("audit.html"), "The audits of the day.");
            int sent = MailSender.getSentMails().size();

            assertTrue(((String) succeeds(StandIn.run("scheduledtask.audit-report.task", values("recipientType", "EMAIL", "recipient",
                    "ops@example.com, not-an-address", "emailSubject", "Audits", "emailTemplatePath", template.toString(), "sendAsOne", "true",
                    "auditTypes", "LOGIN", "columnTypes", "ORDINAL_NUMBER,TYPE,USERNAME,SUCCESS,DURATION", "dayOffset", "1"))))
                    .matches("Success send email. Found [1-9][0-9]* audits"));
            List<MailSender.SentMail> mails = MailSender.getSentMails();
            assertEquals(sent + 1, mails.size());
            MailSender.SentMail mail = mails.get(mails.size() - 1);
            assertEquals("ops@example.com", mail.getRecipient());
            assertEquals("The audits of the day.", mail.getBody());
            // The attachment is named AuditReport- followed by a date in yyyy-MM-dd form and
            // .xlsx.
            assertTrue(mail.getAttachments().get(0).matches("AuditReport-\\d{4}-\\d{2}-\\d{2}\\.xlsx"), mail.getAttachments()::toString);

            // When no valid address is left, the task fails with this message.
            assertEquals("There are no recipients for the email", StandIn.run("scheduledtask.audit-report.task", values("recipientType", "EMAIL",
                    "recipient", "not-an-address", "emailSubject", "Audits", "emailTemplatePath", template.toString(), "sendAsOne", "true",
                    "columnTypes", "TYPE", "dayOffset", "1")).getError().getMessage());
        } finally {
            parameter("mail.smtp.host", host);
            parameter("mail.source", source);
        }
    }

    @Test
    void aDatasourceIsInvokedWithTheGivenValues() throws Exception {
        Files.createDirectories(directory.resolve("lines"));
        // An INSERT text datasource: "file" fills {file} in the path and "line" is the text
        // written, ending with LF.
        Declarations.declare("st-lines", "textdatasources.TextDataSourceComponent", DataSourceOperation.INSERT, Map.of(
                "filePath", directory + "/lines/{file}.txt", "inputParameterId", "file,line", "inputParameterName", "File,Line",
                "inputParameterType", "PATH_PARAM,LINE_PARAM", "newLineMode", "LF"));

        succeeds(StandIn.run("scheduledtask.invoke-datasource", values("datasourceId", "st-lines", "datasourceParameters",
                "{\"file\":\"log-{current_YYYY}\",\"line\":\"checked\"}")));
        // {current_YYYY} in the value is replaced by the current year, so a run in year Y writes
        // lines/log-Y.txt.
        assertEquals("checked", Files.readString(directory.resolve("lines/log-" + Year.now() + ".txt")).trim());

        // Only one of the two declared parameters is given, which fails the parameter count check.
        assertEquals("Parameters count error!", StandIn.run("scheduledtask.invoke-datasource", values("datasourceId", "st-lines",
                "datasourceParameters", "{\"file\":\"x\"}")).getError().getMessage());
        // An unknown datasource id fails before anything is written.
        assertEquals("Datasource not found!", StandIn.run("scheduledtask.invoke-datasource", values("datasourceId", "st-none"))
                .getError().getMessage());
    }

    @Test
    void documentsListedInAnExcelFileAreImportedOnce() throws Exception {
        DocumentClass scans = new DocumentClass();
        scans.setName("st-scans");
        scans.addIndex(new DocumentClassIndex(null, "invoice", IndexType.STRING));
        HostStore.get().add(scans);
        // a.pdf is written next to the workbook, while missing.pdf never exists.
        Files.writeString(directory.resolve("a.pdf"), "scan of FV/1");
        Path xlsx = directory.resolve("import.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(xlsx)) {
            Sheet sheet = workbook.createSheet();
            // The first row holds the column headers, FilePath and the index name invoice; each
            // further row is one file to import.
            String[][] rows = { { "FilePath", "invoice" }, { "a.pdf", "FV/1" }, { "missing.pdf", "FV/3" } };
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                row.createCell(0).setCellValue(rows[i][0]);
                row.createCell(1).setCellValue(rows[i][1]);
            }
            workbook.write(out);
        }

        assertEquals("Imported: 1, Failed: 1, Skipped: 0", succeeds(StandIn.run("scheduledtask.import-doc-from-xlsx",
                values("xlsx-path", xlsx.toString(), "doc-class-name", "st-scans"))));
        // An empty index map lists every document of the class.
        List<WfDocument> documents = FinderFactory.getDocumentFinder().findByIndexes(scans.getId(), Map.of(), null, 0, 0).getData();
        assertEquals(1, documents.size());
        assertEquals("FV/1", documents.get(0).getIndexValue("invoice"));
        // On the second run a.pdf is skipped as already imported, and missing.pdf fails again.
        assertEquals("Imported: 0, Failed: 1, Skipped: 1", succeeds(StandIn.run("scheduledtask.import-doc-from-xlsx",
                values("xlsx-path", xlsx.toString(), "doc-class-name", "st-scans"))));

        // An unknown document class name fails the run with this message.
        assertEquals("Incorrect param docClassName:st-none", StandIn.run("scheduledtask.import-doc-from-xlsx",
                values("xlsx-path", xlsx.toString(), "doc-class-name", "st-none")).getError().getMessage());
    }

    @Test
    void theEmailConfigurationsAreListed() throws Exception {
        EmailConfiguration account = new EmailConfiguration();
        account.setName("st-listed");
        account = ServiceFactory.lookup(EmailConfigurationService.class).save(account);
        JsonNode configs = new ObjectMapper().readTree(Http.plugin("GET", KEY, "email/configs", null).body());
        // total equals the number of entries in data.
        assertEquals(configs.get("data").size(), configs.get("total").asInt());
        // The new configuration's entry holds exactly its id and name.
        assertTrue(configs.get("data").toString().contains("{\"id\":" + account.getId() + ",\"name\":\"st-listed\"}"), configs::toString);
    }
}
