/*
 * Tests the XML datasource plugin as run through StandIn. INSERT builds a file from a stored
 * template or from nothing, READ pulls values out by XPath with sorting, paging and filtering, and
 * DELETE removes the nodes an XPath matches once input values are filled in. Further tests cover
 * refused path parameters, declaration checks and the HTTP endpoints for templates and for the
 * charset list. The helpers xml, insert and read build the flat string maps every run takes. In
 * these maps each array parameter is a comma-separated list aligned by position, and each call's
 * values use the "@in." prefix. All tests share one directory made once, and the first test's
 * reads depend on its own earlier inserts.
 */
package com.valdador.plugin.datasource.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.scheduled_tasks.Declarations;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceValidateException;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class XmlDatasourceTest {

    /**
     * Plugin key that every Http.plugin call in this class addresses.
     */
    static final String KEY = "com.valdador.plugin-xml-datasources";

    static Path directory;

    @BeforeAll
    static void directory() throws Exception {
        // StandIn.server() is called once here, before any test runs.
        StandIn.server();
        // The base comes from the pwfl.work system property and falls back to target/test-standin;
        // createDirectories does not fail when the directory already exists.
        directory = Files.createDirectories(Path.of(System.getProperty("pwfl.work", "target/test-standin"), "xml-datasource"));
    }

    /** A configuration of the datasource: every array parameter given (empty unless set), then the given values. */
    static Map<String, String> xml(String operation, String... more) {
        // A LinkedHashMap keeps keys in insertion order, and a later put of the same key replaces
        // the value, so pairs in more override the defaults and blank arrays set above.
        Map<String, String> values = new LinkedHashMap<>();
        // The {name} placeholder is filled from the path parameter whose id is name. For example,
        // "@in.name" june gives directory/june.xml, the file the first test reads back.
        values.put("pathToFile", directory + "/{name}.xml");
        values.put("handleExisting", "extend");
        values.put("pathParametersId", "name");
        values.put("pathParametersName", "Name");
        // Each operation's configuration carries every array key, empty by default; callers
        // replace only the ones they use.
        for (String array : new String[] {"attributesParametersId", "attributesParametersName", "attributesParametersAddEmpty",
                "writeInputParametersId", "writeInputParametersTagName", "writeInputParametersParentXPath",
                "writeInputParametersArrayElementXPath", "writeInputParametersAttributes", "writeInputParametersNodeType",
                "deleteInputParametersId", "deleteInputParametersName", "outputParametersId", "outputParametersName",
                "outputParametersXPath", "outputParametersChildNodeName"}) {
            values.put(array, "");
        }
        values.put("@operation", operation);
        // more is read as key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on more[i + 1].
        for (int i = 0; i < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        return values;
    }

    /** Orders written into the orders template: one order element per number, its amount with a currency attribute. */
    static Map<String, String> insert(String name, String numbers, String amounts, String currency) {
        // Two write parameters, number and amount, each go under /orders in an order element. Only
        // amount names an attribute, currency, in the second slot of
        // writeInputParametersAttributes. Values are split at ";": "1;2", "10.5;7" and "EUR;" make
        // two orders, and the second has an empty currency, which attributesParametersAddEmpty
        // false leaves off.
        return xml("INSERT", "xmlTemplate", "orders", "@in.name", name,
                "attributesParametersId", "currency", "attributesParametersName", "currency", "attributesParametersAddEmpty", "false",
                "writeInputParametersId", "number,amount", "writeInputParametersTagName", "number,amount",
                "writeInputParametersParentXPath", "/orders,/orders", "writeInputParametersArrayElementXPath", "order,order",
                "writeInputParametersAttributes", ",currency", "writeInputParametersNodeType", "TEXT,TEXT",
                "@in.number", numbers, "@in.amount", amounts, "@in.currency", currency);
    }

    /**
     * Reads number and amount by XPath; the extra pairs, such as sort, paging or filters, are put
     * last so they win.
     */
    static Map<String, String> read(String name, String... more) {
        Map<String, String> values = xml("READ", "@in.name", name, "outputParametersId", "number,amount",
                "outputParametersName", "Number,Amount", "outputParametersXPath", "/orders/order/number,/orders/order/amount",
                "outputParametersChildNodeName", "");
        for (int i = 0; i < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        return values;
    }

    /**
     * Checks success first, printing the result when it fails, then casts the returned value to
     * CountedResult and renders its data list as text.
     */
    static String rows(InvocationResult result) {
        assertTrue(result.isSuccessful(), result::toString);
        return ((CountedResult<?>) result.getReturned()).getData().toString();
    }

    @Test
    void xmlDatasourceWritesFromATemplateReadsAndDeletes() throws Exception {
        // Stores the template with id orders, whose root is <orders/>; insert names it through
        // xmlTemplate.
        Http.plugin("POST", KEY, "templates", "{\"id\":\"orders\",\"name\":\"Orders\",\"template\":\"<orders/>\"}");
        assertTrue(StandIn.run("xmlDatasource", insert("june", "1;2", "10.5;7", "EUR;")).isSuccessful());
        // With handleExisting extend, the second insert adds to the existing june.xml, so order 3
        // follows orders 1 and 2.
        assertTrue(StandIn.run("xmlDatasource", insert("june", "3", "4", "PLN")).isSuccessful());

        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><orders>"
                + "<order><number>1</number><amount currency=\"EUR\">10.5</amount></order>"
                + "<order><number>2</number><amount>7</amount></order>"
                + "<order><number>3</number><amount currency=\"PLN\">4</amount></order></orders>",
                Files.readString(directory.resolve("june.xml")));
        assertEquals("[{number=1, amount=10.5}, {number=2, amount=7}, {number=3, amount=4}]", rows(StandIn.run("xmlDatasource", read("june"))));
        // values sort as text
        InvocationResult page = StandIn.run("xmlDatasource", read("june", "@sort", "amount", "@dir", "DESC", "@start", "0", "@limit", "1"));
        // Descending text order of "10.5", "7" and "4" is 7, 4, 10.5 because '7' > '4' > '1'.
        // Start 0 with limit 1 keeps only order 2.
        assertEquals("[{number=2, amount=7}]", rows(page));
        // The total counts all three rows, not just the one row on the page.
        assertEquals(3, ((CountedResult<?>) page.getReturned()).getTotal());
        // Of 10.5, 7 and 4, only 10.5 contains the text 0, and it is the one row kept.
        assertEquals("[{number=1, amount=10.5}]", rows(StandIn.run("xmlDatasource", read("june", "@filter.amount", "0"))));

        // {number} in xpathToDelete takes the value of "@in.number", so /orders/order[number=2]
        // removes the second order.
        assertTrue(StandIn.run("xmlDatasource", xml("DELETE", "@in.name", "june", "xpathToDelete", "/orders/order[number={number}]",
                "deleteInputParametersId", "number", "deleteInputParametersName", "Number", "@in.number", "2")).isSuccessful());
        assertEquals("[{number=1, amount=10.5}, {number=3, amount=4}]", rows(StandIn.run("xmlDatasource", read("june"))));
    }

    @Test
    void overrideStartsANewFileInTheCharsetWithoutTheDeclaration() throws Exception {
        // No xmlTemplate is given here. list is written at / and item under /list, which builds
        // <list><item>. item is CDATA, so the & and angle brackets stay raw inside it, and the
        // empty "@in.list" gives list no text of its own.
        Map<String, String> insert = xml("INSERT", "handleExisting", "OVERRIDE", "omitXmlDeclaration", "true", "charsetName", "windows-1250",
                "writeInputParametersId", "list,item", "writeInputParametersTagName", "list,item", "writeInputParametersParentXPath", "/,/list",
                "writeInputParametersArrayElementXPath", ",", "writeInputParametersAttributes", ",", "writeInputParametersNodeType", "TEXT,CDATA",
                "@in.name", "lists", "@in.list", "", "@in.item", "żółw & <jeż>");
        assertTrue(StandIn.run("xmlDatasource", insert).isSuccessful());
        // The same insert runs twice, yet only one item is read back, so OVERRIDE replaced the
        // file instead of extending it.
        assertTrue(StandIn.run("xmlDatasource", insert).isSuccessful());
        // The file is read as windows-1250 because charsetName set its encoding.
        // omitXmlDeclaration drops the <?xml ...?> header the first test's file starts with.
        assertEquals("<list><item><![CDATA[żółw & <jeż>]]></item></list>",
                Files.readString(directory.resolve("lists.xml"), Charset.forName("windows-1250")));
    }

    @Test
    void pathParametersStayInTheirDirectory() throws Exception {
        // A name of ../outside would resolve above the directory; the run returns this error
        // instead of reading the file.
        assertEquals("Path parameter name must not refer to a parent directory",
                StandIn.run("xmlDatasource", read("../outside")).getError().getMessage());
    }

    @Test
    void declarationsNeedUniqueParameterIds() throws Exception {
        // Declaring fails at validation because outputParametersId holds a twice, even though the
        // names and XPaths differ.
        assertEquals("Output parameter ids must be unique.", assertThrows(DataSourceValidateException.class,
                () -> Declarations.declare("xml-twice", "xmlDatasource", DataSourceOperation.READ, Map.of("pathToFile", "/tmp/x.xml",
                        "outputParametersId", "a,a", "outputParametersName", "A,B", "outputParametersXPath", "/a,/b"))).getMessage());
    }

    @Test
    void templatesAreManagedOverHttp() throws Exception {
        String template = "{\"id\":\"invoice\",\"name\":\"Invoice\",\"template\":\"<invoice/>\"}";
        assertEquals("{\"success\":true,\"message\":\"Template created.\"}", Http.plugin("POST", KEY, "templates", template).body());
        // Posting the same id again is refused, and the message names the template by its name,
        // Invoice.
        assertEquals("{\"success\":false,\"message\":\"Template Invoice already exists.\"}", Http.plugin("POST", KEY, "templates", template).body());
        // Posting to templates/{id} replaces an existing template.
        assertEquals("{\"success\":true,\"message\":\"Template modified.\"}",
                Http.plugin("POST", KEY, "templates/invoice", template.replace("<invoice/>", "<invoice><lines/></invoice>")).body());
        // The query VOIC finds invoice, so the search ignores case; start and limit page the list.
        assertEquals("{\"total\":1,\"data\":[{\"id\":\"invoice\",\"name\":\"Invoice\",\"template\":\"<invoice><lines/></invoice>\"}]}",
                Http.plugin("GET", KEY, "templates?query=VOIC&start=0&limit=10", null).body());
        // Modifying an unknown id fails, and the message quotes the id from the path.
        assertEquals("{\"success\":false,\"message\":\"Template none does not exist.\"}",
                Http.plugin("POST", KEY, "templates/none", template).body());
        assertEquals("{\"success\":true,\"message\":\"Template deleted.\"}", Http.plugin("DELETE", KEY, "templates/invoice", null).body());
        // After the delete, the same search without start and limit finds nothing.
        assertEquals("{\"total\":0,\"data\":[]}", Http.plugin("GET", KEY, "templates?query=voic", null).body());
    }

    @Test
    void formListsTheCharsets() throws Exception {
        // The query utf filters charset names, and exactly UTF-16 and UTF-8 are expected, in that
        // order.
        assertEquals("{\"total\":2,\"data\":[{\"name\":\"UTF-16\"},{\"name\":\"UTF-8\"}]}",
                Http.plugin("GET", KEY, "form/charsets?query=utf&start=0&limit=10", null).body());
    }
}
