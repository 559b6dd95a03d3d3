/*
 * Runs the spreadsheet import jobs and the failed-invoice-file job through run(), against the
 * database prepared once by CargotecFixtures.world(), and then checks the tables and files the
 * jobs leave. Each import test first creates or seeds its target table, often with an old row. It
 * then writes a spreadsheet with xlsx() from a header row and data rows, runs the named job with
 * values() parameters, and reads the result back with rows(). The error-file test writes an XML
 * file into a directory under the fixtures' files root. response() then finds the reply the job
 * writes into the otm directory there, and the purchase-request tests reuse response() for their
 * own replies.
 */
package com.valdador.plugin;

import static com.valdador.plugin.CargotecFixtures.files;
import static com.valdador.plugin.CargotecFixtures.xlsx;
import static com.valdador.plugin.ValdadorFixtures.rows;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Cargotec imports from the ERP's XLS exports and the OTM error files (021): scheduled tasks through the start. */
class CargotecImportJobsTest {

    /**
     * Runs once for the class, so all tests share one database; each test therefore works on its
     * own table or its own rows.
     */
    @BeforeAll
    static void world() throws Exception {
        CargotecFixtures.world();
    }

    @Test
    void itemDataReplacesTheTablesItems() throws Exception {
        // CREATE ... WHERE 1 = 0 copies the columns of pm_cust_eo_items without any rows. The OLD
        // row is absent from the result, which shows the import replaces the table's items rather
        // than appending to them.
        sql("CREATE TABLE IF NOT EXISTS pm_cust_eo_items_import AS SELECT * FROM pm_cust_eo_items WHERE 1 = 0",
                "INSERT INTO pm_cust_eo_items_import (item) VALUES ('OLD')");
        // The cells carry padding and quotes to check the cleanup: ' X1 ' and 'B ' come back
        // trimmed, and Bolt 'M8' loses its quotes. X1's empty Stock is stored as 0.0, and so is
        // its Stock Value of 99, while X2 keeps 10 and 5.
        Path file = xlsx("item-data.xlsx", new String[] { "Item", "Revision", "Description", "Item Sigs", "Item Signal", "Vendor", "Vendor name",
                "Lead Time", "Sourcing Responsible Code", "Sourcing Responsible Person", "Purchase Price", "Purchase Currency",
                "Planning Responsible Code", "Planning Responsible Name", "Stock", "Stock Value", "Estimated Cost Price" },
                new String[] { " X1 ", "B ", "Bolt 'M8'", "SG", "ABC", "V-1001", "Acme", "14", "SRC-1", "Sam", "1.5", "EUR", "PLN-7", "Pat", "",
                        "99", "2" },
                new String[] { "X2", "A", "Nut", "SG", "OSI", "V-1002", "Beta", "7", "SRC-2", "Sue", "0.5", "PLN", "PLN-8", "Pia", "10", "5",
                        "1" });

        run("importItemDataFromXLS", values("xlsFilePath", file.toString(), "tableName", "pm_cust_eo_items_import"));

        List<Map<String, Object>> items = rows("SELECT item, revision, description, stock, stock_value FROM pm_cust_eo_items_import ORDER BY item");
        // The expected values are strings, so the stored columns are compared as text, 0.0 and 10
        // included.
        assertEquals(List.of(Map.of("item", "X1", "revision", "B", "description", "Bolt M8", "stock", "0.0", "stock_value", "0.0"),
                Map.of("item", "X2", "revision", "A", "description", "Nut", "stock", "10", "stock_value", "5")), items);
    }

    @Test
    void configurationDataIsImportedIntoTheNamedTableColumns() throws Exception {
        sql("CREATE TABLE IF NOT EXISTS pm_cust_import_dictionary (code VARCHAR(20), name VARCHAR(100))",
                "INSERT INTO pm_cust_import_dictionary VALUES ('OLD', 'old')");
        // The file lists Name before Code while fileColumns says Code;Name, so the values land in
        // the right columns only if cells are matched by header name rather than by position.
        Path file = xlsx("dictionary.xlsx", new String[] { "Name", "Code" }, new String[] { "Cranes", "C1" }, new String[] { "Loaders", "L1" });

        // removeItems set to true is what clears the OLD row before the two new rows go in.
        run("importDataFromXLSToTable", values("xlsFilePath", file.toString(), "fileColumns", "Code;Name", "tableName", "pm_cust_import_dictionary",
                "tableColumns", "code;name", "separator", ";", "removeItems", "true"));

        assertEquals(List.of(Map.of("code", "C1", "name", "Cranes"), Map.of("code", "L1", "name", "Loaders")),
                rows("SELECT code, name FROM pm_cust_import_dictionary ORDER BY code"));
    }

    @Test
    void aFailingRowLeavesTheTableAsItWas() throws Exception {
        // code holds at most two characters, so the second file row, TOO LONG, fails on insert.
        sql("CREATE TABLE IF NOT EXISTS pm_cust_import_rollback (code VARCHAR(2))", "INSERT INTO pm_cust_import_rollback VALUES ('OK')");
        Path file = xlsx("too-long.xlsx", new String[] { "Code" }, new String[] { "A1" }, new String[] { "TOO LONG" });

        run("importDataFromXLSToTable", values("xlsFilePath", file.toString(), "fileColumns", "Code", "tableName", "pm_cust_import_rollback",
                "tableColumns", "code", "separator", ";", "removeItems", "true"));

        // Only OK remains: neither the removal of the existing rows nor the A1 insert made before
        // the failure is kept.
        assertEquals(List.of(Map.of("code", "OK")), rows("SELECT code FROM pm_cust_import_rollback"));
    }

    @Test
    void assetsGetTheSumOfTheirPositiveNetBookValues() throws Exception {
        // ST-3 gets no file row and must keep its value 5.
        sql("INSERT INTO pm_cust_st_rejestr VALUES ('ST-1', NULL), ('ST-2', NULL), ('ST-3', '5')");
        // ST-1 has three rows; its positive net book values 100 and 50.5 sum to 150.5, and the -30
        // row is left out. ST-2 gets 20, stored as 20.0. Current Cost plays no part in the result.
        Path file = xlsx("assets.xlsx", new String[] { "Asset Number", "Current Cost", "Net Book Value" }, new String[] { "ST-1", "200", "100" },
                new String[] { "ST-1", "200", "-30" }, new String[] { "ST-1", "200", "50.5" }, new String[] { "ST-2", "20", "20" });

        run("updateAssetsFromXLS", values("xlsFilePath", file.toString()));

        assertEquals(List.of("150.5", "20.0", "5"), rows("SELECT wartość_księgowa AS v FROM pm_cust_st_rejestr WHERE numer_st LIKE 'ST-%' "
                + "ORDER BY numer_st").stream().map(row -> row.get("v")).collect(Collectors.toList()));
    }

    @Test
    void failedOtmFilesAreAnsweredWithAnErrorResponseAndRemoved() throws Exception {
        // The job takes this directory as its path parameter.
        Path errors = Files.createDirectories(files.resolve("otm-errors"));
        // ImageFile is empty; the reply below reports the image file as not found.
        Path failed = Files.writeString(errors.resolve("invoice-7.xml"), "<Invoice><OtmInvoiceId>INV-7</OtmInvoiceId><OtmVoucherId>VO-7</OtmVoucherId>"
                + "<OtmDomainName>CGT</OtmDomainName><ImageFile></ImageFile></Invoice>");

        run("verifyFailedOtmFiles", values("path", errors.toString()));

        // The job removes the error file once it has answered it.
        assertFalse(Files.exists(failed));
        String response = response("INV-7");
        assertTrue(response.contains("<OtmVoucherId>VO-7</OtmVoucherId>"), response);
        assertTrue(response.contains("<ImportStatus>ERROR</ImportStatus>"), response);
        // The message has two spaces after the colon, and the check matches it exactly.
        assertTrue(response.contains("<ErrorLog>Error while processing file:  image file not found</ErrorLog>"), response);
    }

    /** The OTM response written for the invoice. */
    static String response(String invoice) throws Exception {
        // Lists the otm directory under the fixtures' files root, and try-with-resources closes
        // the directory stream. Reply names start with invoice-response-, the invoice id and a
        // dash. The first match is read, and orElseThrow fails the calling test with
        // NoSuchElementException when no reply was written.
        try (Stream<Path> responses = Files.list(files.resolve("otm"))) {
            Path response = responses.filter(file -> file.getFileName().toString().startsWith("invoice-response-" + invoice + "-")).findFirst()
                    .orElseThrow();
            return Files.readString(response);
        }
    }
}
