/*
 * Turns a set of parallel per-transfer arrays into one archived transfer file. run first has
 * assertParameters check the array lengths. buildBankTransferList then checks each transfer's
 * fields and builds one DomesticBankTransferDto per index. ElixirService writes that list into a
 * temporary file, and DocumentService stores the file in the archive as a ".pli" document. Both
 * public entry points share this path, and the temporary file is removed once archiving finishes
 * or fails.
 */
package com.valdador.plugin.pluspkobpintegrator.duals;

import com.valdador.plugin.pluspkobpintegrator.Categories;
import com.valdador.plugin.pluspkobpintegrator.archive.services.DocumentService;
import com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions;
import com.valdador.plugin.pluspkobpintegrator.assertions.ParameterAssertions;
import com.valdador.plugin.pluspkobpintegrator.duals.parameters.DomesticBankTransferParameters;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.DomesticBankTransferDto;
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
 * Both execute and set only delegate to run, so the component does the same work whichever of them
 * is called.
 */
@Application
@VariableSetter
@ComponentsFormScript("dist/pluspkobpintegrator/duals/DomesticBankTransfer/pwe_dynamic_form.js")
public class DomesticBankTransfer {

    /**
     * Passed to DocumentService as the user name for every archived file, whatever user the
     * workflow context carries.
     */
    private static final String ADMIN_USERNAME = "admin";

    /**
     * Produces the file content from the DTO list built in buildBankTransferList.
     */
    @Autowired
    private ElixirService elixirService;

    /**
     * Stores the generated file under the document class and name given as parameters.
     */
    @Autowired
    private DocumentService documentService;

    /**
     * Declares 22 parameters. documentClassName and documentName are single strings; the other 20
     * are arrays in which index i across all arrays describes transfer i. Eight arrays are
     * optional: the four name and address continuations, the three payment detail continuations
     * and customerBankInformation. Every text field shares the TextFieldRestrictions description
     * key.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Parameter keys use the "pluspkobpintegrator.duals.BankTransfer.param." prefix, which
        // buildBankTransferList rebuilds by hand to label validation errors, so a renamed key must
        // change in both places.
        builder.id("pluspkobpintegrator.duals.DomesticBankTransfer")
                .name("pluspkobpintegrator.duals.DomesticBankTransfer.name")
                .description("pluspkobpintegrator.duals.DomesticBankTransfer.desc")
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
                    .id("paymentDetails")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.paymentDetails.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("paymentDetailsCont1")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.paymentDetailsCont1.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("paymentDetailsCont2")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.paymentDetailsCont2.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("paymentDetailsCont3")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.paymentDetailsCont3.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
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

    /**
     * Same behaviour as set; the shared logic lives in run.
     */
    public void execute(Parameters parameters, WorkflowContext workflowContext, Translator translator) throws AcceptanceException {
        run(parameters, workflowContext, translator);
    }

    /**
     * Same behaviour as execute; the shared logic lives in run.
     */
    public void set(Parameters parameters, WorkflowContext workflowContext, Translator translator) throws AcceptanceException {
        run(parameters, workflowContext, translator);
    }

    /**
     * Order matters: validation and list building happen before any file write, so a rejected
     * transfer leaves nothing in the archive. Writing must finish before the stream is handed to
     * the archive.
     */
    private void run(Parameters parameters, WorkflowContext workflowContext, Translator translator) throws AcceptanceException {
        // Wraps the raw Parameters so the later steps read typed arrays through getters.
        DomesticBankTransferParameters componentParameters = new DomesticBankTransferParameters(parameters);
        // Checks array lengths only; per-value checks happen while the list is built.
        assertParameters(componentParameters);

        TempFile tempFile = new TempFile();
        // Runs all per-field assertions; if one throws, run ends here and neither the write nor
        // the archive call runs.
        List<DomesticBankTransferDto> bankTransfers = buildBankTransferList(componentParameters, translator);

        // try-with-resources closes the stream before the finally block deletes the file.
        try (InputStream inputStream = tempFile.getInputStream()) {
            elixirService.writeToFileDomesticTransfer(bankTransfers, tempFile.getFile());
            // The archived name is documentName plus ".pli", e.g. "payments" becomes
            // "payments.pli".
            documentService.addNewDocumentToArchive(componentParameters.getDocumentClassName(),
                    componentParameters.getDocumentName() + ".pli",
                    inputStream, workflowContext, ADMIN_USERNAME);
        } catch (IOException e) {
            // Write and archive I/O failures reach the user as a translated AcceptanceException,
            // with the IOException kept as its cause.
            throw new AcceptanceException(
                    translator.getMessage("pluspkobpintegrator.duals.DomesticBankTransfer.elixirFileCreationFailure.message"), e);
        } finally {
            // Runs after both success and failure, so the temporary file is removed once the try
            // block is entered.
            tempFile.delete();
        }
    }

    /**
     * Translates IllegalArgumentException from the length checks into an AcceptanceException. Only
     * the message is carried over, not the cause.
     */
    private void assertParameters(DomesticBankTransferParameters parameters) throws AcceptanceException {
        try {
            // Validates the document name before any array is inspected.
            ParameterAssertions.assertDocumentName(parameters.getDocumentName());

            // The twelve required arrays must all have the same length, and that length is the
            // number of transfers. For example, three dates with only two amounts is rejected
            // here, before any index is read.
            ParameterAssertions.assertEqualArrayLength(
                    parameters.getPaymentDate(),
                    parameters.getPaymentAmount(),
                    parameters.getPrincipalBank(),
                    parameters.getTransferType(),
                    parameters.getPrincipalAccountNumber(),
                    parameters.getBeneficiaryAccountNumber(),
                    parameters.getPrincipalName(),
                    parameters.getPrincipalAddress(),
                    parameters.getBeneficiaryName(),
                    parameters.getBeneficiaryAddress(),
                    parameters.getBeneficiaryBank(),
                    parameters.getPaymentDetails()
            );

            // The eight optional arrays are checked against the transfer count taken from
            // paymentDate. The length test here decides how long each of them may be relative to
            // that count.
            ParameterAssertions.assertOptionalArrayParametersLength(
                    parameters.getPaymentDate().length,
                    parameters.getPrincipalNameCont(),
                    parameters.getPrincipalAddressCont(),
                    parameters.getBeneficiaryNameCont(),
                    parameters.getBeneficiaryAddressCont(),
                    parameters.getPaymentDetailsCont1(),
                    parameters.getPaymentDetailsCont2(),
                    parameters.getPaymentDetailsCont3(),
                    parameters.getCustomerBankInformation()
            );

        } catch (IllegalArgumentException e) {
            // Only the exception message survives, so the text raised by ParameterAssertions is
            // what the user sees.
            throw new AcceptanceException(e.getMessage());
        }
    }

    /**
     * Builds the transfer list in index order, checking each transfer's fields before its DTO is
     * created. The optional getters must return arrays, possibly empty, since their length is read
     * directly.
     */
    private List<DomesticBankTransferDto> buildBankTransferList(DomesticBankTransferParameters parameters, Translator translator) {
        // Covers seven of the optional arrays; customerBankInformation is not passed here,
        // although it is part of the length check in assertParameters.
        ElixirAssertions.assertOptionalArrayParameters(
                parameters.getPrincipalNameCont(),
                parameters.getPrincipalAddressCont(),
                parameters.getBeneficiaryNameCont(),
                parameters.getBeneficiaryAddressCont(),
                parameters.getPaymentDetailsCont1(),
                parameters.getPaymentDetailsCont2(),
                parameters.getPaymentDetailsCont3()
        );

        // Must match the key prefix in definition so that error messages name fields with the same
        // labels the form shows.
        String messagePrefix = "pluspkobpintegrator.duals.BankTransfer.param.";
        // The list keeps insertion order, so transfers reach the file in the same order as the
        // parameter arrays.
        List<DomesticBankTransferDto> list = new LinkedList<>();
        // One pass per transfer. With empty arrays no DTO is built and an empty list still goes on
        // to be written and archived. If an assertion throws at some index, the stream stops and
        // no transfer is written.
        IntStream.range(0, parameters.getPaymentDate().length)
                .forEach(i -> {
                    // Each check gets the translated field label so an error can name the failing
                    // field.
                    ElixirAssertions.assertPaymentDate(parameters.getPaymentDate()[i],
                            translator.getMessage(messagePrefix + "paymentDate.name"));

                    ElixirAssertions.assertPaymentAmount(parameters.getPaymentAmount()[i],
                            translator.getMessage(messagePrefix + "paymentAmount.name"));

                    ElixirAssertions.assertPrincipalBank(parameters.getPrincipalBank()[i],
                            translator.getMessage(messagePrefix + "principalBank.name"));

                    // The transfer type is an integer array element, checked on its own before
                    // being copied unchanged into the DTO.
                    ElixirAssertions.assertTransferType(parameters.getTransferType()[i],
                            translator.getMessage(messagePrefix + "transferType.name"));

                    // Principal and beneficiary accounts go through the same account number check,
                    // each with its own label.
                    ElixirAssertions.assertSubjectAccountNumber(parameters.getPrincipalAccountNumber()[i],
                            translator.getMessage(messagePrefix + "principalAccountNumber.name"));

                    ElixirAssertions.assertSubjectAccountNumber(parameters.getBeneficiaryAccountNumber()[i],
                            translator.getMessage(messagePrefix + "beneficiaryAccountNumber.name"));

                    // Names, addresses and payment details share one text check, matching the
                    // shared TextFieldRestrictions description in definition.
                    ElixirAssertions.assertTextInformation(parameters.getPrincipalName()[i],
                            translator.getMessage(messagePrefix + "principalName.name"));

                    ElixirAssertions.assertTextInformation(parameters.getPrincipalAddress()[i],
                            translator.getMessage(messagePrefix + "principalAddress.name"));

                    ElixirAssertions.assertTextInformation(parameters.getBeneficiaryName()[i],
                            translator.getMessage(messagePrefix + "beneficiaryName.name"));

                    ElixirAssertions.assertTextInformation(parameters.getBeneficiaryAddress()[i],
                            translator.getMessage(messagePrefix + "beneficiaryAddress.name"));

                    // The beneficiary bank has its own check, separate from the principal bank
                    // check above.
                    ElixirAssertions.assertBeneficiaryBank(parameters.getBeneficiaryBank()[i],
                            translator.getMessage(messagePrefix + "beneficiaryBank.name"));

                    ElixirAssertions.assertTextInformation(parameters.getPaymentDetails()[i],
                            translator.getMessage(messagePrefix + "paymentDetails.name"));

                    // Date and amount are converted through Formatter; every other value is copied
                    // as given. An optional array shorter than the transfer count yields "" for
                    // the missing indices. For example, with three transfers and a one-element
                    // principalNameCont, transfer 0 gets that element and transfers 1 and 2 get
                    // "".
                    list.add(DomesticBankTransferDto.builder()
                            .paymentDate(Formatter.formatDate(parameters.getPaymentDate()[i]))
                            .paymentAmountInPennies(Formatter.formatPaymentAmountToPennies(parameters.getPaymentAmount()[i]))
                            .principalBank(parameters.getPrincipalBank()[i])
                            .transferType(parameters.getTransferType()[i])
                            .principalAccountNumber(parameters.getPrincipalAccountNumber()[i])
                            .beneficiaryAccountNumber(parameters.getBeneficiaryAccountNumber()[i])
                            .principalName(parameters.getPrincipalName()[i])
                            .principalNameCont(i >= parameters.getPrincipalNameCont().length ? "" : parameters.getPrincipalNameCont()[i])
                            .principalAddress(parameters.getPrincipalAddress()[i])
                            .principalAddressCont(i >= parameters.getPrincipalAddressCont().length ? "" : parameters.getPrincipalAddressCont()[i])
                            .beneficiaryName(parameters.getBeneficiaryName()[i])
                            .beneficiaryNameCont(i >= parameters.getBeneficiaryNameCont().length ? "" : parameters.getBeneficiaryNameCont()[i])
                            .beneficiaryAddress(parameters.getBeneficiaryAddress()[i])
                            .beneficiaryAddressCont(i >= parameters.getBeneficiaryAddressCont().length ? "" : parameters.getBeneficiaryAddressCont()[i])
                            .beneficiaryBank(parameters.getBeneficiaryBank()[i])
                            .paymentDetails(parameters.getPaymentDetails()[i])
                            .paymentDetailsCont1(i >= parameters.getPaymentDetailsCont1().length ? "" : parameters.getPaymentDetailsCont1()[i])
                            .paymentDetailsCont2(i >= parameters.getPaymentDetailsCont2().length ? "" : parameters.getPaymentDetailsCont2()[i])
                            .paymentDetailsCont3(i >= parameters.getPaymentDetailsCont3().length ? "" : parameters.getPaymentDetailsCont3()[i])
                            .customerBankInformation(i >= parameters.getCustomerBankInformation().length ? "" : parameters.getCustomerBankInformation()[i])
                            .build());
                });
        // The list holds exactly one DTO per index of paymentDate, in index order.
        return list;
    }
}
