/*
 * Workflow autotask that downloads the outbox book PDF for one envelope and saves it as a
 * document. definition registers the task and its parameters. When the task runs, execute reads
 * those parameters and gets an ElektronicznyNadawca client for configId from enadawca. It then
 * asks enadawcaApi for the outbox book and stores the returned bytes through
 * enadawcaDocumentService, under the given document class, file name and description, along with
 * the user name and process id. Any failure, including errors the service reports, surfaces as an
 * AcceptanceException.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaDocumentService;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetOutboxBookResponse;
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

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/enadawca/autotasks/GetOutboxBook/pwe_dynamic_form.js")
public class GetOutboxBook {

    private static final Logger log = LoggerFactory.getLogger(GetOutboxBook.class);

    /**
     * enadawca turns a configId into the client that execute passes to enadawcaApi; all three
     * services are injected by Spring and are used only inside execute.
     */
    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;
    @Autowired
    private EnadawcaDocumentService enadawcaDocumentService;

    /**
     * Registers the task's id, labels and parameters. Each parameter id is the key execute reads
     * with params.get, so renaming one means changing both places.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.GetOutboxBook")
                .name("plusenadawca.enadawca.autotasks.GetOutboxBook.name")
                .description("plusenadawca.enadawca.autotasks.GetOutboxBook.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DOCUMENT)
                .parameter()
                    .id("configId")
                    .name("plusenadawca.enadawca.autotasks.GetOutboxBook.param.configId.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("envelopeId")
                    .name("plusenadawca.enadawca.autotasks.GetOutboxBook.param.envelopeId.name")
                    .description("plusenadawca.enadawca.autotasks.GetOutboxBook.param.envelopeId.desc")
                    .type(Types.INTEGER)
                    .create()
                .parameter()
                    .id("includeNierejestrowane")
                    .name("plusenadawca.enadawca.autotasks.GetOutboxBook.param.includeNierejestrowane.name")
                    .description("plusenadawca.enadawca.autotasks.GetOutboxBook.param.includeNierejestrowane.desc")
                    .type(Types.BOOLEAN)
                    .optional()
                    .create()
                .parameter()
                    .id("documentClassName")
                    .name("plusenadawca.enadawca.autotasks.GetOutboxBook.param.documentClassName.name")
                    .description("plusenadawca.enadawca.autotasks.GetOutboxBook.param.documentClassName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("docName")
                    .name("plusenadawca.enadawca.autotasks.GetOutboxBook.param.docName.name")
                    .description("plusenadawca.enadawca.autotasks.GetOutboxBook.param.docName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("docDescription")
                    .name("plusenadawca.enadawca.autotasks.GetOutboxBook.param.docDescription.name")
                    .description("plusenadawca.enadawca.autotasks.GetOutboxBook.param.docDescription.desc")
                    .type(Types.STRING)
                    .create();
    }

    public void execute(ApplicationContext appContext, Parameters params, UserInfo userInfo) throws AcceptanceException {
        try {
            final Integer envelopeId = (Integer) params.get("envelopeId", Integer.class);
            // Optional parameter with no default applied here; whatever params returns for it goes
            // straight to getOutboxBook.
            final Boolean includeNierejestrowane = (Boolean) params.get("includeNierejestrowane", Boolean.class);

            final String documentClassName = (String) params.get("documentClassName", String.class);
            // The name is normalised to end in .pdf before any remote call, so a null docName
            // fails at once with a NullPointerException that the catch below rewraps.
            final String filename = getFilename((String) params.get("docName", String.class));
            final String docDescription = (String) params.get("docDescription", String.class);

            final String configId = (String) params.get("configId", String.class);

            final ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            final GetOutboxBookResponse response = enadawcaApi.getOutboxBook(nadawca, envelopeId, includeNierejestrowane);

            // Errors reported by the service are checked before the content, so their text takes
            // precedence; each error is formatted by ParcelCommons.errorTypeToString and they are
            // joined one per line.
            if (!response.getError().isEmpty()) {
                throw new AcceptanceException(response.getError().stream()
                        .map(ParcelCommons::errorTypeToString)
                        .collect(Collectors.joining("\n")));
            }

            // A response without errors can still lack the PDF bytes, so stop here rather than
            // hand null to addDocument.
            if (response.getPdfContent() == null) {
                throw new AcceptanceException("Poczta Polska returned empty outbox book content.");
            }

            // The class id is resolved by name only after a successful fetch, so this lookup is
            // never reached when the service reports errors.
            final Long documentClassId = ServiceFactory.getDocumentClassService()
                    .getDocumentClass(documentClassName).getId();

            enadawcaDocumentService.addDocument(response.getPdfContent(), documentClassId, filename, docDescription, userInfo.getUserName(), appContext.getProcessId());

            log.info("Successfully added outbox book for envelope ID: {} (size: {} B).",
                    envelopeId, response.getPdfContent().length);

        } catch (Exception e) {
            // Every exception, including the AcceptanceExceptions thrown above, is rewrapped with
            // its own message, so the joined service errors still reach the caller as the message,
            // with the original kept as the cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Appends .pdf unless it is already present: "book" becomes "book.pdf" and "book.pdf" is
     * returned as is. The check is case-sensitive, so "book.PDF" becomes "book.PDF.pdf".
     */
    private String getFilename(String documentName) {
        if(documentName.endsWith(".pdf")) {
            return documentName;
        }

        return documentName.concat(".pdf");
    }
}
