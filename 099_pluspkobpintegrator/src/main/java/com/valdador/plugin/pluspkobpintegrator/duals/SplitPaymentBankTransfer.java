/*
 * Turns parallel arrays of workflow parameters into an Elixir transfer file and stores that file
 * in the document archive, with each array position describing one split-payment transfer. The
 * definition method declares those parameters. Execute and set both hand over to run. Run wraps
 * the raw Parameters, checks the array lengths, and builds one DTO per index. It then has
 * ElixirService write the DTOs into a temporary file and passes that file's stream to
 * DocumentService, using the requested document class and the name with a .pli suffix. Validation
 * comes in two layers: whole-array checks first, then per-index field checks while the DTOs are
 * built.
 */
package com.valdador.plugin.pluspkobpintegrator.duals;

import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.*;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ParameterAssertions.*;

import com.valdador.plugin.pluspkobpintegrator.Categories;
import com.valdador.plugin.pluspkobpintegrator.archive.services.DocumentService;
import com.valdador.plugin.pluspkobpintegrator.duals.parameters.SplitPaymentBankTransferParameters;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.SplitPaymentBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.services.ElixirService;
import com.valdador.plugin.pluspkobpintegrator.elixir.utils.Formatter;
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
import java.util.stream.IntStream;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The annotations expose the class to the workflow platform and attach the referenced JavaScript
 * form script. The class holds no per-call state, only a constant and two injected services, so
 * repeated calls do not affect one another.
 */
@Application
@VariableSetter
@ComponentsFormScript(value = "dist/pluspkobpintegrator/duals/SplitPaymentBankTransfer/pwe_dynamic_form.js")
public class SplitPaymentBankTransfer {

    /**
     * Passed as the user argument to addNewDocumentToArchive in run, so the archive call always
     * receives this fixed name rather than a user taken from the workflow context.
     */
    private static final String ADMIN_USERNAME = "admin";

    /**
     * Writes the list of transfer DTOs in Elixir format into the temporary file inside run.
     */
    @Autowired
    private ElixirService elixirService;

    /**
     * Stores the generated file in the archive under the document class and name read from the
     * parameters.
     */
    @Autowired
    private DocumentService documentService;

    //@formatter:off
    @Define
    public void definition(final CommonDefinitionBuilder builder) {
        // Declares the component's identity, category, icon and parameters, all labelled by
        // translation keys. Apart from documentClassName and documentName, every parameter is an
        // array where position i belongs to transfer i. The arrays not marked optional must all
        // have the same length, which assertParameters enforces at run time. The name and address
        // fields and their Cont continuation lines share one description key.
        builder.id("pluspkobpintegrator.duals.SplitPaymentBankTransfer")
                .name("pluspkobpintegrator.duals.SplitPaymentBankTransfer.name")
                .description("pluspkobpintegrator.duals.SplitPaymentBankTransfer.desc")
                .category(Categories.PLUS_PKO_BP)
                .icon(DivanteIcon.MONEY)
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
                .id("paymentDate")
                .name("pluspkobpintegrator.duals.BankTransfer.param.paymentDate.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.paymentDate.desc")
                .type(Types.DATE_ARRAY)
                .create()
            .parameter()
                .id("paymentAmount")
                .name("pluspkobpintegrator.duals.BankTransfer.param.paymentAmount.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.paymentAmount.desc")
                .type(Types.FLOAT_ARRAY)
                .create()
            .parameter()
                .id("principalBank")
                .name("pluspkobpintegrator.duals.BankTransfer.param.principalBank.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.principalBank.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("transferType")
                .name("pluspkobpintegrator.duals.BankTransfer.param.transferType.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.transferType.desc")
                .type(Types.INTEGER_ARRAY)
                .create()
            .parameter()
                .id("principalAccountNumber")
                .name("pluspkobpintegrator.duals.BankTransfer.param.principalAccountNumber.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.principalAccountNumber.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("beneficiaryAccountNumber")
                .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryAccountNumber.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryAccountNumber.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("principalName")
                .name("pluspkobpintegrator.duals.BankTransfer.param.principalName.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("principalNameCont")
                .name("pluspkobpintegrator.duals.BankTransfer.param.principalNameCont.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("principalAddress")
                .name("pluspkobpintegrator.duals.BankTransfer.param.principalAddress.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("principalAddressCont")
                .name("pluspkobpintegrator.duals.BankTransfer.param.principalAddressCont.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("beneficiaryName")
                .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryName.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("beneficiaryNameCont")
                .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryNameCont.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("beneficiaryAddress")
                .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryAddress.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("beneficiaryAddressCont")
                .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryAddressCont.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("beneficiaryBank")
                .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryBank.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryBank.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("amount")
                .name("pluspkobpintegrator.duals.BankTransfer.param.amount.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.amount.desc")
                .type(Types.FLOAT_ARRAY)
                .create()
            .parameter()
                .id("identificationNumber")
                .name("pluspkobpintegrator.duals.BankTransfer.param.identificationNumber.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.identificationNumber.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("invoiceNumber")
                .name("pluspkobpintegrator.duals.BankTransfer.param.invoiceNumber.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.invoiceNumber.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("optionalText")
                .name("pluspkobpintegrator.duals.BankTransfer.param.optionalText.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.optionalText.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("customerBankInformation")
                .name("pluspkobpintegrator.duals.BankTransfer.param.customerBankInformation.name")
                .description("pluspkobpintegrator.duals.BankTransfer.param.customerBankInformation.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create();
    }
    //@formatter:on

    public void execute(Parameters params, WorkflowContext workflowContext, Translator translator)
            throws AcceptanceException {
        // Delegates straight to run; execute and set share one path, so any change in run affects
        // both.
        run(params, workflowContext, translator);
    }

    public void set(Parameters params, WorkflowContext workflowContext, Translator translator)
            throws AcceptanceException {
        // Identical to execute, so both invocation styles produce the same archived file from the
        // same parameters.
        run(params, workflowContext, translator);
    }

    /**
     * The order of steps matters. Parameters are validated before anything is built, the DTO list
     * is built before the stream is opened, and the file is written before its stream is handed to
     * the archive. The try-with-resources block closes the stream before the catch and finally
     * blocks run, so the delete in finally never acts on a file whose stream is still open.
     */
    private void run(Parameters params, WorkflowContext workflowContext, Translator translator)
            throws AcceptanceException {
        // Wraps the raw platform Parameters in a typed view; both the validation step and the
        // building step read from its getters.
        final SplitPaymentBankTransferParameters componentParameters = new SplitPaymentBankTransferParameters(params);
        assertParameters(componentParameters);

        TempFile tempFile = new TempFile();
        // Per-field validation happens inside this call, one transfer at a time, and its messages
        // use translated field labels.
        List<SplitPaymentBankTransferDto> bankTransfers = buildBankTransferList(componentParameters, translator);
        try (InputStream inputStream = tempFile.getInputStream()) {
            // The service fills the temporary file on disk; the archive call below then reads the
            // file through the stream opened above.
            elixirService.writeToFileSplitPaymentTransfer(bankTransfers, tempFile.getFile());
            // The archived document name is the parameter plus .pli; for example, documentName
            // "batch01" is stored as "batch01.pli".
            documentService.addNewDocumentToArchive(componentParameters.getDocumentClassName(),
                    componentParameters.getDocumentName() + ".pli", inputStream, workflowContext, ADMIN_USERNAME);
        } catch (IOException e) {
            //@formatter:off
            throw new AcceptanceException(
                    translator.getMessage("pluspkobpintegrator.duals.SplitPaymentBankTransfer.elixirFileCreationFailure.message"),
                    e);
            //@formatter:on
        } finally {
            // Runs after the stream has been closed, whether archiving succeeded or an IOException
            // was turned into an AcceptanceException with a translated message and the original as
            // its cause.
            tempFile.delete();
        }
    }

    /**
     * Gathers the whole-array checks. The assertion helpers report failure with
     * IllegalArgumentException, which is rethrown here as AcceptanceException so the workflow form
     * can show it.
     */
    private void assertParameters(SplitPaymentBankTransferParameters parameters) throws AcceptanceException {
        try {
            // Checks the document name before any array, so a bad name is reported ahead of any
            // length mismatch.
            assertDocumentName(parameters.getDocumentName());

            // All fourteen mandatory arrays must share one length. This lets buildBankTransferList
            // index each of them with any index below the payment date count.
            assertEqualArrayLength(parameters.getPaymentDate(), parameters.getPaymentAmount(),
                    parameters.getPrincipalBank(), parameters.getTransferType(), parameters.getPrincipalAccountNumber(),
                    parameters.getBeneficiaryAccountNumber(), parameters.getPrincipalName(),
                    parameters.getPrincipalAddress(), parameters.getBeneficiaryName(),
                    parameters.getBeneficiaryAddress(), parameters.getBeneficiaryBank(), parameters.getAmount(),
                    parameters.getIdentificationNumber(), parameters.getInvoiceNumber());
            // The six optional arrays are measured against the payment date count, the length
            // shared by the mandatory arrays, rather than against each other.
            assertOptionalArrayParametersLength(parameters.getPaymentDate().length, parameters.getPrincipalNameCont(),
                    parameters.getPrincipalAddressCont(), parameters.getBeneficiaryNameCont(),
                    parameters.getBeneficiaryAddressCont(), parameters.getOptionalText(),
                    parameters.getCustomerBankInformation());
        } catch (IllegalArgumentException e) {
            // Only the message is carried over; the IllegalArgumentException is not attached as
            // the cause.
            throw new AcceptanceException(e.getMessage());
        }
    }

    /**
     * Validates each transfer's fields and maps them to a DTO, one per index of the payment date
     * array; if that array is empty, the returned list is empty. The translator t supplies the
     * field labels used in validation messages.
     */
    private List<SplitPaymentBankTransferDto> buildBankTransferList(SplitPaymentBankTransferParameters parameters,
            Translator t) {
        // Checks five of the six optional arrays. customerBankInformation is not passed here, so
        // it only gets the length check in assertParameters.
        assertOptionalArrayParameters(parameters.getPrincipalNameCont(), parameters.getPrincipalAddressCont(),
                parameters.getBeneficiaryNameCont(), parameters.getBeneficiaryAddressCont(),
                parameters.getOptionalText());

        // Shared start of the translation keys, so prefix plus "paymentDate.name" gives the same
        // label key that definition declares for that parameter.
        String prefix = "pluspkobpintegrator.duals.BankTransfer.param.";
        List<SplitPaymentBankTransferDto> list = new LinkedList<>();
        // Every array is indexed by the same position. The mandatory arrays stay in range because
        // assertParameters has already made their lengths equal to the payment date count.
        IntStream.range(0, parameters.getPaymentDate().length).forEach(index -> {
            // Each check receives the translated parameter label, so a failure names the field the
            // user filled in. The checks run in this order for each index, and if one throws, the
            // loop stops at that transfer.
            assertPaymentDate(parameters.getPaymentDate()[index], t.getMessage(prefix + "paymentDate.name"));
            assertPaymentAmount(parameters.getPaymentAmount()[index], t.getMessage(prefix + "paymentAmount.name"));
            assertPrincipalBank(parameters.getPrincipalBank()[index], t.getMessage(prefix + "principalBank.name"));
            assertTransferType(parameters.getTransferType()[index], t.getMessage(prefix + "transferType.name"));
            // The same account-number rule is applied to both principal and beneficiary accounts,
            // each with its own label.
            assertSubjectAccountNumber(parameters.getPrincipalAccountNumber()[index],
                    t.getMessage(prefix + "principalAccountNumber.name"));
            assertSubjectAccountNumber(parameters.getBeneficiaryAccountNumber()[index],
                    t.getMessage(prefix + "beneficiaryAccountNumber.name"));
            assertTextInformation(parameters.getPrincipalName()[index], t.getMessage(prefix + "principalName.name"));
            assertTextInformation(parameters.getPrincipalAddress()[index],
                    t.getMessage(prefix + "principalAddress.name"));
            assertTextInformation(parameters.getBeneficiaryName()[index],
                    t.getMessage(prefix + "beneficiaryName.name"));
            assertTextInformation(parameters.getBeneficiaryAddress()[index],
                    t.getMessage(prefix + "beneficiaryAddress.name"));
            assertBeneficiaryBank(parameters.getBeneficiaryBank()[index], t.getMessage(prefix + "beneficiaryBank.name"));
            // The amount array is checked with the same rule as paymentAmount, although the two
            // are formatted differently in the DTO.
            assertPaymentAmount(parameters.getAmount()[index], t.getMessage(prefix + "amount.name"));
            assertIdentificationNumber(parameters.getIdentificationNumber()[index],
                    t.getMessage(prefix + "identificationNumber.name"));
            // The invoice number is validated as free text, like the names and addresses. In the
            // DTO below, paymentAmount is converted to pennies while amount becomes a string. Each
            // optional field falls back to an empty string when its array is shorter than the
            // index. For example, with three transfers and a one-element principalNameCont, index
            // 0 takes that element and indices 1 and 2 get "".
            assertTextInformation(parameters.getInvoiceNumber()[index], t.getMessage(prefix + "invoiceNumber.name"));
            //@formatter:off
            list.add(SplitPaymentBankTransferDto.builder()
                    .paymentDate(Formatter.formatDate(parameters.getPaymentDate()[index]))
                    .paymentAmountInPennies(Formatter.formatPaymentAmountToPennies(parameters.getPaymentAmount()[index]))
                    .principalBank(parameters.getPrincipalBank()[index])
                    .transferType(parameters.getTransferType()[index])
                    .principalAccountNumber(parameters.getPrincipalAccountNumber()[index])
                    .beneficiaryAccountNumber(parameters.getBeneficiaryAccountNumber()[index])
                    .principalName(parameters.getPrincipalName()[index])
                    .principalNameCont(index >= parameters.getPrincipalNameCont().length ? "" : parameters.getPrincipalNameCont()[index])
                    .principalAddress(parameters.getPrincipalAddress()[index])
                    .principalAddressCont(index >= parameters.getPrincipalAddressCont().length ? "" : parameters.getPrincipalAddressCont()[index])
                    .beneficiaryName(parameters.getBeneficiaryName()[index])
                    .beneficiaryNameCont(index >= parameters.getBeneficiaryNameCont().length ? "" : parameters.getBeneficiaryNameCont()[index])
                    .beneficiaryAddress(parameters.getBeneficiaryAddress()[index])
                    .beneficiaryAddressCont(index >= parameters.getBeneficiaryAddressCont().length ? "" : parameters.getBeneficiaryAddressCont()[index])
                    .beneficiaryBank(parameters.getBeneficiaryBank()[index])
                    .amount(Formatter.formatAmountToString(parameters.getAmount()[index]))
                    .identificationNumber(parameters.getIdentificationNumber()[index])
                    .invoiceNumber(parameters.getInvoiceNumber()[index])
                    .optionalText(index >= parameters.getOptionalText().length ? "" : parameters.getOptionalText()[index])
                    .customerBankInformation(index >= parameters.getCustomerBankInformation().length ? "" : parameters.getCustomerBankInformation()[index])
                    .build());
            //@formatter:on
        });
        // The whole list is built before any file is written, so a failing field check stops run
        // before ElixirService writes anything.
        return list;
    }
}
