/*
 * Turns a set of parallel workflow parameter arrays into a batch of foreign bank transfers. It
 * writes them through the Elixir service into a temporary file and stores that file as a new
 * archive document. The definition method declares the parameters, and execute and set both run
 * the same pipeline: wrap the raw Parameters, check the array shapes, check each row while
 * building one DTO per index, then write and archive. Index i of every array describes transfer i,
 * so the length of the paymentDate array sets the number of transfers.
 */
package com.valdador.plugin.pluspkobpintegrator.duals;

import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertCoverFees;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertCurrencyCode;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertForeignTransferType;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertNotEmpty;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertOptionalArrayParameters;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertOptionalBankCountryCode;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertPaymentAmount;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertPaymentDate;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertPrincipalBank;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertSubjectAccountNumber;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ElixirAssertions.assertTextInformation;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ParameterAssertions.assertDocumentName;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ParameterAssertions.assertEqualArrayLength;
import static com.valdador.plugin.pluspkobpintegrator.assertions.ParameterAssertions.assertOptionalArrayParametersLength;

import com.valdador.plugin.pluspkobpintegrator.Categories;
import com.valdador.plugin.pluspkobpintegrator.archive.services.DocumentService;
import com.valdador.plugin.pluspkobpintegrator.duals.parameters.ForeignBankTransferParameters;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.ForeignBankTransferDto;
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
 * The class carries both the application and the variable-setter annotations and offers both
 * execute and set. Each delegates to run, so either entry point produces the same archived file.
 */
@Application
@VariableSetter
@ComponentsFormScript("dist/pluspkobpintegrator/duals/ForeignBankTransfer/pwe_dynamic_form.js")
public class ForeignBankTransfer {
    /**
     * Passed as the last argument of addNewDocumentToArchive for every stored file; it comes from
     * neither the workflow context nor the parameters.
     */
    private static final String ADMIN_USERNAME = "admin";

    /**
     * Writes the built DTO list into the temporary file in run.
     */
    @Autowired
    private ElixirService elixirService;
    /**
     * Adds the written file to the archive under the document class given in the parameters.
     */
    @Autowired
    private DocumentService documentService;

    /**
     * Declares the component's id, translated name and description, category, icon and its 24
     * parameters.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Two scalar strings name the archive document class and the document name; every other
        // parameter is an array whose index i belongs to transfer i. The 15 arrays declared
        // without optional() are the ones passed to assertEqualArrayLength. The seven marked
        // optional() are checked against the row count and fall back to empty strings per row. A
        // parameter declared here has no effect until it is read from
        // ForeignBankTransferParameters, checked in assertParameters and mapped in
        // buildBankTransferList.
        builder.id("pluspkobpintegrator.duals.ForeignBankTransfer")
                .name("pluspkobpintegrator.duals.ForeignBankTransfer.name")
                .description("pluspkobpintegrator.duals.ForeignBankTransfer.desc")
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
                    .name("pluspkobpintegrator.duals.ForeignBankTransfer.param.paymentAmount.name")
                    .description("pluspkobpintegrator.duals.ForeignBankTransfer.param.paymentAmount.desc")
                    .type(Types.FLOAT_ARRAY)
                    .create()
                .parameter()
                    .id("principalBank")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.principalBank.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.principalBank.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("foreignTransferType")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.foreignTransferType.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.foreignTransferType.desc")
                    .type(Types.INTEGER_ARRAY)
                    .create()
                .parameter()
                .id("principalAccountNumber")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.principalAccountNumber.name")
                    .description("pluspkobpintegrator.duals.ForeignBankTransfer.param.principalAccountNumber.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("beneficiaryAccountNumber")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryAccountNumber.name")
                    .description("pluspkobpintegrator.duals.ForeignBankTransfer.param.BeneficiaryAccountNumber.desc")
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
                    .id("beneficiaryNameAndAddress")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryNameAndAddress.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("beneficiaryNameAndAddressCont1")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryNameAndAddressCont1.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("beneficiaryNameAndAddressCont2")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.beneficiaryNameAndAddressCont2.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("coverFees")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.coverFees.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.coverFees.desc")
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
                    .id("reference")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.reference.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.TextFieldRestrictions.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("currencyCode")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.currencyCode.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.currencyCode.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("bankCode")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.bankCode.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.bankCode.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("bankCountryCode")
                    .name("pluspkobpintegrator.duals.BankTransfer.param.bankCountryCode.name")
                    .description("pluspkobpintegrator.duals.BankTransfer.param.bankCountryCode.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create();
    }

    /**
     * Workflow entry point; it has the same body as set, so behaviour changes belong in run.
     */
    public void execute(Parameters parameters, WorkflowContext ctx, Translator t) throws AcceptanceException {
        run(parameters, ctx, t);
    }

    /**
     * Variable-setter entry point; it behaves exactly like execute.
     */
    public void set(Parameters parameters, WorkflowContext ctx, Translator t) throws AcceptanceException {
        run(parameters, ctx, t);
    }

    /**
     * The order of steps matters here. Array shapes are checked before any row is read by index.
     * The DTO list is then built and checked before anything is written, so a rejected row leaves
     * no file in the archive.
     */
    private void run(Parameters parameters, WorkflowContext ctx, Translator t) throws AcceptanceException {
        // Wraps the raw parameters once; every later step reads values only through this object.
        ForeignBankTransferParameters componentParameters = new ForeignBankTransferParameters(parameters);
        assertParameters(componentParameters);

        // Backing file for the Elixir output. The service writes to its file, and the archive call
        // reads it through the stream opened below.
        TempFile tempFile = new TempFile();
        List<ForeignBankTransferDto> bankTransfers = buildBankTransferList(componentParameters, t);
        // The stream is a try-with-resources resource, so it is closed before the finally block
        // deletes the file.
        try (InputStream inputStream = tempFile.getInputStream()) {
            // Serialises every DTO of the list into the temporary file.
            elixirService.writeToFileForeignTransfer(bankTransfers, tempFile.getFile());
            // Stores the file under the configured document class. The extension is appended to
            // the user-supplied name, so a documentName of payments is archived as payments.pli.
            documentService.addNewDocumentToArchive(
                    componentParameters.getDocumentClassName(), componentParameters.getDocumentName() + ".pli",
                    inputStream, ctx, ADMIN_USERNAME);
        } catch (IOException e) {
            // IOException from opening the stream, writing or archiving is mapped to a translated
            // acceptance message, with the original exception attached as the cause.
            throw new AcceptanceException(t.getMessage("pluspkobpintegrator.duals.ForeignBankTransfer.elixirFileCreationFailure.message"), e);
        } finally {
            // Runs whether writing and archiving succeed or fail, so the temporary file does not
            // outlive this call once the try has been entered.
            tempFile.delete();
        }
    }

    /**
     * Checks the shape of the input arrays before any per-row access. The required arrays are
     * compared with each other, and the optional ones are measured against paymentDate's length.
     * Any IllegalArgumentException from these helpers is rethrown as AcceptanceException so the
     * workflow reports it as an acceptance failure.
     */
    private void assertParameters(ForeignBankTransferParameters parameters) throws AcceptanceException {
        try {
            // Checked on its own because the name is a scalar that becomes the archived file name.
            assertDocumentName(parameters.getDocumentName());
            // Lists all 15 required per-transfer arrays. buildBankTransferList indexes each of
            // them from 0 up to paymentDate's length, so any of them shorter than paymentDate
            // would fail there.
            assertEqualArrayLength(
                    parameters.getPaymentDate(),
                    parameters.getPaymentAmount(),
                    parameters.getPrincipalBank(),
                    parameters.getForeignTransferType(),
                    parameters.getPrincipalAccountNumber(),
                    parameters.getBeneficiaryAccountNumber(),
                    parameters.getPrincipalName(),
                    parameters.getPrincipalAddress(),
                    parameters.getBeneficiaryNameAndAddress(),
                    parameters.getBeneficiaryNameAndAddressCont1(),
                    parameters.getBeneficiaryNameAndAddressCont2(),
                    parameters.getCoverFees(),
                    parameters.getPaymentDetails(),
                    parameters.getCurrencyCode(),
                    parameters.getBankCode());
            // The seven optional arrays are measured against paymentDate's length, which is the
            // row count used in buildBankTransferList. bankCountryCode is included here even
            // though its content gets a separate check later.
            assertOptionalArrayParametersLength(
                    parameters.getPaymentDate().length,
                    parameters.getPrincipalNameCont(),
                    parameters.getPrincipalAddressCont(),
                    parameters.getPaymentDetailsCont1(),
                    parameters.getPaymentDetailsCont2(),
                    parameters.getPaymentDetailsCont3(),
                    parameters.getReference(),
                    parameters.getBankCountryCode()
            );
        } catch (IllegalArgumentException e) {
            // Only the message is carried over; the IllegalArgumentException itself is not
            // attached as a cause.
            throw new AcceptanceException(e.getMessage());
        }
    }

    /**
     * Checks and converts row by row, producing one DTO for each index of paymentDate. Each field
     * check is given the translated label of that field, so a failure can name the field rather
     * than its index.
     */
    private List<ForeignBankTransferDto> buildBankTransferList(ForeignBankTransferParameters parameters, Translator t) {
        // Content checks for six optional arrays run once before the row loop. bankCountryCode is
        // left out of this call because it has a dedicated check on the next statement.
        assertOptionalArrayParameters(
                parameters.getPrincipalNameCont(),
                parameters.getPrincipalAddressCont(),
                parameters.getPaymentDetailsCont1(),
                parameters.getPaymentDetailsCont2(),
                parameters.getPaymentDetailsCont3(),
                parameters.getReference());

        assertOptionalBankCountryCode(parameters.getBankCountryCode());

        // Label message keys are built from this prefix. For example, prefix plus bankCode.name
        // gives the key whose translation names the bank code field in a failure.
        String prefix = "pluspkobpintegrator.duals.BankTransfer.param.";
        // Filled from inside the lambda; the variable is never reassigned, which is what lambda
        // capture requires.
        List<ForeignBankTransferDto> list = new LinkedList<>();

        // The row count comes from paymentDate alone; assertParameters has already compared the
        // other arrays with it. Every check for a row runs before its DTO is added. If a check
        // throws, the remaining rows are not built and run never reaches the file write.
        IntStream.range(0, parameters.getPaymentDate().length).forEach(i -> {
            // Each check gets the raw value at index i plus the translated label for that field.
            assertPaymentDate(parameters.getPaymentDate()[i], t.getMessage(prefix + "paymentDate.name"));
            assertPaymentAmount(parameters.getPaymentAmount()[i], t.getMessage(prefix + "paymentAmount.name"));
            assertPrincipalBank(parameters.getPrincipalBank()[i], t.getMessage(prefix + "principalBank.name"));
            assertForeignTransferType(parameters.getForeignTransferType()[i], t.getMessage(prefix + "foreignTransferType.name"));
            // The same account-number check serves both principal and beneficiary; only the label
            // differs.
            assertSubjectAccountNumber(parameters.getPrincipalAccountNumber()[i], t.getMessage(prefix + "principalAccountNumber.name"));
            assertSubjectAccountNumber(parameters.getBeneficiaryAccountNumber()[i], t.getMessage(prefix + "beneficiaryAccountNumber.name"));
            // Required free-text fields share one text check; the optional continuation fields
            // were checked as whole arrays before the loop.
            assertTextInformation(parameters.getPrincipalName()[i], t.getMessage(prefix + "principalName.name"));
            assertTextInformation(parameters.getPrincipalAddress()[i], t.getMessage(prefix + "principalAddress.name"));
            assertTextInformation(parameters.getBeneficiaryNameAndAddress()[i], t.getMessage(prefix + "beneficiaryNameAndAddress.name"));
            assertTextInformation(parameters.getBeneficiaryNameAndAddressCont1()[i], t.getMessage(prefix + "beneficiaryNameAndAddressCont1.name"));
            assertTextInformation(parameters.getBeneficiaryNameAndAddressCont2()[i], t.getMessage(prefix + "beneficiaryNameAndAddressCont2.name"));
            assertCoverFees(parameters.getCoverFees()[i], t.getMessage(prefix + "coverFees.name"));
            assertTextInformation(parameters.getPaymentDetails()[i], t.getMessage(prefix + "paymentDetails.name"));
            // Checked in the case the user entered; upper-casing happens only when the DTO is
            // built, so the check sees the original value.
            assertCurrencyCode(parameters.getCurrencyCode()[i], t.getMessage(prefix + "currencyCode.name"));
            // The bank code only has to be non-empty here; it is upper-cased when mapped below.
            assertNotEmpty(parameters.getBankCode()[i], t.getMessage(prefix + "bankCode.name"));
            // Optional fields use index i only when their array is long enough, otherwise an empty
            // string. With three rows and a reference array of length 1, rows 1 and 2 get an empty
            // reference. These ternaries read length directly, so each optional getter must return
            // a non-null array at this point. The date and amount go through Formatter, and the
            // currency and bank codes are upper-cased, so usd becomes USD.
            list.add(ForeignBankTransferDto.builder()
                    .paymentDate(Formatter.formatDate(parameters.getPaymentDate()[i]))
                    .paymentAmountInPennies(Formatter.formatPaymentAmountToPennies(parameters.getPaymentAmount()[i]))
                    .principalBank(parameters.getPrincipalBank()[i])
                    .foreignTransferType(parameters.getForeignTransferType()[i])
                    .principalAccountNumber(parameters.getPrincipalAccountNumber()[i])
                    .beneficiaryAccountNumber(parameters.getBeneficiaryAccountNumber()[i])
                    .principalName(parameters.getPrincipalName()[i])
                    .principalNameCont(i >= parameters.getPrincipalNameCont().length ? "" : parameters.getPrincipalNameCont()[i])
                    .principalAddress(parameters.getPrincipalAddress()[i])
                    .principalAddressCont(i >= parameters.getPrincipalAddressCont().length ? "" : parameters.getPrincipalAddressCont()[i])
                    .beneficiaryNameAndAddress(parameters.getBeneficiaryNameAndAddress()[i])
                    .beneficiaryNameAndAddressCont1(parameters.getBeneficiaryNameAndAddressCont1()[i])
                    .beneficiaryNameAndAddressCont2(parameters.getBeneficiaryNameAndAddressCont2()[i])
                    .coverFees(parameters.getCoverFees()[i])
                    .paymentDetails(parameters.getPaymentDetails()[i])
                    .paymentDetailsCont1(i >= parameters.getPaymentDetailsCont1().length ? "" : parameters.getPaymentDetailsCont1()[i])
                    .paymentDetailsCont2(i >= parameters.getPaymentDetailsCont2().length ? "" : parameters.getPaymentDetailsCont2()[i])
                    .paymentDetailsCont3(i >= parameters.getPaymentDetailsCont3().length ? "" : parameters.getPaymentDetailsCont3()[i])
                    .reference(i >= parameters.getReference().length ? "" : parameters.getReference()[i])
                    .currencyCode(parameters.getCurrencyCode()[i].toUpperCase())
                    .bankCode(parameters.getBankCode()[i].toUpperCase())
                    .bankCountryCode(i >= parameters.getBankCountryCode().length ? "" : parameters.getBankCountryCode()[i])
                    .build());
        });

        // A mutable LinkedList with one element per row. If the earlier checks accept an empty
        // paymentDate array, this list is empty and is still passed on to be written and archived.
        return list;
    }
}
