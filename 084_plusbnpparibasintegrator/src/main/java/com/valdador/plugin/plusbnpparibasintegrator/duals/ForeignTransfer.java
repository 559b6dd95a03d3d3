/*
 * Defines a workflow application that takes parallel arrays of foreign-transfer fields, validates
 * them, has ElixirService write them into a temporary file, and archives that file as a document.
 * definition registers the parameters, and execute and set both hand off to the same run method.
 * run gathers the parameters into a ForeignTransferParametersDto and checks the document name,
 * header reference and array lengths in assertParameters. It then builds one header plus one
 * ForeignTransferDto per array index in buildForeignTransfers, so position i of every array
 * describes transfer i. The temporary file is deleted after archiving whether or not a step fails.
 */
package com.valdador.plugin.plusbnpparibasintegrator.duals;

import com.valdador.plugin.plusbnpparibasintegrator.Categories;
import com.valdador.plugin.plusbnpparibasintegrator.archive.services.DocumentService;
import com.valdador.plugin.plusbnpparibasintegrator.assertions.ElixirAssertions;
import com.valdador.plugin.plusbnpparibasintegrator.assertions.ParameterAssertions;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.ForeignTransferDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.ForeignTransferHeaderDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.ForeignTransferParametersDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.services.ElixirService;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.ParamUtils;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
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
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.IntStream;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("/scripts/dynamic-pwe/foreign-transfer-form.js")
public class ForeignTransfer {

    private static final Logger log = LoggerFactory.getLogger(ForeignTransfer.class);

    /**
     * Parameter ids registered in definition as required string arrays with both a name key and a
     * description key; run reads each one back as String[].
     */
    private static final String[] stringArrayParams = {
            "principalBankSwiftCode", "beneficiaryBankSwiftCode", "transferType",
            "referralCurrencyCode", "referenceCurrencyCode", "costAccounting"};
    /**
     * Parameter ids registered as required string arrays with only a name key; the id "references"
     * is read into the dto's reference field.
     */
    private static final String[] stringArrayParamsWithoutDescription = {"feesAccountNumber", "references",
            "principalNameAndAddress", "beneficiaryCountryCode", "beneficiaryBankCountryCode",
            "beneficiaryBankNameAndAddress", "beneficiaryAccountNumber", "beneficiaryNameAndAddress",
            "paymentDetails", "principalAccountNumber"};
    /**
     * Registered with Types.INTEGER_ARRAY and read back in run as Integer[].
     */
    private static final String[] integerArrayParams = {"shipmentNumber", "transferNumber"};
    /**
     * Registered with Types.FLOAT_ARRAY and read back in run as Double[]; referralCurrencyAmount
     * also fixes the number of transfers built.
     */
    private static final String[] doubleArrayParams = {"referenceCurrencyAmount", "referralCurrencyAmount"};
    /**
     * Optional string-array parameters that only reach each transfer through
     * ParamUtils.getStringValue and get no per-index validation.
     */
    private static final String[] OPTIONAL_EXTRA_PARAMETERS = {"extra1", "extra2", "extra3", "extra4"};
    /**
     * Supplies the localized texts used as assertion messages, mainly the translated field names
     * in buildForeignTransfers.
     */
    private final Translator t = Translators.get("com.valdador.plugin-plus-bnpparibas-integrator");

    @Autowired
    private DocumentService documentService;
    @Autowired
    private ElixirService elixirService;

    /**
     * Registers the application id, name, icon, category and every parameter; name and description
     * values are translation keys, not display text.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // @formatter:off
        builder
                .id("plusbnpparibasintegrator.duals.ForeignTransfer")
                .name("plusbnpparibasintegrator.duals.ForeignTransfer.name")
                .description("plusbnpparibasintegrator.duals.ForeignTransfer.desc")
                .icon(DivanteIcon.MONEY)
                .category(Categories.PLUS_BNPPARIBAS_INTEGRATOR)

                .parameter()
                .id("documentClassName")
                .name("plusbnpparibasintegrator.duals.ForeignTransfer.param.documentClassName.name")
                .description("plusbnpparibasintegrator.duals.ForeignTransfer.param.documentClassName.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("documentName")
                .name("plusbnpparibasintegrator.duals.ForeignTransfer.param.documentName.name")
                .description("plusbnpparibasintegrator.duals.ForeignTransfer.param.documentName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("referralCurrencyDate")
                .name("plusbnpparibasintegrator.duals.ForeignTransfer.param.referralCurrencyDate.name")
                .type(Types.DATE_ARRAY)
                .create()
                .parameter()
                .id("headerReference")
                .name("plusbnpparibasintegrator.duals.ForeignTransfer.param.headerReference.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("extraInfoCodes")
                .name("plusbnpparibasintegrator.duals.ForeignTransfer.param.extraInfoCodes.name")
                .description("plusbnpparibasintegrator.duals.ForeignTransfer.param.extraInfoCodes.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create();

        // Each key becomes an optional STRING_ARRAY parameter whose name key is built from the
        // key, e.g. "extra1" gives
        // "plusbnpparibasintegrator.duals.ForeignTransfer.param.extra1.name".
        Arrays.stream(OPTIONAL_EXTRA_PARAMETERS)
                .forEach(key -> builder
                        .parameter()
                        .id(key)
                        .name("plusbnpparibasintegrator.duals.ForeignTransfer.param." + key + ".name")
                        .type(Types.STRING_ARRAY)
                        .optional()
                        .create()
                );

        // Same key pattern as above but with a ".desc" description key and without optional(), so
        // these are registered as required.
        Arrays.stream(stringArrayParams)
                .forEach(key -> builder
                        .parameter()
                        .id(key)
                        .name("plusbnpparibasintegrator.duals.ForeignTransfer.param." + key + ".name")
                        .description("plusbnpparibasintegrator.duals.ForeignTransfer.param." + key + ".desc")
                        .type(Types.STRING_ARRAY)
                        .create()
                );

        // Registers these ids like the loop above, with a name key but no description key.
        Arrays.stream(stringArrayParamsWithoutDescription)
                .forEach(key -> builder
                        .parameter()
                        .id(key)
                            .name("plusbnpparibasintegrator.duals.ForeignTransfer.param." + key + ".name")
                            .type(Types.STRING_ARRAY)
                        .create()
                );

        // Numbers registered as integer arrays so that run can read them with Integer[].class.
        Arrays.stream(integerArrayParams)
                .forEach(key -> builder
                        .parameter()
                        .id(key)
                            .name("plusbnpparibasintegrator.duals.ForeignTransfer.param." + key + ".name")
                            .type(Types.INTEGER_ARRAY)
                        .create()
                );

        // Amounts registered as float arrays; run reads them as Double[] and the header sums them.
        Arrays.stream(doubleArrayParams)
                .forEach(key -> builder
                        .parameter()
                            .id(key)
                            .name("plusbnpparibasintegrator.duals.ForeignTransfer.param." + key + ".name")
                            .type(Types.FLOAT_ARRAY)
                        .create()
                );
        // @formatter:on
    }

    /**
     * Same work as set; both entry points share run, so a change to run affects both.
     */
    public void execute(Parameters parameters, WorkflowContext context) throws AcceptanceException {
        run(parameters, context);
    }

    public void set(Parameters parameters, WorkflowContext context) throws AcceptanceException {
        run(parameters, context);
    }

    /**
     * Reads all inputs, validates them, then writes and archives the transfer file. Validation
     * failures from assertParameters and IOExceptions surface as AcceptanceException; failures
     * from the per-index checks leave as the unchecked exceptions they are.
     */
    private void run(Parameters parameters, WorkflowContext context) throws AcceptanceException {
        // Every array parameter is copied as-is; position i of each array belongs to transfer i,
        // which is why assertParameters compares their lengths.
        ForeignTransferParametersDto dto = ForeignTransferParametersDto.builder()
                .principalBankSwiftCode(parameters.get("principalBankSwiftCode", String[].class))
                .shipmentNumber(parameters.get("shipmentNumber", Integer[].class))
                .transferNumber(parameters.get("transferNumber", Integer[].class))
                .beneficiaryBankSwiftCode(parameters.get("beneficiaryBankSwiftCode", String[].class))
                .transferType(parameters.get("transferType", String[].class))
                .reference(parameters.get("references", String[].class))
                .referralCurrencyDate(parameters.get("referralCurrencyDate", LocalDate[].class))
                .referralCurrencyCode(parameters.get("referralCurrencyCode", String[].class))
                .referralCurrencyAmount(parameters.get("referralCurrencyAmount", Double[].class))
                .principalNameAndAddress(parameters.get("principalNameAndAddress", String[].class))
                .principalAccountNumber(parameters.get("principalAccountNumber", String[].class))
                .feesAccountNumber(parameters.get("feesAccountNumber", String[].class))
                .referenceCurrencyCode(parameters.get("referenceCurrencyCode", String[].class))
                .referenceCurrencyAmount(parameters.get("referenceCurrencyAmount", Double[].class))
                .beneficiaryCountryCode(parameters.get("beneficiaryCountryCode", String[].class))
                .beneficiaryBankCountryCode(parameters.get("beneficiaryBankCountryCode", String[].class))
                .beneficiaryBankNameAndAddress(parameters.get("beneficiaryBankNameAndAddress", String[].class))
                .beneficiaryAccountNumber(parameters.get("beneficiaryAccountNumber", String[].class))
                .beneficiaryNameAndAddress(parameters.get("beneficiaryNameAndAddress", String[].class))
                .paymentDetails(parameters.get("paymentDetails", String[].class))
                .costAccounting(parameters.get("costAccounting", String[].class))
                .extraInfoCodes(parameters.get("extraInfoCodes", String[].class))
                .extra1(parameters.get("extra1", String[].class))
                .extra2(parameters.get("extra2", String[].class))
                .extra3(parameters.get("extra3", String[].class))
                .extra4(parameters.get("extra4", String[].class))
                .build();

        // The document name is used both as the archived document's name and as the filename in
        // the transfer header.
        String documentName = parameters.get("documentName", String.class);
        String headerReference = parameters.get("headerReference", String.class);
        String documentClassName = parameters.get("documentClassName", String.class);

        // Runs before any file is created, so invalid names or mismatched array lengths stop the
        // run without touching a temporary file.
        assertParameters(documentName, headerReference, dto);

        // The file is written by ElixirService through getFile() and read for archiving through
        // the stream opened below.
        TempFile tempFile = new TempFile();
        // The try-with-resources stream is closed before the finally block runs, so the file is
        // deleted only after its stream is released.
        try (InputStream inputStream = tempFile.getInputStream()) {
            // The header totals come from referralCurrencyAmount, e.g. amounts [100.0, 250.5] give
            // amountSum 350.5 and transferQuantity 2. Principal swift code and name/address come
            // from index 0, so an empty amount array leaves the sum at 0.0 but makes the [0]
            // access throw ArrayIndexOutOfBoundsException.
            ForeignTransferHeaderDto transferHeader = ForeignTransferHeaderDto.builder()
                    .headerReference(headerReference)
                    .amountSum(Arrays.stream(dto.getReferralCurrencyAmount()).mapToDouble(Double::doubleValue).sum())
                    .transferQuantity(dto.getReferralCurrencyAmount().length)
                    .principalBankSwiftCode(dto.getPrincipalBankSwiftCode()[0])
                    .principalNameAndAddress(dto.getPrincipalNameAndAddress()[0])
                    .filename(documentName)
                    .build();
            // Built after the header; any failed per-index check here stops the run before the
            // file is written or archived.
            List<ForeignTransferDto> transfers = buildForeignTransfers(dto);

            // The header and transfers are written into the temporary file that the already opened
            // inputStream reads from.
            elixirService.createForeignTransferFile(transferHeader, transfers, tempFile.getFile());
            // Archives the file contents under the class and name given as parameters, passing
            // "admin" as the last argument.
            documentService.addNewDocumentToArchive(documentClassName, documentName, inputStream, context, "admin");
        } catch (IOException e) {
            // Only IOException is mapped here, and the original exception and its message are not
            // passed on; runtime exceptions from validation or archiving pass through unchanged.
            throw new AcceptanceException("IOException occurred!");
        } finally {
            // Runs on success and on every exception, so no temporary file is left behind by run.
            tempFile.delete();
        }
    }

    /**
     * Checks only the document name, the header reference and that the field arrays line up, and
     * turns IllegalArgumentException from these helpers into AcceptanceException with the same
     * message. Per-value format checks happen later, in buildForeignTransfers.
     */
    private void assertParameters(String documentName, String headerReference, ForeignTransferParametersDto dto) throws AcceptanceException {
        try {
            // Checked first, so a bad document name is reported even if other parameters are also
            // wrong.
            ParameterAssertions.assertDocumentName(documentName);
            // The message shown on failure is the translated "emptyParam" text, not the
            // parameter's name.
            ElixirAssertions.assertNotEmpty(headerReference, t.getMessage("plusbnpparibasintegrator.duals.ForeignTransfer.param.emptyParam"));
            // All arrays, including the optional extraInfoCodes and extra1 to extra4, go to this
            // single call; how it treats null arrays is up to ParameterAssertions.
            ParameterAssertions.assertEqualArrayLength(
                    dto.getPrincipalBankSwiftCode(),
                    dto.getShipmentNumber(),
                    dto.getTransferNumber(),
                    dto.getBeneficiaryBankSwiftCode(),
                    dto.getTransferType(),
                    dto.getReference(),
                    dto.getReferralCurrencyDate(),
                    dto.getReferralCurrencyCode(),
                    dto.getReferralCurrencyAmount(),
                    dto.getPrincipalNameAndAddress(),
                    dto.getPrincipalAccountNumber(),
                    dto.getFeesAccountNumber(),
                    dto.getReferenceCurrencyCode(),
                    dto.getReferenceCurrencyAmount(),
                    dto.getBeneficiaryCountryCode(),
                    dto.getBeneficiaryBankCountryCode(),
                    dto.getBeneficiaryBankNameAndAddress(),
                    dto.getBeneficiaryAccountNumber(),
                    dto.getBeneficiaryNameAndAddress(),
                    dto.getPaymentDetails(),
                    dto.getCostAccounting(),
                    dto.getExtraInfoCodes(),
                    dto.getExtra1(),
                    dto.getExtra2(),
                    dto.getExtra3(),
                    dto.getExtra4()
            );
        } catch (IllegalArgumentException e) {
            // Keeps the helper's message so the user sees the same text as the original exception.
            throw new AcceptanceException(e.getMessage());
        }
    }

    /**
     * Walks indices 0 to referralCurrencyAmount.length - 1, validates every field at that index,
     * then appends one ForeignTransferDto. The result keeps index order, and a failure at any
     * index throws out of the method, dropping the transfers built so far.
     */
    private List<ForeignTransferDto> buildForeignTransfers(ForeignTransferParametersDto dto) {
        // Shared start of the translation keys whose translated field names are passed as messages
        // to the assertions below.
        String prefix = "plusbnpparibasintegrator.duals.ForeignTransfer.param.";
        List<ForeignTransferDto> transfers = new LinkedList<>();

        // The amount array sets the loop bound; the other arrays are indexed with the same index,
        // which relies on the length check already done in assertParameters.
        IntStream.range(0, dto.getReferralCurrencyAmount().length)
                .forEach(index -> {
                    // All checks for an index run before its DTO is added. Because this is a
                    // lambda, whatever they throw must be unchecked, so it is not caught by run's
                    // IOException handler.
                    ElixirAssertions.assertSwiftCode(dto.getPrincipalBankSwiftCode()[index], t.getMessage(prefix + "principalBankSwiftCode.name"));
                    // Shipment and transfer numbers only get a presence check here, with no format
                    // check.
                    ElixirAssertions.assertNotEmpty(dto.getShipmentNumber()[index], t.getMessage(prefix + "shipmentNumber.name"));
                    ElixirAssertions.assertNotEmpty(dto.getTransferNumber()[index], t.getMessage(prefix + "transferNumber.name"));
                    ElixirAssertions.assertSwiftCode(dto.getBeneficiaryBankSwiftCode()[index], t.getMessage(prefix + "beneficiaryBankSwiftCode.name"));
                    ElixirAssertions.assertNotEmpty(dto.getTransferType()[index], t.getMessage(prefix + "transferType.name"));
                    // The message key uses "references", matching the parameter id rather than the
                    // dto field name.
                    ElixirAssertions.assertNotEmpty(dto.getReference()[index], t.getMessage(prefix + "references.name"));
                    ElixirAssertions.assertNotEmpty(dto.getReferralCurrencyDate()[index], t.getMessage(prefix + "referralCurrencyDate.name"));
                    // Referral and reference values get the same currency and amount checks, each
                    // reported under its own translated field name.
                    ElixirAssertions.assertCurrency(dto.getReferralCurrencyCode()[index], t.getMessage(prefix + "referralCurrencyCode.name"));
                    ElixirAssertions.assertAmount(dto.getReferralCurrencyAmount()[index], t.getMessage(prefix + "referralCurrencyAmount.name"));
                    ElixirAssertions.assertNotEmpty(dto.getPrincipalNameAndAddress()[index], t.getMessage(prefix + "principalNameAndAddress.name"));
                    // The principal, fees and beneficiary account numbers all go through the same
                    // IBAN check.
                    ElixirAssertions.assertIbanAccountNumber(dto.getPrincipalAccountNumber()[index], t.getMessage(prefix + "principalAccountNumber.name"));
                    ElixirAssertions.assertIbanAccountNumber(dto.getFeesAccountNumber()[index], t.getMessage(prefix + "feesAccountNumber.name"));
                    ElixirAssertions.assertCurrency(dto.getReferenceCurrencyCode()[index], t.getMessage(prefix + "referenceCurrencyCode.name"));
                    ElixirAssertions.assertAmount(dto.getReferenceCurrencyAmount()[index], t.getMessage(prefix + "referenceCurrencyAmount.name"));
                    // Both country codes use assertCountryCode, so a failure message names which
                    // of the two was wrong.
                    ElixirAssertions.assertCountryCode(dto.getBeneficiaryCountryCode()[index], t.getMessage(prefix + "beneficiaryCountryCode.name"));
                    ElixirAssertions.assertCountryCode(dto.getBeneficiaryBankCountryCode()[index], t.getMessage(prefix + "beneficiaryBankCountryCode.name"));
                    ElixirAssertions.assertNotEmpty(dto.getBeneficiaryBankNameAndAddress()[index], t.getMessage(prefix + "beneficiaryBankNameAndAddress.name"));
                    ElixirAssertions.assertIbanAccountNumber(dto.getBeneficiaryAccountNumber()[index], t.getMessage(prefix + "beneficiaryAccountNumber.name"));
                    ElixirAssertions.assertNotEmpty(dto.getBeneficiaryNameAndAddress()[index], t.getMessage(prefix + "beneficiaryNameAndAddress.name"));
                    ElixirAssertions.assertNotEmpty(dto.getPaymentDetails()[index], t.getMessage(prefix + "paymentDetails.name"));
                    ElixirAssertions.assertNotEmpty(dto.getCostAccounting()[index], t.getMessage(prefix + "costAccounting.name"));
                    // extraInfoCodes is indexed directly here, even though it is registered as
                    // optional and is read through ParamUtils.getStringValue below.
                    ElixirAssertions.assertNotEmpty(dto.getExtraInfoCodes()[index], t.getMessage(prefix + "extraInfoCodes.name"));

                    // Required fields are copied straight from the validated arrays;
                    // extraInfoCodes and extra1 to extra4 are read through
                    // ParamUtils.getStringValue with the same index.
                    transfers.add(ForeignTransferDto.builder()
                            .principalBankSwiftCode(dto.getPrincipalBankSwiftCode()[index])
                            .shipmentNumber(dto.getShipmentNumber()[index])
                            .transferNumber(dto.getTransferNumber()[index])
                            .beneficiaryBankSwiftCode(dto.getBeneficiaryBankSwiftCode()[index])
                            .transferType(dto.getTransferType()[index])
                            .reference(dto.getReference()[index])
                            .referralCurrencyDate(dto.getReferralCurrencyDate()[index])
                            .referralCurrencyCode(dto.getReferralCurrencyCode()[index])
                            .referralCurrencyAmount(dto.getReferralCurrencyAmount()[index])
                            .principalNameAndAddress(dto.getPrincipalNameAndAddress()[index])
                            .principalAccountNumber(dto.getPrincipalAccountNumber()[index])
                            .feesAccountNumber(dto.getFeesAccountNumber()[index])
                            .referenceCurrencyCode(dto.getReferenceCurrencyCode()[index])
                            .referenceCurrencyAmount(dto.getReferenceCurrencyAmount()[index])
                            .beneficiaryCountryCode(dto.getBeneficiaryCountryCode()[index])
                            .beneficiaryBankCountryCode(dto.getBeneficiaryBankCountryCode()[index])
                            .beneficiaryBankNameAndAddress(dto.getBeneficiaryBankNameAndAddress()[index])
                            .beneficiaryAccountNumber(dto.getBeneficiaryAccountNumber()[index])
                            .beneficiaryNameAndAddress(dto.getBeneficiaryNameAndAddress()[index])
                            .paymentDetails(dto.getPaymentDetails()[index])
                            .costAccounting(dto.getCostAccounting()[index])
                            .extraInfoCodes(ParamUtils.getStringValue(dto.getExtraInfoCodes(), index))
                            .extra1(ParamUtils.getStringValue(dto.getExtra1(), index))
                            .extra2(ParamUtils.getStringValue(dto.getExtra2(), index))
                            .extra3(ParamUtils.getStringValue(dto.getExtra3(), index))
                            .extra4(ParamUtils.getStringValue(dto.getExtra4(), index))
                            .build());
                });

        // Returns the transfers in the same order as the input arrays, one per
        // referralCurrencyAmount entry.
        return transfers;
    }

}
