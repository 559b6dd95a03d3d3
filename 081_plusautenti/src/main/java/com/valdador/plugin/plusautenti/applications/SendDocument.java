/*
 * Workflow application that builds a draft signing document from process files and signer
 * parameters, sends it to Autenti and stores the returned document id. definition registers the
 * parameters. execute reads them into a SendDocumentParamsDto, validates the signer arrays and
 * document classes, builds one signer per role entry, and gathers files from the chosen source
 * while dropping unsupported extensions. With no signers or no files, execute returns without
 * connecting or setting the output variable. Otherwise it connects with the configuration picked
 * by pcmConfigurationId, sends the draft, and writes the id to the files' index and to the
 * autentiDocId variable. Any exception is rethrown as AcceptanceException.
 */
package com.valdador.plugin.plusautenti.applications;

import com.valdador.plugin.plusautenti.Categories;
import com.valdador.plugin.plusautenti.applications.assertions.ParameterAssertions;
import com.valdador.plugin.plusautenti.applications.dto.SendDocumentParamsDto;
import com.valdador.plugin.plusautenti.applications.enums.DocumentsSource;
import com.valdador.plugin.plusautenti.applications.util.ApplicationUtil;
import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocument;
import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocumentSignerDto;
import com.valdador.plugin.plusautenti.clientapi.enums.AuthorizationType;
import com.valdador.plugin.plusautenti.clientapi.enums.DocumentProcessPartyRole;
import com.valdador.plugin.plusautenti.clientapi.enums.SignType;
import com.valdador.plugin.plusautenti.clientapi.service.AutentiApiService;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.configuration.service.AutentiPCMConfig;
import com.valdador.plugin.plusautenti.document.service.AutentiDocumentService;
import com.valdador.plugin.plusautenti.exception.AutentiException;
import com.valdador.plugin.plusautenti.exception.message.ErrorMessage;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Application
@Transactional
@ComponentsFormScript("scripts/applications/SendDocument/pwe_dynamic_form.js")
public class SendDocument {

    private static final Logger log = LoggerFactory.getLogger(SendDocument.class);

    @Autowired
    AutentiApiService autentiApiService;
    /**
     * Used twice per run: first to collect the process files to send, then to write the returned
     * document id onto those same files.
     */
    @Autowired
    AutentiDocumentService autentiDocumentService;

    @Autowired
    AutentiPCMConfig autentiPCMConfiguration;

    /**
     * Prefix for the application id and for every name and description key built in definition;
     * for example, the name key becomes plusautenti.applications.SendDocument.name.
     */
    private static final String APPLICATION_ID = "plusautenti.applications.SendDocument";

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id(APPLICATION_ID)
                .name(APPLICATION_ID.concat(".name"))
                .description(APPLICATION_ID.concat(".desc"))
                .icon(DivanteIcon.RENAME2)
                .category(Categories.PLUS_AUTENTI);

        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "pcmConfigurationId", Types.STRING);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "documentSrc", Types.STRING);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "documentClasses", Types.STRING_ARRAY, false, true, null);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "fileIds", Types.INTEGER_ARRAY, false, true, null);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "documentIdxName", Types.STRING, false, true, null);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "documentLang", Types.STRING);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "signersFirstName", Types.STRING_ARRAY, false, false, null);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "signersLastName", Types.STRING_ARRAY, false, false, null);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "signersEmail", Types.STRING_ARRAY, false, false, null);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "signersPhoneNo", Types.STRING_ARRAY);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "signersRole", Types.STRING_ARRAY);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "signType", Types.STRING_ARRAY);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "authorizationType", Types.STRING_ARRAY);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "documentTitle", Types.STRING, false, false, null);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "documentDescription", Types.STRING, false, true, null);
        // Declared as a variable parameter so that execute receives it as the Variable that takes
        // the new document id; it stays untouched when execute returns early.
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "autentiDocId", Types.VARIABLE, false, false, null);
        ApplicationUtil.addNewParameter(builder, APPLICATION_ID, "reSigningDocument", Types.BOOLEAN, true, false, false);
    }

    public void execute(Parameters p, @Param Variable autentiDocId, ActivityContextMap activityCtxMap) throws AcceptanceException {
        // The catch below wraps every exception into AcceptanceException with the same message.
        // This includes the IllegalArgumentException from Assert.isTrue or
        // DocumentsSource.valueOf.
        try {
            log.info("[PlusAutenti] Send document to Autenti");

            SendDocumentParamsDto sendDocumentParams = buildSendDocumentParamsDto(p);

            // Runs before getDocumentSigners, which reads every signer array at the positions of
            // signersRole, so the arrays are checked together before any indexing.
            validateParams(sendDocumentParams);

            List<DraftDocumentSignerDto> signers = getDocumentSigners(sendDocumentParams);
            // An empty signersRole array yields an empty list, so execute stops here before any
            // files are read or any connection is made.
            if (signers.isEmpty()) {
                log.debug("Signers list is empty. Send skipped.");
                return;
            }

            List<WfFile> filesToSend = getFilesToSend(sendDocumentParams, activityCtxMap.getProcessId());
            // Also true when getFilesToSend filtered out every file by extension.
            if (filesToSend.isEmpty()) {
                log.debug("File list is empty. Nothing to send.");
                return;
            }

            DraftDocument draftDocument = DraftDocument.builder()
                    .documentTitle(sendDocumentParams.getDocumentTitle())
                    .documentDescription(sendDocumentParams.getDocumentDescription())
                    .documentLang(sendDocumentParams.getDocumentLang())
                    .signers(signers)
                    .files(filesToSend)
                    .allowDocumentReSigning(sendDocumentParams.getReSigningDocument())
                    .build();

            // The same config object goes to connect and to sendDraftDocument, so both calls use
            // the configuration chosen by pcmConfigurationId.
            final AutentiConnectionConfig autentiConnectionConfig = autentiPCMConfiguration.getAutentiConfig(sendDocumentParams.getPcmConfigurationId());
            autentiApiService.connect(autentiConnectionConfig);
            final String documentId = autentiApiService.sendDraftDocument(autentiConnectionConfig, draftDocument);

            // For an empty id, Assert.isTrue throws IllegalArgumentException, which the catch
            // turns into AcceptanceException. Neither the file index nor the output variable is
            // then written.
            Assert.isTrue(!documentId.isEmpty(), "Problem with generating Autenti document id");
            log.info("[PlusAutenti] Returned autentiDocId: " + documentId);

            // Reached only after a non-empty id came back. The id is stored on exactly the files
            // that went into the draft, under the index name from documentIdxName.
            autentiDocumentService.setDocumentIdx(filesToSend, sendDocumentParams.getDocumentIdxName(), documentId);
            autentiDocId.setValue(documentId);
        } catch (Exception e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    private void validateParams(SendDocumentParamsDto sendDocumentParams) {
        ParameterAssertions.assertEqualArrayLength(sendDocumentParams.getSignersFirstName(),
                sendDocumentParams.getSignersLastName(),
                sendDocumentParams.getSignersEmail(),
                sendDocumentParams.getSignersRole(),
                sendDocumentParams.getSignType(),
                sendDocumentParams.getAuthorizationType(),
                sendDocumentParams.getSignersPhoneNo());

        ParameterAssertions.assertDocumentClassName(Arrays.asList(sendDocumentParams.getDocumentClasses()));
    }

    /**
     * Copies each parameter into the DTO by its definition id. fileIds is read as int[] to match
     * its INTEGER_ARRAY type, and reSigningDocument is read as a Boolean.
     */
    private SendDocumentParamsDto buildSendDocumentParamsDto(Parameters p) {
        return SendDocumentParamsDto.builder()
                .pcmConfigurationId(p.get("pcmConfigurationId", String.class))
                .documentSrc(p.get("documentSrc", String.class))
                .documentClasses(p.get("documentClasses", String[].class))
                .fileIds(p.get("fileIds", int[].class))
                .documentIdxName(p.get("documentIdxName", String.class))
                .signersRole(p.get("signersRole", String[].class))
                .documentLang(p.get("documentLang", String.class))
                .signersFirstName(p.get("signersFirstName", String[].class))
                .signersLastName(p.get("signersLastName", String[].class))
                .signersEmail(p.get("signersEmail", String[].class))
                .signType(p.get("signType", String[].class))
                .authorizationType(p.get("authorizationType", String[].class))
                .documentTitle(p.get("documentTitle", String.class))
                .documentDescription(p.get("documentDescription", String.class))
                .signersPhoneNo(p.get("signersPhoneNo", String[].class))
                .reSigningDocument(p.get("reSigningDocument", Boolean.class))
                .build();
    }

    private List<DraftDocumentSignerDto> getDocumentSigners(SendDocumentParamsDto params) {
        // Builds one signer per index of signersRole, reading the same index from every other
        // signer array. For example, three roles give three signers, and the second takes
        // firstName[1], email[1], signType[1] and so on. Role, sign type and authorization type
        // strings are turned into enums by their fromString methods.
        return IntStream.range(0, params.getSignersRole().length)
                .mapToObj(i -> DraftDocumentSignerDto.builder()
                        .role(DocumentProcessPartyRole.fromString(params.getSignersRole()[i]))
                        .firstName(params.getSignersFirstName()[i])
                        .lastName(params.getSignersLastName()[i])
                        .email(params.getSignersEmail()[i])
                        .signType(SignType.fromString(params.getSignType()[i]))
                        .authorizationType(AuthorizationType.fromString(params.getAuthorizationType()[i]))
                        .phoneNo(params.getSignersPhoneNo()[i])
                        .build()
                ).collect(Collectors.toList());
    }

    private List<WfFile> getFilesToSend(SendDocumentParamsDto params, String processId) throws AutentiException {
        List<WfFile> files;

        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // string. The default branch keeps files definitely assigned after the switch.
        switch (DocumentsSource.valueOf(params.getDocumentSrc())) {
            case ALL_DOCUMENTS_FROM_PROCESS:
                files = autentiDocumentService.getLatestProcessFiles(processId);
                break;
            case DOCUMENTS_FROM_CLASS:
                files = autentiDocumentService.readFilesFromProcess(processId, params.getDocumentClasses());
                break;
            case DOCUMENTS_BY_FILE_ID:
                // The int file ids are widened to long for the lookup; for example, {5, 7} becomes
                // {5L, 7L}.
                files = autentiDocumentService.getFilesByFileIds(Arrays.stream(params.getFileIds()).asLongStream().toArray());
                break;
            default:
                throw new AutentiException(ErrorMessage.INCORRECT_DOC_SRC, "Unrecognized document source:" + params.getDocumentSrc());
        }

        // Keeps only files whose extension, the text after the last dot of the file name (pdf for
        // contract.pdf), is accepted by isSupportedExtension. The rest are dropped without a log
        // entry.
        return files.stream().filter(file -> autentiApiService.isSupportedExtension(FilenameUtils.getExtension(file.getFileName()))).collect(Collectors.toList());
    }
}
