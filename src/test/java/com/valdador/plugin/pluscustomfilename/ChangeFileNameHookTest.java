package com.valdador.plugin.pluscustomfilename;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.support.OpenedFileContext;
import com.valdador.pwfl.workflow.support.ViewFileEventManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The download hook naming a file handed out from a process after the configured template.
 */
class ChangeFileNameHookTest {

    private static final String KEY = "com.valdador.plugin-pluscustomfilename";

    @Test
    void theConfiguredTemplateNamesTheDownloadedFile() throws Exception {
        StandIn.server();
        String processId = process(Map.of("invoiceNo", "FV-42"));
        WfDocument document = document(processId, "scan.docx");
        configure("{\"activeConfiguration\":true,\"documentClassName\":\"Custom name invoices\",\"processId\":\"" + processId
                + "\",\"documentName\":\"<invoiceNo>_<current_username>_<missing>_<original_file_name>.pdf\"}");
        try {
            OpenedFileContext named = download(document, processId);
            assertEquals("FV-42_admin__scan", named.getFileName());
            assertEquals("pdf", named.getExtension());

            OpenedFileContext other = download(document(process(Map.of()), "other.docx"), null);
            assertEquals("other", other.getFileName());
            assertEquals("docx", other.getExtension());
        } finally {
            configure("{\"activeConfiguration\":false,\"documentClassName\":\"-\",\"processId\":\"-\",\"documentName\":\"-\"}");
        }
    }

    @Test
    void aConfigurationWithoutATemplateStopsTheDownload() throws Exception {
        StandIn.server();
        String processId = process(Map.of());
        WfDocument document = document(processId, "scan.pdf");
        configure("{\"activeConfiguration\":true,\"documentClassName\":\"Custom name invoices\",\"processId\":\"" + processId
                + "\",\"documentName\":\" \"}");
        try {
            IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> download(document, processId));
            assertTrue(refused.getMessage().contains("Parameter documentName cannot be null or empty"));
        } finally {
            configure("{\"activeConfiguration\":false,\"documentClassName\":\"-\",\"processId\":\"-\",\"documentName\":\"-\"}");
        }
    }

    private static OpenedFileContext download(WfDocument document, String processId) {
        UserContext.activate("admin");
        try {
            return ViewFileEventManager.execute(new OpenedFileContext(new ByteArrayInputStream(new byte[0]), document.getFile(),
                    "application/octet-stream", processId, null, "admin"));
        } finally {
            UserContext.deactivate();
        }
    }

    private static void configure(String json) throws Exception {
        StandIn.configuration(KEY, "names", json);
    }

    private static String process(Map<String, Object> variables) {
        if (HostStore.get().processDefinitions().get("custom-file-name") == null) {
            ProcessDefinition definition = new ProcessDefinition("customfilename", "custom-file-name", "custom-file-name");
            definition.addActivity("step", "step", "admin");
            HostStore.get().define(definition);
        }
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("custom-file-name", "admin", null,
                "customfilename", new HashMap<>(variables)));
    }

    private static WfDocument document(String processId, String name) {
        DocumentClass documentClass = ServiceFactory.getDocumentClassService().getDocumentClass("Custom name invoices");
        if (documentClass == null) {
            documentClass = new DocumentClass();
            documentClass.setName("Custom name invoices");
            HostStore.get().add(documentClass);
        }
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName(name);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8)));
        definition.setProcessId(processId);
        return ServiceFactory.getDocumentService().addDocument(definition);
    }
}
