/*
 * Workflow application and variable setter that decrypts chosen files attached to the current
 * process and stores each decrypted copy as a new document of a given class. definition registers
 * five parameters, and execute and set both hand their values to run, one with an application
 * context and one with an acceptance context. run lists the process's files and keeps those whose
 * id is a key in the map the platform builds by pairing idsEncryptedFiles with encryptionKeys.
 * Each such file is decrypted with its own key and the shared algorithm, and
 * buildDocumentDefinition describes the document that is then added.
 */
package com.valdador.plugin.tools.dual;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileCipherService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.io.InputStream;
import java.util.Map;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/tools-decryption-of-attached-file-form.js")
public class DecryptionOfAttachedFilesDual {

    private static final Logger log = LoggerFactory.getLogger(DecryptionOfAttachedFilesDual.class);

    @Autowired
    private DocumentService documentService;
    @Autowired
    private FileService fileService;
    @Autowired
    private FileCipherService fileCipherService;
    @Autowired
    private FileFinder fileFinder;
    @Autowired
    private DocumentClassService docClassService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // The parameter ids must match the @Param names and the @PairedParam key and value below;
        // attachToProcess defaults to true when not set.
        builder
                .id("tools.decryption-of-attached-file.dual")
                .name("tools.decryption-of-attached-file.name")
                .description("tools.decryption-of-attached-file.desc")
                .category(Categories.TOOLS)
                .icon(SilkIconPack.APPLICATION_KEY)

                // Input parameters
                .parameter()
                .id("idsEncryptedFiles")
                .name("tools.decryption-of-attached-file.idsEncryptedFiles.name")
                .description("tools.decryption-of-attached-file.idsEncryptedFiles.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("encryptionKeys")
                .name("tools.decryption-of-attached-file.encryptionKeys.name")
                .description("tools.decryption-of-attached-file.encryptionKeys.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("cipherAlgorithm")
                .name("tools.decryption-of-attached-file.cipherAlgorithm.name")
                .description("tools.decryption-of-attached-file.cipherAlgorithm.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("destinationDocClass")
                .name("tools.decryption-of-attached-file.destinationDocClass.name")
                .description("tools.decryption-of-attached-file.destinationDocClass.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("attachToProcess")
                .name("tools.decryption-of-attached-file.attachToProcess.name")
                .description("tools.decryption-of-attached-file.attachToProcess.desc")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.TRUE)
                .create();
    }

    /**
     * Entry point when used as a process application; behaves the same as set.
     */
    public void execute(
            @Param String destinationDocClass,
            @Param String cipherAlgorithm,
            @Param Boolean attachToProcess,
            @PairedParam(key = "idsEncryptedFiles", value = "encryptionKeys") Map<String, String> encryptionKeyByFileIdMap,
            ApplicationContext context) {
        run(destinationDocClass, cipherAlgorithm, encryptionKeyByFileIdMap, attachToProcess, context);
    }

    /**
     * Entry point when used as a variable setter on form acceptance; behaves the same as execute.
     */
    public void set(
            @Param String destinationDocClass,
            @Param String cipherAlgorithm,
            @Param Boolean attachToProcess,
            @PairedParam(key = "idsEncryptedFiles", value = "encryptionKeys") Map<String, String> encryptionKeyByFileIdMap,
            AcceptanceContext context) {
        run(destinationDocClass, cipherAlgorithm, encryptionKeyByFileIdMap, attachToProcess, context);
    }

    @SneakyThrows
    private void run(
            String destinationDocClass,
            String cipherAlgorithm,
            Map<String, String> encryptionKeyByFileIdMap,
            Boolean attachToProcess,
            WorkflowContext context) {

        // The destination class is resolved once, before any file is read, so an unknown class
        // name fails the Assert with IllegalArgumentException and nothing is decrypted.
        DocumentClass docClass = docClassService.getDocumentClass(destinationDocClass);
        Assert.notNull(docClass, "Incorrect parameter [destinationDocClass: " + destinationDocClass + " ]");

        // Map keys are strings, so each file id is compared in string form: file 15 matches key
        // "15". Process files with no key are skipped, and keys naming no attached file are
        // ignored without error.
        fileFinder.getDocumentsFromProcess(context.getProcessId(), "documentClass")
                .stream()
                .filter(wfFile -> encryptionKeyByFileIdMap.containsKey(String.valueOf(wfFile.getId())))
                .forEach(wfFile -> {
                    // Try-with-resources closes the encrypted stream once addDocument has
                    // returned; the decrypted stream is handed to the document definition and is
                    // not closed here.
                    try (InputStream encryptedIS = fileService.getFileInputStream(wfFile.getId())) {
                        String encryptionKey = encryptionKeyByFileIdMap.get(String.valueOf(wfFile.getId()));
                        // Each file uses the key paired with its own id, while the algorithm is
                        // the same for every file.
                        InputStream unencryptedIS = fileCipherService.decryptFile(encryptedIS, cipherAlgorithm, encryptionKey);
                        documentService.addDocument(buildDocumentDefinition(context.getProcessId(), wfFile, unencryptedIS, attachToProcess, docClass.getId()));
                    } catch (Exception e) {
                        log.error("Error file: " + wfFile.getFileName(), e);
                        throw new RuntimeException("Error file: " + wfFile.getFileName(), e);
                    }
                });
    }

    /**
     * Builds a fresh document, never a new version, that keeps the source file's name and
     * description and is owned by "admin". The process id is set only when attachToProcess is
     * true; a null attachToProcess throws NullPointerException when unboxed in the if.
     */
    private DocumentDefinition buildDocumentDefinition(String processId, WfFile wfFile, InputStream unencryptedIS, Boolean attachToProcess, Long docClassId) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDescription(wfFile.getDescription());
        definition.setFileName(wfFile.getFileName());
        definition.setInputStream(unencryptedIS);
        definition.setSaveAsNewVersion(false);
        definition.setUserName("admin");
        definition.setDocumentClassId(docClassId);

        if (attachToProcess) {
            definition.setProcessId(processId);
        }
        return definition;
    }
}
