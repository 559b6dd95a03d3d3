/*
 * Builds a bank transfer file from a workflow's paired key and variable arrays and stores it as a
 * new archive document. Both set and execute run the same pipeline. run zips keys with variables
 * into an ordered map, and ElixirService converts that map to per-key lists. It then checks the
 * document name, the list lengths and ElixirService's own validation, writes the file to a
 * temporary location, and passes a stream of it to ArchiveDocumentService. Failed checks surface
 * to the workflow as AcceptanceException.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.duals;

import com.valdador.plugin.pluspekaosaintegrator.Categories;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.services.ArchiveDocumentService;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ParameterAssertions;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.services.ElixirService;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("dist/pluspekaosa/duals/CustomBankTransfer/pwe_dynamic_form.js")
public class CustomBankTransfer {

    private static final Logger log = LoggerFactory.getLogger(CustomBankTransfer.class);

    /**
     * Converts, validates and writes the transfer data; it is used by both run and
     * assertParameters.
     */
    @Autowired
    private ElixirService elixirService;

    /**
     * Receives the generated file as a stream under the given document class and name.
     */
    @Autowired
    private ArchiveDocumentService archiveDocumentService;

    /**
     * The parameter ids registered here are the exact keys run reads with params.get, so renaming
     * one needs the matching change in run; key and variable are parallel arrays where key[i]
     * becomes the map key for variable[i].
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder.id("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer")
                .name("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.desc")
                .icon(DivanteIcon.MONEY)
                .category(Categories.PLUS_PEKAO_SA)

                // parameters
                .parameter()
                .id("documentClassName")
                .name("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.documentClassName.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.documentClassName.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("documentName")
                .name("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.documentName.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.documentName.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("fileHeaderLine")
                .name("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.fileHeaderLine.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.fileHeaderLine.desc")
                .type(Types.BOOLEAN)
                .create()

                .parameter()
                .id("variable")
                .name("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.param.variable.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.param.variable.desc")
                .type(Types.VARIABLE_ARRAY)
                .create()

                .parameter()
                .id("key")
                .name("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.key.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer.param.key.desc")
                .type(Types.STRING_ARRAY)
                .create();
    }

    /**
     * Both entry points delegate to run, so setting and executing produce the same file and
     * archive document.
     */
    public void set(Parameters params, WorkflowContext ctx) throws AcceptanceException {
        run(params, ctx);
    }

    public void execute(Parameters params, WorkflowContext ctx) throws AcceptanceException {
        run(params, ctx);
    }

    public void run(Parameters params, WorkflowContext ctx) throws AcceptanceException {
        Variable[] variables = params.get("variable", Variable[].class);
        String[] keys = params.get("key", String[].class);
        Map<String, Variable> rawData = new LinkedHashMap<>();
        // Pairs keys with variables by index into a LinkedHashMap, so map order follows the
        // arrays: keys {"a","b"} with variables {v0,v1} give {a=v0, b=v1}; the range is
        // variables.length, so a shorter key array throws ArrayIndexOutOfBoundsException, extra
        // keys are ignored, and a repeated key keeps its first position but holds the later
        // variable.
        IntStream.range(0, variables.length).forEach(i -> rawData.put(keys[i], variables[i]));
        Map<String, List<?>> data = elixirService.convertFromRawData(rawData);

        String documentName = params.get("documentName", String.class);
        Boolean fileHeaderLine = params.get("fileHeaderLine", Boolean.class);
        String documentClassName = params.get("documentClassName", String.class);

        // Validation runs before any temporary file exists, so rejected input never reaches the
        // archive.
        assertParameters(documentName, data);

        TempFile temp = new TempFile();
        // The stream is a try-with-resources resource, so it is closed before the finally block
        // deletes the temporary file, whether archiving succeeds or fails.
        try (InputStream is = temp.getInputStream()) {
            elixirService.createBankTransferFile(data, fileHeaderLine, temp.getFile());
            archiveDocumentService.addNewDocumentToArchive(documentClassName, documentName, is, ctx);
        } catch (IOException e) {
            // Any IOException from writing or archiving is reported with this fixed message.
            throw new AcceptanceException("IOException occurred!");
        } finally {
            temp.delete();
        }
    }

    /**
     * Turns an IllegalArgumentException from any of the three checks into an AcceptanceException
     * with the same message; every converted list goes to assertEqualArrayLength, so for example
     * three amounts alongside two names are rejected here.
     */
    private void assertParameters(String documentName, Map<String, List<?>> data) throws AcceptanceException {
        try {
            ParameterAssertions.assertDocumentName(documentName);
            ParameterAssertions.assertEqualArrayLength(data.values());
            elixirService.validate(data);
        } catch (IllegalArgumentException e) {
            throw new AcceptanceException(e.getMessage());
        }
    }

}
