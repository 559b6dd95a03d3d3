package com.valdador.plugin.prndatasources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrnDatasourceTest {

    static final String ID = "prndatasources.prnfiles.datasources.PrnDataSourceComponent";

    static Path directory;

    @BeforeAll
    static void directory() throws Exception {
        StandIn.server();
        directory = Files.createDirectories(Path.of(System.getProperty("pwfl.work", "target/test-standin"), "prn-datasource"));
    }

    /** Fixed-width lines of a code (5), quantity (4, zero-padded), price (7), date (8) and the file's name (6). */
    static Map<String, String> prn(String mode, String name, String codes, String quantities, String prices, String dates) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("pathToFile", directory + "/{name}.prn");
        values.put("handleExistingFileMode", mode);
        values.put("pathParametersId", "name");
        values.put("pathParametersName", "Name");
        values.put("writeInputParametersId", "code,quantity,price,date,@ctx_FileName");
        values.put("writeInputParametersName", "Code,Quantity,Price,Date,File");
        values.put("writeInputParametersLength", "5,4,7,8,6");
        values.put("writeInputParametersType", "STRING,LONG,DOUBLE,DATE,");
        values.put("@operation", "INSERT");
        values.put("@in.name", name);
        values.put("@in.code", codes);
        values.put("@in.quantity", quantities);
        values.put("@in.price", prices);
        values.put("@in.date", dates);
        return values;
    }

    @Test
    void prnDatasourceWritesFixedWidthLines() throws Exception {
        assertTrue(StandIn.run(ID, prn("OVERRIDE", "june", "A;BB", "7;12", "3.5;10.25", "2024-01-31;")).isSuccessful());
        assertTrue(StandIn.run(ID, prn("extend", "june", "CCCCCCC", "123456", "1", "2024-02-01")).isSuccessful());
        String n = System.lineSeparator();
        assertEquals("A    0007    3,520240131june  " + n + "BB   0012  10,25        june  " + n + "CCCCC1234      120240201june  " + n,
                Files.readString(directory.resolve("june.prn")));

        assertTrue(StandIn.run(ID, prn("override", "june", "D", "1", "1", "")).isSuccessful());
        assertEquals("D    0001      1        june  " + n, Files.readString(directory.resolve("june.prn")));
    }

    @Test
    void pathsStayInTheirDirectory() throws Exception {
        assertEquals("Resolved file path is outside of directory: " + directory.toAbsolutePath().normalize(),
                StandIn.run(ID, prn("EXTEND", "../outside", "A", "1", "1", "")).getError().getMessage());
    }

    @Test
    void formListsTheCharsets() throws Exception {
        assertEquals("{\"total\":2,\"data\":[{\"name\":\"windows-1250\"},{\"name\":\"windows-1252\"}]}",
                Http.plugin("GET", "com.valdador.plugin-prndatasources", "form/charsets?query=WIN&start=0&limit=10", null).body());
    }
}
