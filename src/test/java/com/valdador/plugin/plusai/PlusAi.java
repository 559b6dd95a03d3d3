package com.valdador.plugin.plusai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.plusproxy.PlusProxyServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * The world the AI plugin's jobs run in: the running start, the local AI service and the plugin's
 * configuration file pointing at it, processes and documents.
 */
final class PlusAi {

    static final String KEY = "com.valdador.plugin-plus-ai";
    static final String PCM = "com.valdador.plugin-plugin-configuration-manager";
    /** The configuration file (in the configuration manager) the jobs name. */
    static final String CONFIGURATION = "plusai-test";
    static final String SERVICE_KEY = "test-subscription-key";

    static final ObjectMapper JSON = new ObjectMapper();

    private static final AtomicInteger NAMES = new AtomicInteger();
    private static PlusProxyServer service;

    private PlusAi() {
    }

    /** The local AI service; on first use the configuration file CONFIGURATION is set to its address and key. */
    static synchronized PlusProxyServer service() throws Exception {
        if (service == null) {
            StandIn.server();
            service = PlusProxyServer.start(SERVICE_KEY, 0);
            configure(CONFIGURATION, service.getUrl(), SERVICE_KEY);
        }
        return service;
    }

    /** Creates the plugin's configuration file through the configuration manager and saves its content. */
    static void configure(String fileId, String url, String key) throws Exception {
        assertEquals(200, Http.plugin("POST", PCM, "configuration/file/plugin/" + KEY,
                "{\"readableFileId\":\"" + fileId + "\",\"fileType\":\"JSON\"}").statusCode());
        for (JsonNode file : JSON.readTree(Http.plugin("GET", PCM, "configuration/file/plugin/" + KEY, null).body())) {
            if (file.get("readableFileId").asText().equals(fileId)) {
                String content = JSON.writeValueAsString(Map.of("url", url, "key", key));
                assertEquals(200, Http.plugin("POST", PCM, "configuration/file/" + file.get("id").asLong() + "/content",
                        JSON.writeValueAsString(Map.of("content", content))).statusCode());
            }
        }
    }

    /** A request to the plugin, signed in as admin. */
    static HttpResponse<String> http(String method, String path, String json) throws Exception {
        service();
        return Http.plugin(method, KEY, path, json);
    }

    static JsonNode json(HttpResponse<String> response) throws Exception {
        return JSON.readTree(response.body());
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + NAMES.incrementAndGet();
    }

    /** A started process of the definition (created with one activity when missing) with the variables; its id. */
    static String process(String definition, Map<String, Object> variables) throws Exception {
        service();
        if (!HostStore.get().processDefinitions().containsKey(definition)) {
            HostStore.get().define(new ProcessDefinition("plusai", definition, definition).addActivity("task", "Task", "admin"));
        }
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definition, "admin", null, "plusai",
                new HashMap<>(variables)));
    }

    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    /** Runs a component through the start's run command; values as name, value, ... */
    static InvocationResult run(String id, String... keysAndValues) throws Exception {
        service();
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return StandIn.run(id, values);
    }

    /** Runs statements on the server's database. */
    static void sql(String... statements) throws Exception {
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /** A one-page PDF with the lines of text, archived in a document class of its own; the file's id. */
    static long pdfFile(String fileName, String... lines) throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                content.setLeading(16);
                content.newLineAtOffset(50, 700);
                for (String line : lines) {
                    content.showText(line);
                    content.newLine();
                }
                content.endText();
            }
            document.save(pdf);
        }
        DocumentClass documentClass = new DocumentClass();
        documentClass.setName(unique("plusai documents "));
        HostStore.get().add(documentClass);
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName(fileName);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(pdf.toByteArray()));
        definition.setIndexes(new HashMap<>());
        WfDocument document = ServiceFactory.getDocumentService().addDocument(definition);
        return document.getFile().getId();
    }
}
