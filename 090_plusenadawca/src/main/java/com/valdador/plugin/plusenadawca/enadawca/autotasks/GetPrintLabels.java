/*
 * Workflow autotask that fetches shipping labels for a list of parcel guids and saves each
 * returned print as its own document. execute parses the print method, kind and format names into
 * enums and gets an ElektronicznyNadawca client for configId from enadawca. It requests all labels
 * in one enadawcaApi call, then hands every print result to processLabel, which stores it through
 * enadawcaDocumentService. Errors reported for the whole request abort the task with an
 * AcceptanceException. Failures for a single label are only logged, so the remaining labels are
 * still saved.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaDocumentService;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetPrintForParcelResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintFormatEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintKindEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintMethodEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintResultType;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/enadawca/autotasks/GetPrintLabels/pwe_dynamic_form.js")
public class GetPrintLabels {

    private static final Logger log = LoggerFactory.getLogger(GetPrintLabels.class);

    /**
     * enadawca turns a configId into the client that execute passes to enadawcaApi;
     * enadawcaDocumentService is used only by processLabel. All three are injected by Spring.
     */
    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;
    @Autowired
    private EnadawcaDocumentService enadawcaDocumentService;

    /**
     * Parameter ids are the keys execute reads. printFormatName defaults to PDF_FORMAT and, like
     * printMethodName and printKindName, must hold an exact enum constant name, because execute
     * converts each of them with valueOf.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.GetPrintLabels")
                .name("plusenadawca.enadawca.autotasks.GetPrintLabels.name")
                .description("plusenadawca.enadawca.autotasks.GetPrintLabels.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT)
                .parameter()
                    .id("configId")
                    .name("plusenadawca.enadawca.autotasks.GetPrintLabels.param.configId.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("guids")
                    .name("plusenadawca.enadawca.autotasks.GetPrintLabels.param.guids.name")
                    .description("plusenadawca.enadawca.autotasks.GetPrintLabels.param.guids.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("printMethodName")
                    .name("plusenadawca.enadawca.autotasks.GetPrintLabels.param.printMethodName.name")
                    .description("plusenadawca.enadawca.autotasks.GetPrintLabels.param.printMethodName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("printKindName")
                    .name("plusenadawca.enadawca.autotasks.GetPrintLabels.param.printKindName.name")
                    .description("plusenadawca.enadawca.autotasks.GetPrintLabels.param.printKindName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("printFormatName")
                    .name("plusenadawca.enadawca.autotasks.GetPrintLabels.param.printFormatName.name")
                    .description("plusenadawca.enadawca.autotasks.GetPrintLabels.param.printFormatName.desc")
                    .type(Types.STRING)
                    .defaultValue(PrintFormatEnum.PDF_FORMAT.name())
                    .create()
                .parameter()
                    .id("documentClassName")
                    .name("plusenadawca.enadawca.autotasks.GetPrintLabels.param.documentClassName.name")
                    .description("plusenadawca.enadawca.autotasks.GetPrintLabels.param.documentClassName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("docName")
                    .name("plusenadawca.enadawca.autotasks.GetPrintLabels.param.docName.name")
                    .description("plusenadawca.enadawca.autotasks.GetPrintLabels.param.docName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("docDescription")
                    .name("plusenadawca.enadawca.autotasks.GetPrintLabels.param.docDescription.name")
                    .description("plusenadawca.enadawca.autotasks.GetPrintLabels.param.docDescription.desc")
                    .type(Types.STRING)
                    .create();
    }

    public void execute(ApplicationContext appContext, Parameters params, UserInfo userInfo) throws AcceptanceException {
        try {
            // The whole array is sent as one list, so a single request covers all parcels.
            final String[] guids = (String[]) params.get("guids", String[].class);

            // valueOf needs an exact, case-sensitive constant name. An unknown name throws
            // IllegalArgumentException and a null one throws NullPointerException; the catch below
            // turns both into an AcceptanceException.
            final PrintMethodEnum printMethodEnum = PrintMethodEnum.valueOf((String) params.get("printMethodName", String.class));
            final PrintKindEnum printKindEnum = PrintKindEnum.valueOf((String) params.get("printKindName", String.class));

            final String documentClassName = (String) params.get("documentClassName", String.class);
            // The format only picks the file extension; it is not passed to getPrintLabels.
            final String filename = getFilename((String) params.get("docName", String.class),
                    PrintFormatEnum.valueOf((String) params.get("printFormatName", String.class)));
            final String docDescription = (String) params.get("docDescription", String.class);

            final String configId = (String) params.get("configId", String.class);

            final ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            final GetPrintForParcelResponse response = enadawcaApi.getPrintLabels(nadawca, Arrays.asList(guids), printMethodEnum, printKindEnum);

            // Request-level errors abort before any label is stored; each error is rendered by
            // ParcelCommons.errorTypeToString and they are joined one per line.
            if (!response.getError().isEmpty()) {
                throw new AcceptanceException(response.getError().stream()
                        .map(ParcelCommons::errorTypeToString)
                        .collect(Collectors.joining("\n")));
            }

            // Resolved once, after the request has succeeded, and shared by every label.
            final Long documentClassId = ServiceFactory.getDocumentClassService()
                    .getDocumentClass(documentClassName).getId();

            // Every print result is stored under the same file name and description, one document
            // per label. Because processLabel catches its own exceptions, execute completes
            // normally even if no label could be stored.
            response.getPrintResult().forEach(label -> processLabel(label, documentClassId, filename, docDescription, userInfo.getUserName(), appContext.getProcessId()));
        } catch (Exception e) {
            // Rewraps everything, including the AcceptanceException above, and keeps its message
            // so the joined service errors remain visible to the caller.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Stores one label and never throws. A null result, or a result without print bytes, is logged
     * as an error and skipped, and any exception from addDocument is logged with its guid before
     * returning.
     */
    private void processLabel(PrintResultType label,
                              Long docClassId,
                              String fileName,
                              String description,
                              String username,
                              String processId) {
        // Read before the try so that both the empty-content branch and the catch can name the
        // guid; it is null when the label itself is null.
        final String guid = label != null ? label.getGuid() : null;

        try {
            if (label == null || label.getPrint() == null) {
                log.error("Failed to fetch label for shipment with guid: {}. Poczta Polska returned empty content (print == null).",
                        guid);
                return;
            }

            enadawcaDocumentService.addDocument(label.getPrint(), docClassId, fileName, description, username, processId);
            log.info("Successfully added label for shipment with guid: {} (size: {} B).", guid, label.getPrint().length);
        } catch (Exception e) {
            log.error("Error while adding label for shipment with guid: {}. Continuing with remaining labels.", guid, e);
        }
    }

    /**
     * Always appends an extension without inspecting the given name: "labels" with ZPL_FORMAT
     * gives "labels.zpl", and with any other format it gives "labels.pdf".
     */
    private String getFilename(String documentName, PrintFormatEnum printFormatEnum) {
        if(printFormatEnum.equals(PrintFormatEnum.ZPL_FORMAT)) {
            documentName = documentName.concat(".zpl");
        } else {
            documentName = documentName.concat(".pdf");
        }

        return documentName;
    }
}
