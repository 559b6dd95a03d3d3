/*
 * Acts as a workflow application and variable setter that turns paired keys and workflow variables
 * into a bank transfer file and archives it. set and execute both go through run. run maps each
 * key to its variable in order and lets ElixirService convert the raw values into lists per key.
 * It then checks the document name, validates the data, writes the file into a temporary file and
 * archives it under the configured document class as user "admin". The temporary file is deleted
 * whatever the outcome.
 */
package com.valdador.plugin.plusbnpparibasintegrator.duals;

import com.valdador.plugin.plusbnpparibasintegrator.Categories;
import com.valdador.plugin.plusbnpparibasintegrator.archive.services.DocumentService;
import com.valdador.plugin.plusbnpparibasintegrator.assertions.ParameterAssertions;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.services.ElixirService;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.TempFile;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript(
        "/scripts/dynamic-pwe/custom-bank-transfer-form.js"
)
public class CustomBankTransfer {

    private static final Logger log = LoggerFactory.getLogger(CustomBankTransfer.class);

    @Autowired
    private ElixirService elixirService;
    @Autowired
    private DocumentService documentService;

    /**
     * Declares the five parameters the platform passes in Parameters; their ids must match the
     * strings run reads, while name and description are message keys. variable and key are arrays
     * read in run as Variable[] and String[].
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id("plusbnpparibasintegrator.duals.CustomBankTransfer")
                .name("plusbnpparibasintegrator.duals.CustomBankTransfer.name")
                .description("plusbnpparibasintegrator.duals.CustomBankTransfer.desc")
                .icon(DivanteIcon.MONEY)
                .category(Categories.PLUS_BNPPARIBAS_INTEGRATOR)
                .parameter()
                .id("documentClassName")
                .name("plusbnpparibasintegrator.duals.CustomBankTransfer.param.documentClassName.name")
                .description("plusbnpparibasintegrator.duals.CustomBankTransfer.param.documentClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("documentName")
                .name("plusbnpparibasintegrator.duals.CustomBankTransfer.param.documentName.name")
                .description("plusbnpparibasintegrator.duals.CustomBankTransfer.param.documentName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("fileHeaderLine")
                .name("plusbnpparibasintegrator.duals.CustomBankTransfer.param.fileHeaderLine.name")
                .description("plusbnpparibasintegrator.duals.CustomBankTransfer.param.fileHeaderLine.desc")
                .type(Types.BOOLEAN)
                .create()
                .parameter()
                .id("variable")
                .name("plusbnpparibasintegrator.duals.CustomBankTransfer.param.param.variable.name")
                .description("plusbnpparibasintegrator.duals.CustomBankTransfer.param.param.variable.desc")
                .type(Types.VARIABLE_ARRAY)
                .create()
                .parameter()
                .id("key")
                .name("plusbnpparibasintegrator.duals.CustomBankTransfer.param.key.name")
                .description("plusbnpparibasintegrator.duals.CustomBankTransfer.param.key.desc")
                .type(Types.STRING_ARRAY)
                .create();

    }

    /**
     * set and execute share run, so both paths produce the same archived document.
     */
    public void set(Parameters parameters, WorkflowContext workflowContext) throws AcceptanceException {
        run(parameters, workflowContext);
    }

    public void execute(Parameters parameters, WorkflowContext workflowContext) throws AcceptanceException {
        run(parameters, workflowContext);
    }

    public void run(Parameters parameters, WorkflowContext workflowContext) throws AcceptanceException {
        Variable[] variables = parameters.get("variable", Variable[].class);
        String[] keys = parameters.get("key", String[].class);
        // LinkedHashMap keeps the keys in parameter order. A repeated key keeps its first
        // position, but the later variable replaces the earlier one.
        Map<String, Variable> mappings = new LinkedHashMap<>();
        // The loop runs over the variables, so keys must have at least as many entries; any extra
        // keys are ignored.
        IntStream.range(0, variables.length).forEach(i -> mappings.put(keys[i], variables[i]));
        Map<String, List<?>> converted = this.elixirService.convertFromRawData(mappings);
        String documentName = parameters.get("documentName", String.class);
        Boolean fileHeaderLine = parameters.get("fileHeaderLine", Boolean.class);
        String documentClassName = parameters.get("documentClassName", String.class);

        // Parameter checks run before any temporary file is created.
        assertParameters(documentName, converted.values());

        TempFile tempFile = new TempFile();
        // Validation sits inside the try so that the finally block still deletes the temporary
        // file when validate throws. Exceptions other than IOException pass through unchanged.
        try (InputStream inputStream = tempFile.getInputStream()) {
            this.elixirService.validate(converted);
            this.elixirService.createBankTransferFile(converted, fileHeaderLine, tempFile.getFile());
            // The document is always stored under the fixed user name "admin".
            documentService.addNewDocumentToArchive(documentClassName, documentName, inputStream, workflowContext, "admin");
        } catch (IOException e) {
            // The caller receives only this fixed message, not the details of the IOException.
            throw new AcceptanceException("IOException occurred!");
        } finally {
            // Try-with-resources closes the stream before this finally block runs, so the file is
            // deleted after the stream is closed.
            tempFile.delete();
        }
    }

    /**
     * Converts the IllegalArgumentException thrown by ParameterAssertions into an
     * AcceptanceException carrying the same message, the exception type run declares.
     */
    private void assertParameters(String documentName, Collection<List<?>> values) throws AcceptanceException {
        try {
            ParameterAssertions.assertEqualArrayLength(values);
            ParameterAssertions.assertDocumentName(documentName);
        } catch (IllegalArgumentException e) {
            throw new AcceptanceException(e.getMessage());
        }
    }

}
