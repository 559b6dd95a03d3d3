/*
 * Drives the CSV and Excel datasource components through StandIn.run with string parameter maps,
 * writing files into one temporary directory. Path templates such as "{list}.csv" take the file
 * name from an "@in." input. Each operation (INSERT, UPDATE, DELETE, READ) is a separate run
 * against the same file, so the tests depend on running their steps in the order written. The last
 * test calls the plugin's form endpoints over HTTP.
 */
package com.valdador.plugin.datasource.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CsvExcelDatasourcesTest {

    static final String KEY = "com.valdador.plugin-csv-excel-datasources";

    static Path directory;

    @BeforeAll
    static void directory() throws Exception {
        StandIn.server();
        // Shared by all tests, which use different file names (stock.csv, keys.csv, stock.xlsx).
        directory = Files.createTempDirectory("csv-excel");
    }

    /**
     * Reads alternating keys and values. A repeated key overwrites the earlier value but keeps its
     * first position, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    static Map<String, String> values(String... pairs) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    static Map<String, String> csv(String operation, String... more) {
        Map<String, String> values = values("pathToFile", directory + "/{list}.csv", "pathParametersId", "list", "pathParametersName", "List",
                "charsetName", "UTF-8", "format", "Default", "handleExisting", "extend", "inputParametersHeader", "id,name,qty",
                "outputParametersId", "id,name,qty", "outputParametersName", "Id,Name,Qty", "outputParametersHeader", "id,name,qty",
                "outputParametersType", "INTEGER,STRING,INTEGER", "useHeaderData", "true", "@operation", operation);
        // Extra pairs are added last, so they can override any default above.
        values.putAll(values(more));
        return values;
    }

    static Map<String, String> excel(String operation, String inputs, String... more) {
        // The book input is fixed to "stock", so every Excel run uses stock.xlsx in the temporary
        // directory.
        Map<String, String> values = values("sourceType", "local", "pathToFile", directory + "/{book}.xlsx", "sheetName", "Items",
                "handleExisting", "extend", "handleNewKey", "block", "pathParametersId", "book", "pathParametersName", "Book",
                "inputParametersHeader", inputs, "outputParametersId", "code,qty", "outputParametersName", "Code,Qty",
                "outputParametersHeader", "code,qty", "defaultNumericFormat", "true", "@operation", operation, "@in.book", "stock");
        values.putAll(values(more));
        return values;
    }

    static String rows(InvocationResult result) {
        // The result's text is the failure message, so a failed run shows its error.
        assertTrue(result.isSuccessful(), result::toString);
        return ((CountedResult<?>) result.getReturned()).getData().toString();
    }

    @Test
    void csvDatasourceAddsUpdatesDeletesAndReadsRows() throws Exception {
        // Values separated by ";" make several rows, here 1/apple/10, 2/pear/20 and 3/plum/30.
        rows(StandIn.run("csvDatasource", csv("INSERT", "@in.list", "stock", "@in.id", "1;2;3", "@in.name", "apple;pear;plum", "@in.qty", "10;20;30")));
        // With id as the primary key, the row with id 2 changes qty from 20 to 25.
        rows(StandIn.run("csvDatasource", csv("UPDATE", "inputParametersType", "PRIMARY_KEY,COMMON,COMMON", "handleNewKey", "BLOCK",
                "@in.list", "stock", "@in.id", "2", "@in.name", "pear", "@in.qty", "25")));
        // deleteType FIRST removes the first row whose name is plum.
        rows(StandIn.run("csvDatasource", csv("DELETE", "deleteType", "FIRST", "@in.list", "stock", "@in.name", "plum")));

        // The file keeps its header line and CRLF line ends, and the two remaining rows keep their
        // insertion order.
        assertEquals("id,name,qty\r\n1,apple,10\r\n2,pear,25\r\n", Files.readString(directory.resolve("stock.csv")));
        // The filter "P" matches apple and pear, ignoring case and matching inside the name, and
        // DESC on name puts pear first.
        assertEquals("[{qty=25, name=pear, id=2}, {qty=10, name=apple, id=1}]", rows(StandIn.run("csvDatasource",
                csv("READ", "@in.list", "stock", "@filter.name", "P", "@sort", "name", "@dir", "DESC", "@start", "0", "@limit", "10"))));
    }

    @Test
    void csvRulesOnUnknownKeysAndPathsOutsideTheDirectory() throws Exception {
        rows(StandIn.run("csvDatasource", csv("INSERT", "@in.list", "keys", "@in.id", "1", "@in.name", "a", "@in.qty", "1")));
        // Updating an id that does not exist fails with BLOCK, and the message names the missing
        // key.
        assertEquals("Row not found: {id=9}", StandIn.run("csvDatasource", csv("UPDATE", "inputParametersType", "PRIMARY_KEY,COMMON,COMMON",
                "handleNewKey", "BLOCK", "@in.list", "keys", "@in.id", "9", "@in.name", "b", "@in.qty", "2")).getError().getMessage());
        // "../other" resolves outside the temporary directory, so the read is refused and the
        // message names the directory.
        assertEquals("Resolved path to file is outside of directory: " + directory.toAbsolutePath().normalize(),
                StandIn.run("csvDatasource", csv("READ", "@in.list", "../other")).getError().getMessage());
    }

    @Test
    void excelDatasourceWritesAndReadsASheet() throws Exception {
        // Inserts A1 with 5 and B2 with 7, then updates B2 to 70 using code as the key, then
        // deletes A1, which leaves only B2 with 70.
        rows(StandIn.run("excelDatasource", excel("INSERT", "code,qty", "inputParametersType", "param,param", "@in.code", "A1;B2", "@in.qty", "5;7")));
        rows(StandIn.run("excelDatasource", excel("UPDATE", "code,qty", "inputParametersType", "pk,param", "@in.code", "B2", "@in.qty", "70")));
        rows(StandIn.run("excelDatasource", excel("DELETE", "code", "@in.code", "A1")));

        assertEquals("[{code=B2, qty=70}]", rows(StandIn.run("excelDatasource", excel("READ", ""))));
        // A sheet name not in the workbook fails the read with a message that names it.
        assertEquals("Sheet not found: Nope", StandIn.run("excelDatasource", excel("READ", "", "sheetName", "Nope")).getError().getMessage());
    }

    @Test
    void formsListCharsetsAndDriveFilesNeedTheLicensedDrivePlugin() throws Exception {
        // "iso" matches exactly two charset names in this listing.
        assertEquals("{\"total\":2,\"data\":[{\"name\":\"ISO-8859-1\"},{\"name\":\"ISO-8859-2\"}]}",
                Http.plugin("GET", KEY, "form/charsets?query=iso&start=0&limit=10", null).body());
        String files = Http.plugin("GET", KEY, "excel/GoogleDrive/cfg/files?start=0&limit=10&query=x", null).body();
        // the Google Cloud plugin is installed and running, but no license or trial is installed
        assertTrue(files.contains("Google Cloud Plugin does not have an active licence."), files);
    }
}
