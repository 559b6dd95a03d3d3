/*
 * Runs the text file datasource. Setup ensures a home and a work directory. file() builds
 * parameters for a {name}.txt file in that directory, with name as the path parameter and line as
 * the line parameter, and rows unwraps successful results. The tests write and read lines, archive
 * a file with an index value into a document class, check path and charset validation, list form
 * options over HTTP and call the Text pad functions.
 */
package com.valdador.plugin.datasource.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.ArchiveSupport;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TextDatasourceTest {

    /**
     * Component id passed to StandIn.run for every datasource call here.
     */
    static final String ID = "textdatasources.TextDataSourceComponent";

    static Path directory;

    @BeforeAll
    static void directory() throws Exception {
        if (System.getProperty("plusworkflow.home") == null) {
            System.setProperty("plusworkflow.home", Files.createTempDirectory("pwfl-home").toString());
        }
        StandIn.server();
        // The directory lies under pwfl.work, or under target/test-standin when that property is
        // unset, and files persist there between tests.
        directory = Files.createDirectories(Path.of(System.getProperty("pwfl.work", "target/test-standin"), "text-datasource"));
    }

    /**
     * more holds alternating keys and values, so it must have an even length. Its pairs go in
     * after the defaults and can overwrite them, as charset does in the charset test.
     */
    static Map<String, String> file(String operation, String... more) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("filePath", directory + "/{name}.txt");
        values.put("inputParameterId", "name,line");
        values.put("inputParameterName", "Name,Line");
        values.put("inputParameterType", "PATH_PARAM,LINE_PARAM");
        // "UTF-8 BOM" puts a byte order mark at the start of the file, and CRLF ends every line.
        values.put("charset", "UTF-8 BOM");
        values.put("newLineMode", "CRLF");
        values.put("readSplitMode", "NEW_LINE");
        values.put("@operation", operation);
        for (int i = 0; i < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        return values;
    }

    static List<?> rows(InvocationResult result) {
        assertTrue(result.isSuccessful(), result::toString);
        return ((CountedResult<?>) result.getReturned()).getData();
    }

    @Test
    void textDatasourceWritesLinesToAFileAndReadsThemBack() throws Exception {
        // The line value "a;b\nc" is split on both ';' and the newline into three lines. OVERWRITE
        // starts the file fresh, and the second insert, given no writeMode, adds d after them.
        assertTrue(StandIn.run(ID, file("INSERT", "writeMode", "OVERWRITE", "@in.name", "report", "@in.line", "a;b\nc")).isSuccessful());
        assertTrue(StandIn.run(ID, file("INSERT", "@in.name", "report", "@in.line", "d")).isSuccessful());

        byte[] written = Files.readAllBytes(directory.resolve("report.txt"));
        // The expected bytes are the BOM, then each line followed by CRLF, including the last one.
        assertEquals("\uFEFFa\r\nb\r\nc\r\nd\r\n", new String(written, StandardCharsets.UTF_8));
        // Reading with NEW_LINE split gives one fileContent row per line, with the BOM and
        // separators removed.
        assertEquals("[{fileContent=a}, {fileContent=b}, {fileContent=c}, {fileContent=d}]",
                rows(StandIn.run(ID, file("READ", "@in.name", "report"))).toString());
    }

    @Test
    void textDatasourceArchivesTheFileWithItsIndexes() throws Exception {
        DocumentClassService classes = ServiceFactory.lookup(DocumentClassService.class);
        DocumentClass invoices = new DocumentClass();
        invoices.setName("TextInvoices");
        // The index is added before the class is created, and its id is later used to read the
        // archived value.
        DocumentClassIndex number = invoices.addIndex(new DocumentClassIndex(null, "number", IndexType.STRING));
        classes.createDocumentClass(invoices);

        Map<String, String> values = new LinkedHashMap<>();
        // The ARCHIVE location uses the filename template instead of filePath, and the INDEX_PARAM
        // input number becomes the document's index value.
        values.put("fileLocation", "ARCHIVE");
        values.put("filePath", "");
        values.put("filename", "invoice-{name}.txt");
        values.put("documentClassName", "TextInvoices");
        values.put("inputParameterId", "name,number,line");
        values.put("inputParameterName", "Name,Number,Line");
        values.put("inputParameterType", "PATH_PARAM,INDEX_PARAM,LINE_PARAM");
        values.put("charset", "UTF-8");
        values.put("newLineMode", "LF");
        values.put("executeDocumentClassActions", "true");
        values.put("@operation", "INSERT");
        values.put("@in.name", "7");
        values.put("@in.number", "FV/7");
        values.put("@in.line", "total;12");
        @SuppressWarnings("unchecked")
        Map<String, Object> row = (Map<String, Object>) rows(StandIn.run(ID, values)).get(0);

        // The datasource row carries the archived file's id as fileId.
        WfFile archived = ArchiveSupport.file((Long) row.get("fileId"));
        assertEquals("invoice-7.txt", archived.getFileName());
        assertEquals("FV/7", ArchiveSupport.document(archived).getIndexValue(number.getId()));
        // LF mode with plain UTF-8 gives no BOM and a \n after each line.
        assertEquals("total\n12\n", Files.readString(Path.of(archived.getFullPath())));
    }

    @Test
    void pathsStayInTheirDirectoryAndCharsetsMustBeKnown() throws Exception {
        // ../../outside resolves outside the directory and is refused; the message names the
        // directory in absolute, normalized form.
        assertEquals("File path is outside of directory " + directory.toAbsolutePath().normalize(),
                StandIn.run(ID, file("READ", "@in.name", "../../outside")).getError().getMessage());
        // A charset name the datasource does not offer is refused.
        assertEquals("Incorrect charset selected", StandIn.run(ID, file("READ", "charset", "UTF-7 BOM", "@in.name", "report")).getError().getMessage());
    }

    @Test
    void formListsCharsetsAndLineSeparators() throws Exception {
        String key = "com.valdador.plugin-text-datasources";
        // The lowercase query utf-32le matches the uppercase ids, with and without BOM.
        assertEquals("{\"total\":2,\"data\":[{\"id\":\"UTF-32LE\"},{\"id\":\"UTF-32LE BOM\"}]}",
                Http.plugin("GET", key, "api/charset?query=utf-32le&start=0&limit=10", null).body());
        assertEquals("{\"total\":3,\"data\":[{\"id\":\"CRLF\"},{\"id\":\"LF\"},{\"id\":\"CR\"}]}",
                Http.plugin("GET", key, "api/newline", null).body());
    }

    @Test
    void padFunctionsFillToTheLength() throws Exception {
        // padLeft fills on the left up to length 3. padRight on an array pads each element, and
        // abcd, already longer than 3, is left as it is.
        assertEquals("007", StandIn.run("Text.padLeft(String,String,int)", Map.of("input", "7", "character", "0", "length", "3")).getReturned());
        assertEquals("[ab., abcd]", java.util.Arrays.toString((String[]) StandIn.run("Text.padRight(String[],String,int)",
                Map.of("input", "ab,abcd", "character", ".", "length", "3")).getReturned()));
    }
}
