/*
 * Runs the rewrite scheduled tasks end to end against datasources and a database table set up once
 * for the class. datasources() must run first: it creates the working folders and sample order
 * files, posts the export template, declares the XML read and write datasources, the text line
 * datasource and the st_orders table, and stores the directory and catalog in static fields.
 * between and toDb build the task inputs, and table and clear read or empty the shared table.
 * Tests that check the table call clear first, so they do not depend on the order in which they
 * run.
 */
package com.valdador.plugin.scheduled_tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rewrite tasks over declared datasources of the build: XML files of orders read by the XML
 * datasource, written by it, by the text datasource and into a table of the host database.
 */
class RewriteDataTasksTest {

    /**
     * Two orders. The second has an empty amount and an empty delivery, which the tests expect to
     * come out as an empty element or as SQL null.
     */
    static final String ORDERS = "<orders><order><number>1</number><amount>10.5</amount><customer>Acme</customer>"
            + "<delivered>2024-06-03</delivered></order><order><number>2</number><amount></amount><customer>Globex</customer>"
            + "<delivered></delivered></order></orders>";

    static Path directory;
    static String database;

    @BeforeAll
    static void datasources() throws Exception {
        StandIn.server();
        directory = Files.createDirectories(Path.of(System.getProperty("pwfl.work", "target/test-standin"), "scheduled-tasks"));
        // The sub folder under incoming holds a file that the files task must not reach.
        for (String folder : new String[] {"orders", "export", "lines", "incoming/sub"}) {
            Files.createDirectories(directory.resolve(folder));
        }
        Files.writeString(directory.resolve("orders/june.xml"), ORDERS);
        Files.writeString(directory.resolve("orders/single.xml"), "<orders><order><number>7</number><customer>Initech</customer></order></orders>");
        // Creates the template with id st-export that the export declaration names in xmlTemplate.
        Http.plugin("POST", "com.valdador.plugin-xml-datasources", "templates", "{\"id\":\"st-export\",\"name\":\"Export\",\"template\":\"<export/>\"}");

        // The declaration id is "st-" plus the text before the first slash, so "orders/{name}.xml"
        // gives st-orders and "incoming/{name}" gives st-incoming. The {name} path parameter picks
        // the file, and the comma lists line up by position, so number is read from
        // /orders/order/number and so on.
        for (String source : new String[] {"orders/{name}.xml", "incoming/{name}"}) {
            Declarations.declare("st-" + source.substring(0, source.indexOf('/')), "xmlDatasource", DataSourceOperation.READ, Map.of(
                    "pathToFile", directory + "/" + source, "pathParametersId", "name", "pathParametersName", "Name",
                    "outputParametersId", "number,amount,customer,delivered", "outputParametersName", "Number,Amount,Customer,Delivered",
                    "outputParametersXPath", "/orders/order/number,/orders/order/amount,/orders/order/customer,/orders/order/delivered"));
        }
        // Map.ofEntries is used because Map.of takes at most ten pairs and this declaration has
        // eleven. The {file} path parameter names the output file, and the nr and value inputs are
        // written under /export inside order elements.
        Declarations.declare("st-export", "xmlDatasource", DataSourceOperation.INSERT, Map.ofEntries(
                Map.entry("pathToFile", directory + "/export/{file}.xml"), Map.entry("xmlTemplate", "st-export"),
                Map.entry("handleExisting", "override"), Map.entry("pathParametersId", "file"), Map.entry("pathParametersName", "File"),
                Map.entry("writeInputParametersId", "nr,value"), Map.entry("writeInputParametersTagName", "nr,value"),
                Map.entry("writeInputParametersParentXPath", "/export,/export"), Map.entry("writeInputParametersArrayElementXPath", "order,order"),
                Map.entry("writeInputParametersAttributes", ","), Map.entry("writeInputParametersNodeType", ",")));
        // The file input is marked as the path parameter that fills {file}, and the line input
        // gives the text of each line.
        Declarations.declare("st-lines", "textdatasources.TextDataSourceComponent", DataSourceOperation.INSERT, Map.of(
                "filePath", directory + "/lines/{file}.txt", "inputParameterId", "file,line", "inputParameterName", "File,Line",
                "inputParameterType", "PATH_PARAM,LINE_PARAM", "newLineMode", "LF"));

        // The connection's catalog becomes the db-name-id of every database task. The
        // delivery_date column differs from the XML field delivered, so the mapping in toDb is
        // needed.
        try (Connection connection = HostDatabase.dataSource().getConnection()) {
            database = connection.getCatalog();
            connection.createStatement().execute("CREATE TABLE st_orders (number INT PRIMARY KEY, amount FLOAT, customer VARCHAR(50), delivery_date DATE)");
        }
    }

    /**
     * A LinkedHashMap is used because Map.of rejects null values, and the error case passes null
     * for the parameters and custom values.
     */
    static Map<String, String> between(String from, String fromParameters, String to, String toParameters, String customValues) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("from-datasource-id", from);
        values.put("from-datasource-parameters", fromParameters);
        values.put("to-datasource-id", to);
        values.put("to-datasource-parameters", toParameters);
        values.put("to-datasource-custom-values", customValues);
        return values;
    }

    /**
     * more is read as key and value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
     * For example, toDb("july", "UPSERT", "update-by-column-id", " number ") adds one key to the
     * seven fixed ones.
     */
    static Map<String, String> toDb(String file, String synchronization, String... more) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("from-datasource-id", "st-orders");
        values.put("datasource-parameters", "name=" + file);
        values.put("db-name-id", database);
        values.put("db-schema-name-id", "PUBLIC");
        values.put("table-name-id", "st_orders");
        values.put("to-db-columns-mappings-id", "number=number, amount=amount, customer=customer, delivered=delivery_date");
        values.put("synchronization-type-id", synchronization);
        for (int i = 0; i < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        return values;
    }

    /**
     * Each row becomes "number amount customer date". getObject lets SQL NULL show as "null", and
     * ORDER BY number keeps the list order stable for the equality checks.
     */
    static List<String> table() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = HostDatabase.dataSource().getConnection();
                ResultSet result = connection.createStatement().executeQuery("SELECT * FROM st_orders ORDER BY number")) {
            while (result.next()) {
                rows.add(result.getInt(1) + " " + result.getObject(2) + " " + result.getString(3) + " " + result.getObject(4));
            }
        }
        return rows;
    }

    static void clear() throws Exception {
        try (Connection connection = HostDatabase.dataSource().getConnection()) {
            connection.createStatement().execute("DELETE FROM st_orders");
        }
    }

    static void succeeds(InvocationResult result) {
        // The failed result's toString is built only when the assertion fails and serves as its
        // message.
        assertTrue(result.isSuccessful(), result::toString);
    }

    @Test
    void rewriteDataBetweenDatasourcesWritesAllRowsInOneCall() throws Exception {
        // The parameters map the source field number to nr and amount to value, and {YYYY} in the
        // custom value is filled from the task's time markers.
        succeeds(StandIn.run("rewrite-data-between-datasource", between("st-orders", "{\"name\":\"june\"}", "st-export",
                "{\"number\":\"nr\",\"amount\":\"value\"}", "{\"file\":\"june-{YYYY}\"}")));
        // no successful run of the task yet: its time markers are those of the epoch
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><export><order><nr>1</nr><value>10.5</value></order>"
                + "<order><nr>2</nr><value/></order></export>", Files.readString(directory.resolve("export/june-1970.xml")));

        // An unknown source id fails the run with this message instead of throwing.
        assertEquals("Wrong datasource ID!", StandIn.run("rewrite-data-between-datasource",
                between("st-none", null, "st-export", null, null)).getError().getMessage());
    }

    @Test
    void timeMarkersAreThoseOfTheLastSuccessfulRun() throws Exception {
        try (Connection connection = HostDatabase.dataSource().getConnection()) {
            // Task 9001 gets a successful run followed by a later failed one; the expected file
            // name carries the time of the successful run, so the failed one is skipped.
            connection.createStatement().execute("INSERT INTO pm_scheduled_tasks_history (taskid, startdate, success) VALUES "
                    + "(9001, TIMESTAMP '2023-05-06 07:08:09', TRUE), (9001, TIMESTAMP '2023-07-01 00:00:00', FALSE)");
        }
        // The invoker is called directly so that the context map can carry a
        // ScheduledTaskInstanceInfo whose task id matches the history rows.
        InvocationResult result = StandIn.server().getRootContext().getBean(ComponentInvoker.class).invoke("rewrite-data-between-datasource",
                between("st-orders", "{\"name\":\"june\"}", "st-export", "{\"customer\":\"nr\"}", "{\"file\":\"june-{YYYY}{MM}{DD}-{hh}{mm}{ss}\"}"),
                Map.of(ScheduledTaskInstanceInfo.class, new ScheduledTaskInstanceInfo(9001L, "between")));
        succeeds(result);
        assertTrue(Files.readString(directory.resolve("export/june-20230506-070809.xml")).contains("<order><nr>Acme</nr></order>"));
    }

    @Test
    void rewriteDataFromFilesToDatasourcesTakesEachMatchingFile() throws Exception {
        // Five files: a.xml and b.XML match the pattern, broken.xml matches but is not valid XML,
        // readme.txt does not match, and sub/c.xml sits one level down, which gives the three
        // counted files.
        Files.writeString(directory.resolve("incoming/a.xml"), ORDERS);
        Files.writeString(directory.resolve("incoming/b.XML"), ORDERS.replace("Acme", "Hooli"));
        Files.writeString(directory.resolve("incoming/broken.xml"), "<orders>");
        Files.writeString(directory.resolve("incoming/readme.txt"), "not an order");
        Files.writeString(directory.resolve("incoming/sub/c.xml"), ORDERS);
        Map<String, String> values = new LinkedHashMap<>();
        values.put("directoryPath", directory.resolve("incoming").toString());
        values.put("fileNameRegexp", "\\.xml$");
        values.put("deleteFileAtTheEnd", "true");
        values.put("fromDatasourceId", "st-incoming");
        // {fileName} is the full name, which fills the {name} path of st-incoming, and
        // {baseFileName} drops the extension, so a.xml is written to lines/a.txt.
        values.put("fromDatasourceParameters", "{\"name\":\"{fileName}\"}");
        values.put("toDatasourceId", "st-lines");
        values.put("toDatasourceParameters", "{\"customer\":\"line\"}");
        values.put("toDatasourceCustomValues", "{\"file\":\"{baseFileName}\"}");

        InvocationResult result = StandIn.run("rewrite-data-from-files-to-datasources", values);
        succeeds(result);
        // the name matches in any case and in part; subdirectories are not read; a file that fails is counted and kept
        assertEquals("Successs 2/3 Error 1/3 Not processed 0/3 ", result.getReturned());
        // One line per order, in document order, from the customer field mapped to line.
        assertEquals("Acme\nGlobex\n", Files.readString(directory.resolve("lines/a.txt")));
        assertEquals("Hooli\nGlobex\n", Files.readString(directory.resolve("lines/b.txt")));
        // deleteFileAtTheEnd removes a file that was processed.
        assertFalse(Files.exists(directory.resolve("incoming/a.xml")));
        assertTrue(Files.exists(directory.resolve("incoming/broken.xml")) && Files.exists(directory.resolve("incoming/sub/c.xml")));

        // Reuses the same inputs with only the path changed to a regular file.
        values.put("directoryPath", directory.resolve("incoming/readme.txt").toString());
        assertEquals("Path must be a directory!", StandIn.run("rewrite-data-from-files-to-datasources", values).getError().getMessage());
    }

    @Test
    void rewriteDataFromDatasourceToDbInsertsUpsertsAndOverwrites() throws Exception {
        // The table is shared with the other database test, so it is emptied first.
        clear();
        // The type is accepted in lower case here, upper case in UPSERT and mixed case in
        // Overwrite; the failing merge is reported as MERGE in the error message.
        succeeds(StandIn.run("rewrite-data-from-datasource-to-db", toDb("june", "insert")));
        // empty values of float and date columns are written as null
        assertEquals(List.of("1 10.5 Acme 2024-06-03", "2 null Globex null"), table());

        // The july file changes the first amount to 12 and renumbers the second order to 3.
        Files.writeString(directory.resolve("orders/july.xml"), ORDERS.replace("10.5", "12").replace("<number>2</number>", "<number>3</number>"));
        // Upserting by the number column (padded with spaces here) updates row 1 and adds row 3,
        // while row 2, which is absent from july, is kept.
        succeeds(StandIn.run("rewrite-data-from-datasource-to-db", toDb("july", "UPSERT", "update-by-column-id", " number ")));
        assertEquals(List.of("1 12.0 Acme 2024-06-03", "2 null Globex null", "3 null Globex null"), table());

        // Overwrite replaces the whole table with the one order of single.xml, whose missing
        // amount and delivery become null.
        succeeds(StandIn.run("rewrite-data-from-datasource-to-db", toDb("single", "Overwrite")));
        assertEquals(List.of("7 null Initech null"), table());

        assertEquals("No enum constant com.valdador.plugin.scheduled_tasks.common.SynchronizationType.MERGE",
                StandIn.run("rewrite-data-from-datasource-to-db", toDb("june", "merge")).getError().getMessage());
    }

    @Test
    void dataIsSavedOnlyWhenTheConditionHolds() throws Exception {
        clear();
        succeeds(StandIn.run("rewrite-data-from-datasource-to-db", toDb("single", "OVERWRITE")));
        // several rows: each column is the list of its values; only a false result stops the task
        succeeds(StandIn.run("rewrite-data-from-datasource-to-db", toDb("june", "OVERWRITE", "save-data-condition", "customer.contains('Hooli')")));
        assertEquals(List.of("7 null Initech null"), table());
        // june has two orders, so the list of numbers has size 2, the condition holds, and the
        // overwrite goes ahead.
        succeeds(StandIn.run("rewrite-data-from-datasource-to-db", toDb("june", "OVERWRITE", "save-data-condition", "number.size() == 2")));
        assertEquals(2, table().size());
        // one row: each column is its value
        succeeds(StandIn.run("rewrite-data-from-datasource-to-db", toDb("single", "OVERWRITE", "save-data-condition", "number == '7' && 'go'")));
        assertEquals(List.of("7 null Initech null"), table());
    }
}
