/*
 * Turns parallel arrays of bank transfer fields, given as workflow parameters, into one
 * ElixirService file and stores that file in the document archive. The set and execute entry
 * points both delegate to run. run wraps the raw parameters, validates them with assertParameters,
 * and builds one CustomBankTransferDto per array index in buildBankTransferList. It then has
 * ElixirService write the list to a temporary file and hands that file's stream to
 * DocumentService. The temporary file is deleted in every outcome. The only shared state is the
 * two injected services; no data is kept between calls.
 */
package com.valdador.plugin.pluspkobpintegrator.duals;

import com.valdador.plugin.pluspkobpintegrator.Categories;
import com.valdador.plugin.pluspkobpintegrator.archive.services.DocumentService;
import com.valdador.plugin.pluspkobpintegrator.assertions.ParameterAssertions;
import com.valdador.plugin.pluspkobpintegrator.duals.parameters.CustomBankTransferParameters;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.CustomBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.services.ElixirService;
import com.valdador.plugin.pluspkobpintegrator.elixir.utils.Formatter;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.TempFile;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Carries both the application and variable setter annotations, and set and execute both route to
 * run, so either use produces the same archived document.
 */
@Application
@VariableSetter
@ComponentsFormScript("dist/pluspkobpintegrator/duals/CustomBankTransfer/pwe_dynamic_form.js")
public class CustomBankTransfer {

    /**
     * Passed as the user name on every archive call, so the stored document is always attributed
     * to this account rather than to the user running the workflow.
     */
    private static final String ADMIN_USERNAME = "admin";

    /**
     * Used only in run, to serialise the transfer list into the temporary file.
     */
    @Autowired
    private ElixirService elixirService;

    /**
     * Used only in run, to store the written file under the configured document class.
     */
    @Autowired
    private DocumentService documentService;

    /**
     * Declares two plain string parameters, documentClassName and documentName, followed by
     * sixteen array parameters, one per transfer field. Only fieldNo1 and fieldNo16 are marked
     * optional. Position i of every array describes the same transfer i.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // fieldNo3 is the only float array; its values are converted by
        // Formatter.formatPaymentAmountToPennies while the DTOs are built, not at definition time.
        // Every other field is passed to the DTO unchanged as a string.
        builder.id("pluspkobpintegrator.duals.CustomBankTransfer")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.name")
                .description("pluspkobpintegrator.duals.CustomBankTransfer.desc")
                .icon(DivanteIcon.MONEY)
                .category(new Category[]{Categories.PLUS_PKO_BP})
                .parameter()
                .id("documentClassName")
                .name("pluspkobpintegrator.duals.BankTransfer.param.documentClassName.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.documentClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("documentName")
                .name("pluspkobpintegrator.duals.BankTransfer.param.documentName.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.documentName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("fieldNo1MessageType")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo1MessageType.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("fieldNo2PaymentDate")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo2PaymentDate.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo3PaymentAmount")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo3PaymentAmountInPennies.name")
                .type(Types.FLOAT_ARRAY)
                .create()
                .parameter()
                .id("fieldNo4PrincipalBank")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo4PrincipalBank.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo5TransferType")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo5TransferType.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo6PrincipalAccountNumber")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo6PrincipalAccountNumber.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo7BeneficiaryAccountNumber")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo7BeneficiaryAccountNumber.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo8PrincipalNameAndAddress")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo8PrincipalNameAndAddress.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo9BeneficiaryNameAndAddress")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo9BeneficiaryNameAndAddress.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo10UnusedOrCoverFees")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo10UnusedOrCoverFees.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo11BeneficiaryBank")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo11BeneficiaryBank.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo12PaymentDetails")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo12PaymentDetails.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo13EmptyField")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo13EmptyField.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo14EmptyField")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo14EmptyField.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo15AdditionalIdentification")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo15AdditionalIdentification.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("fieldNo16CustomerBankInformation")
                .name("pluspkobpintegrator.duals.CustomBankTransfer.param.fieldNo16CustomerBankInformation.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create();
    }

    /**
     * Identical to execute; both entry points share run so that validation, file writing and
     * archiving cannot drift apart.
     */
    public void set(Parameters parameters, WorkflowContext context, Translator translator) throws AcceptanceException {
        run(parameters, context, translator);
    }

    /**
     * Same behaviour as set; see run for the full sequence.
     */
    public void execute(Parameters parameters, WorkflowContext context, Translator translator) throws AcceptanceException {
        run(parameters, context, translator);
    }

    /**
     * Validates, builds the transfer list, writes it to a temporary file and archives that file.
     * Any failure surfaces as AcceptanceException, and nothing is archived once a validation error
     * has been thrown.
     */
    public void run(Parameters parameters, WorkflowContext context, Translator translator) throws AcceptanceException {
        // Wraps the raw Parameters so the fields below are read through typed getters.
        final CustomBankTransferParameters componentParameters = new CustomBankTransferParameters(parameters);
        // Must run before buildBankTransferList. That method indexes fields 2 to 15 at every
        // position of fieldNo1, so an array shorter than fieldNo1 would otherwise fail with an
        // index error instead of a readable acceptance message.
        assertParameters(componentParameters);

        // Created outside the try so the finally block can delete it after a successful archive,
        // after an IOException, or after any runtime exception from the services.
        final TempFile elixirFile = new TempFile();
        // Built before the try block, so a failure in the amount formatting happens before any
        // file I/O is attempted.
        List<CustomBankTransferDto> bankTransfers = buildBankTransferList(componentParameters);
        // The try-with-resources closes this stream before the finally block runs, so the file is
        // no longer read when elixirFile.delete() is called.
        try (InputStream elixirFileInputStream = elixirFile.getInputStream()) {
            // Writes the whole list to the temporary file, one DTO per transfer in index order.
            elixirService.writeToFileCustomTransfer(bankTransfers, elixirFile.getFile());
            // The archived name is the documentName parameter plus a fixed ".pli" suffix; for
            // example, documentName "batch7" is stored as "batch7.pli". documentClassName is
            // passed through unchanged.
            documentService.addNewDocumentToArchive(componentParameters.getDocumentClassName(), componentParameters.getDocumentName() + ".pli",
                    elixirFileInputStream, context, ADMIN_USERNAME);
        } catch (IOException ex) {
            // Only IOException is translated here, using a translated message and keeping the
            // original exception as the cause. Runtime exceptions from either service propagate
            // unchanged, though the file is still deleted.
            throw new AcceptanceException(translator.getMessage("pluspkobpintegrator.duals.CustomBankTransfer.elixirFileCreationFailure.message"), ex);
        } finally {
            // Removes the temporary file whether or not writing and archiving succeeded.
            elixirFile.delete();
        }
    }

    /**
     * Converts the IllegalArgumentException thrown by the assertion helpers into an
     * AcceptanceException carrying the same message, so the workflow reports it as a form
     * acceptance error.
     */
    private void assertParameters(CustomBankTransferParameters componentParameters) throws AcceptanceException {
        try {
            // The document name is checked before any array lengths, so a bad name is reported
            // first even when the arrays are also inconsistent.
            ParameterAssertions.assertDocumentName(componentParameters.getDocumentName());
            // Fields 1 to 15 are checked together; fieldNo16 is left out here because it is
            // optional and checked separately below.
            ParameterAssertions.assertEqualArrayLength(
                    componentParameters.getFieldNo1MessageType(),
                    componentParameters.getFieldNo2PaymentDate(),
                    componentParameters.getFieldNo3PaymentAmount(),
                    componentParameters.getFieldNo4PrincipalBank(),
                    componentParameters.getFieldNo5TransferType(),
                    componentParameters.getFieldNo6PrincipalAccountNumber(),
                    componentParameters.getFieldNo7BeneficiaryAccountNumber(),
                    componentParameters.getFieldNo8PrincipalNameAndAddress(),
                    componentParameters.getFieldNo9BeneficiaryNameAndAddress(),
                    componentParameters.getFieldNo10UnusedOrCoverFees(),
                    componentParameters.getFieldNo11BeneficiaryBank(),
                    componentParameters.getFieldNo12PaymentDetails(),
                    componentParameters.getFieldNo13EmptyField(),
                    componentParameters.getFieldNo14EmptyField(),
                    componentParameters.getFieldNo15AdditionalIdentification()
            );
            // Checks fieldNo16 against the row count taken from fieldNo1, the same count that
            // buildBankTransferList uses to decide how many DTOs to create.
            ParameterAssertions.assertOptionalArrayParametersLength(
                    componentParameters.getFieldNo1MessageType().length,
                    new String[][]{componentParameters.getFieldNo16CustomerBankInformation()}
            );
        } catch (IllegalArgumentException e) {
            // Only the message is carried over; the original exception is not attached as a cause.
            throw new AcceptanceException(e.getMessage());
        }
    }

    /**
     * Produces one DTO per index from 0 up to the length of fieldNo1, zipping all arrays by
     * position; for example, three message types yield three DTOs built from indices 0, 1 and 2 of
     * every field array. The result is collected into a LinkedList, which keeps index order.
     */
    private List<CustomBankTransferDto> buildBankTransferList(CustomBankTransferParameters componentParameters) {
        // fieldNo16 is the only field read with a bounds check: an index at or past its length
        // gets an empty string. For example, with three rows and a fieldNo16 array of length 1,
        // rows 1 and 2 receive "". Every other array is indexed directly and relies on the earlier
        // validation.
        return IntStream.range(0, componentParameters.getFieldNo1MessageType().length).boxed()
                .map(index -> CustomBankTransferDto.builder()
                        .fieldNo1MessageType(componentParameters.getFieldNo1MessageType()[index])
                        .fieldNo2PaymentDate(componentParameters.getFieldNo2PaymentDate()[index])
                        .fieldNo3PaymentAmountInPennies(Formatter.formatPaymentAmountToPennies(componentParameters.getFieldNo3PaymentAmount()[index]))
                        .fieldNo4PrincipalBank(componentParameters.getFieldNo4PrincipalBank()[index])
                        .fieldNo5TransferType(componentParameters.getFieldNo5TransferType()[index])
                        .fieldNo6PrincipalAccountNumber(componentParameters.getFieldNo6PrincipalAccountNumber()[index])
                        .fieldNo7BeneficiaryAccountNumber(componentParameters.getFieldNo7BeneficiaryAccountNumber()[index])
                        .fieldNo8PrincipalNameAndAddress(componentParameters.getFieldNo8PrincipalNameAndAddress()[index])
                        .fieldNo9BeneficiaryNameAndAddress(componentParameters.getFieldNo9BeneficiaryNameAndAddress()[index])
                        .fieldNo10UnusedOrCoverFees(componentParameters.getFieldNo10UnusedOrCoverFees()[index])
                        .fieldNo11BeneficiaryBank(componentParameters.getFieldNo11BeneficiaryBank()[index])
                        .fieldNo12PaymentDetails(componentParameters.getFieldNo12PaymentDetails()[index])
                        .fieldNo13EmptyField(componentParameters.getFieldNo13EmptyField()[index])
                        .fieldNo14EmptyField(componentParameters.getFieldNo14EmptyField()[index])
                        .fieldNo15AdditionalIdentification(componentParameters.getFieldNo15AdditionalIdentification()[index])
                        .fieldNo16CustomerBankInformation(index >= componentParameters.getFieldNo16CustomerBankInformation().length ?
                                "" : componentParameters.getFieldNo16CustomerBankInformation()[index])
                        .build())
                .collect(Collectors.toCollection(LinkedList::new));
    }
}
