/*
 * Builds the shared environment the plugin's tests run in. A lazily started local KSeF server,
 * with two taxpayers and the system properties that point the plugin at its status and counter
 * endpoints, is created once and kept in a static field; the helpers that touch KSeF call ksef()
 * first, so it exists before any job runs. Configuration files are created and filled through the
 * configuration manager's HTTP API. Document classes, archived invoice files and processes are
 * made in the shared HostStore, with names kept unique by one atomic counter. run() and get() are
 * the entry points the tests use to call components and read the plugin's controllers.
 */
package com.valdador.plugin.plusksef;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.ksef.KsefServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The world the KSeF plugin's jobs run in: the running start, the local KSeF (with its status
 * service and the PlusProxy counter), the plugin's configuration files pointing at it, processes
 * and invoice files.
 */
final class Ksef {

    /**
     * Plugin key of the plugin under test, used in the request paths of Http.plugin.
     */
    static final String KEY = "com.valdador.plugin-plus-ksef";
    /**
     * Plugin key of the configuration manager, whose API creates the configuration files and
     * stores their content.
     */
    static final String PCM = "com.valdador.plugin-plugin-configuration-manager";
    /**
     * One shared mapper that parses every response and serializes every configuration content.
     */
    static final ObjectMapper JSON = new ObjectMapper();
    /** The taxpayer of the configurations, and two trading partners. */
    static final String NIP = "5260250995";
    /**
     * SUPPLIER is registered at the local KSeF in ksef() and used as the seller on invoices;
     * CUSTOMER is declared here but not registered there.
     */
    static final String SUPPLIER = "7792312568";
    static final String CUSTOMER = "7831738277";
    /**
     * Tokens registered for NIP at the local KSeF and written into the v1 and v2 configurations,
     * so a configuration can only authenticate as NIP.
     */
    static final String V1_TOKEN = "v1-token-of-5260250995";
    static final String V2_TOKEN = "20261201-EC-ABCDEF|nip-5260250995|0123456789abcdef";

    /**
     * Counter behind unique(); it is shared across all prefixes, so the numbers keep rising across
     * every kind of name.
     */
    private static final AtomicInteger NAMES = new AtomicInteger();
    /**
     * Set on the first ksef() call and kept for the rest of the JVM, so all tests share one server
     * and whatever state they leave in it.
     */
    private static KsefServer ksef;

    private Ksef() {
    }

    /** The local KSeF; on first use the server's settings point at it. */
    static synchronized KsefServer ksef() throws Exception {
        if (ksef == null) {
            StandIn.server();
            ksef = KsefServer.start();
            // The taxpayer of the configurations gets both tokens, so configV1() and configV2()
            // can authenticate against this server.
            ksef.addTaxpayer(NIP, V1_TOKEN, V2_TOKEN);
            ksef.addTaxpayer(SUPPLIER, "v1-supplier", "v2-supplier");
            // The plugin reads these properties for its status and counter endpoints; they are set
            // only when the server is first started.
            System.setProperty("plusksef.latarnia.url", ksef.getLatarniaUrl());
            System.setProperty("plusksef.plusproxy.url", ksef.getPlusProxyUrl());
        }
        return ksef;
    }

    /**
     * Returns the prefix with the next counter value, e.g. "ksef-v2-" becomes "ksef-v2-4" when
     * three names were made before.
     */
    static String unique(String prefix) {
        return prefix + NAMES.incrementAndGet();
    }

    /** A configuration file of the plugin for API v2 (token authentication) at the local KSeF; its id. */
    static String configV2(String documentClassName, String... mappings) throws Exception {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("apiVersion", "V2");
        content.put("ksefSystemType", "TEST");
        content.put("ksefUrl", ksef().getUrl());
        content.put("ksefSuffixUri", "v2");
        content.put("ksefQrUri", ksef().getQrUrl());
        content.put("apiV2authenticationMethods", "KSEF_TOKEN");
        content.put("apiV2Token", V2_TOKEN);
        content.put("nip", NIP);
        if (documentClassName != null) {
            content.put("documentClassName", documentClassName);
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < mappings.length; i += 2) {
            list.add(Map.of("ksefParam", mappings[i], "docClassIndexName", mappings[i + 1]));
        }
        content.put("mappings", list);
        // The readable id is unique, so each call creates a new configuration file instead of
        // touching an earlier one.
        return configure(unique("ksef-v2-"), content);
    }

    /** A configuration file for API v1 at the local KSeF; its id. */
    static String configV1() throws Exception {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("apiVersion", "V1");
        content.put("ksefSystemType", "TEST");
        content.put("ksefUrl", ksef().getApiV1Url());
        content.put("nip", NIP);
        content.put("tokenAuth", V1_TOKEN);
        return configure(unique("ksef-v1-"), content);
    }

    /** Creates the configuration file through the configuration manager and saves its content. */
    static String configure(String fileId, Map<String, Object> content) throws Exception {
        assertEquals(200, Http.plugin("POST", PCM, "configuration/file/plugin/" + KEY,
                "{\"readableFileId\":\"" + fileId + "\",\"fileType\":\"JSON\"}").statusCode());
        for (JsonNode file : JSON.readTree(Http.plugin("GET", PCM, "configuration/file/plugin/" + KEY, null).body())) {
            if (file.get("readableFileId").asText().equals(fileId)) {
                assertEquals(200, Http.plugin("POST", PCM, "configuration/file/" + file.get("id").asLong() + "/content",
                        JSON.writeValueAsString(Map.of("content", JSON.writeValueAsString(content)))).statusCode());
            }
        }
        return fileId;
    }

    /** An e-invoice of the FA (2) schema. */
    static byte[] invoice(String number, String seller, String buyer, String net, String vat, String gross) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Faktura xmlns=\"http://crd.gov.pl/wzor/2023/06/29/12648/\">"
                + "<Naglowek><KodFormularza kodSystemowy=\"FA (2)\" wersjaSchemy=\"1-0E\">FA</KodFormularza>"
                + "<WariantFormularza>2</WariantFormularza><DataWytworzeniaFa>2026-12-01T10:00:00Z</DataWytworzeniaFa>"
                + "<SystemInfo>Test</SystemInfo></Naglowek>"
                + "<Podmiot1><DaneIdentyfikacyjne><NIP>" + seller + "</NIP><Nazwa>Seller " + seller + "</Nazwa></DaneIdentyfikacyjne>"
                + "<Adres><KodKraju>PL</KodKraju><AdresL1>ul. Prosta 1</AdresL1><AdresL2>00-001 Warszawa</AdresL2></Adres></Podmiot1>"
                + "<Podmiot2><DaneIdentyfikacyjne><NIP>" + buyer + "</NIP><Nazwa>Buyer " + buyer + "</Nazwa></DaneIdentyfikacyjne>"
                + "<Adres><KodKraju>PL</KodKraju><AdresL1>ul. Krzywa 2</AdresL1></Adres></Podmiot2>"
                + "<Fa><KodWaluty>PLN</KodWaluty><P_1>2026-12-01</P_1><P_1M>Warszawa</P_1M><P_2>" + number + "</P_2>"
                + "<P_13_1>" + net + "</P_13_1><P_14_1>" + vat + "</P_14_1><P_15>" + gross + "</P_15>"
                + "<RodzajFaktury>VAT</RodzajFaktury>"
                + "<FaWiersz><NrWierszaFa>1</NrWierszaFa><P_7>Usługa A</P_7><P_8A>szt.</P_8A><P_8B>1</P_8B><P_9A>" + net
                + "</P_9A><P_11>" + net + "</P_11><P_12>23</P_12></FaWiersz>"
                + "<FaWiersz><NrWierszaFa>2</NrWierszaFa><P_7>Usługa B</P_7><P_8A>szt.</P_8A><P_8B>0</P_8B><P_9A>0</P_9A>"
                + "<P_11>0</P_11><P_12>23</P_12></FaWiersz></Fa></Faktura>").getBytes(StandardCharsets.UTF_8);
    }

    /** A document class of its own with the given text indexes. */
    static DocumentClass documentClass(String... indexNames) {
        DocumentClass documentClass = new DocumentClass();
        documentClass.setName(unique("KSeF invoices "));
        for (String indexName : indexNames) {
            documentClass.getIndexes().add(new DocumentClassIndex(null, indexName, IndexType.STRING));
        }
        HostStore.get().add(documentClass);
        return documentClass;
    }

    /** The rows of the query on the server's database, each column by its label (upper case). */
    static List<Map<String, Object>> rows(String sql, Object... parameters) throws Exception {
        return new JdbcTemplate(HostDatabase.dataSource()).queryForList(sql, parameters);
    }

    /** The content archived as a file of a new document; the file's id. */
    static long file(String fileName, byte[] content) throws Exception {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass().getId());
        definition.setFileName(fileName);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(content));
        definition.setIndexes(new HashMap<>());
        WfDocument document = ServiceFactory.getDocumentService().addDocument(definition);
        return document.getFile().getId();
    }

    /** A started process with the variables; its id. */
    static String process(Map<String, Object> variables) throws Exception {
        ksef();
        if (!HostStore.get().processDefinitions().containsKey("ksef-invoice")) {
            HostStore.get().define(new ProcessDefinition("plusksef", "ksef-invoice", "KSeF invoice").addActivity("task", "Task", "admin"));
        }
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("ksef-invoice", "admin", null, "plusksef",
                new HashMap<>(variables)));
    }

    /**
     * Reads the variable's current value from the process context, so it shows what a job wrote
     * into the process.
     */
    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    /** Runs a component through the start's run command; values as name, value, ... */
    static InvocationResult run(String id, String... keysAndValues) throws Exception {
        ksef();
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return StandIn.run(id, values);
    }

    /**
     * Parses the body as JSON whatever the status code, so callers that need the status use
     * Http.plugin directly.
     */
    static JsonNode get(String path) throws Exception {
        ksef();
        return JSON.readTree(Http.plugin("GET", KEY, path, null).body());
    }
}
