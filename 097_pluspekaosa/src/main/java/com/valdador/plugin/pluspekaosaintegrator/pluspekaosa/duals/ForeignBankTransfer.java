/*
 * Turns parallel parameter arrays, where index i across every array describes transfer i, into a
 * list of foreign transfer records. It writes that list to a temporary file through the Elixir
 * service and stores the file as one new archive document. definition declares the parameters.
 * execute and set both call run, which gathers every argument into one parameters DTO and checks
 * the document name and the lengths of the required arrays. run then validates and builds each
 * transfer, writes the file, hands its stream to the archive service and deletes the temporary
 * file.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.duals;

import com.valdador.plugin.pluspekaosaintegrator.Categories;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.services.ArchiveDocumentService;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ElixirAssertions;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ParameterAssertions;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.ForeignBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.ForeignBankTransferParametersDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.services.ElixirService;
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
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.IntStream;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import static com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.Formatter.substringAndReplace;
import static com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.ParamUtils.getStringValue;

/**
 * Writes foreign bank transfers to an Elixir file
 * and adds it to the Archive module.
 */

@Application
@VariableSetter
@ComponentsFormScript("dist/pluspekaosa/duals/ForeignBankTransfer/pwe_dynamic_form.js")
public class ForeignBankTransfer {

    private static final Logger log = LoggerFactory.getLogger(ForeignBankTransfer.class);

    /**
     * Keys of every parameter declared as a string array; definition registers them from this
     * list, so each key must match a key read in run and have ".name" and ".desc" translations
     * under the shared prefix.
     */
    private static final String[] stringArrayParams = {
            "beneficiaryBankCountryCode",
            "beneficiaryCountryCode",
            "beneficiaryBankSwiftCode",
            "beneficiaryCityName",
            "beneficiaryName",
            "beneficiaryAccountNumber",
            "principalAccountNumber",
            "paymentDetails",
            "beneficiaryStreetName",
            "currency",
            "beneficiaryBankAddress",
            "annotations",
            "ignoreField",
            "paymentMethod",
            "beneficiaryBankName",
            "costAccountingMethod",
            "signature",
            "endToEndId",
            "paymentMode",
            "contractorType",
            "principalBicId",
            "principalOrganizationId",
            "beneficiaryBicId",
            "beneficiaryOrganizationId",
            "beneficiaryOtherId",
            "beneficiaryDateOfBirth",
            "beneficiaryBirthCityName",
            "beneficiaryBirthDistrictName",
            "beneficiaryBirthCountryCode",
            "confirmationEmailAddress",
            "confirmationSmsAddress",
    };

    /**
     * Serializes the finished transfer list into the temporary file in run.
     */
    @Autowired
    private ElixirService elixirService;
    /**
     * Receives the file's input stream together with the document class, document name and
     * workflow context, and adds it to the archive.
     */
    @Autowired
    private ArchiveDocumentService archiveDocumentService;

    /**
     * Registers the component's id, translated name and description, category and icon, then its
     * parameters: two single strings, amount as a float array, executionDate as a date array, and
     * one string array per key in stringArrayParams.
     */
    @Define
    public void definition(CommonDefinitionBuilder commonDefinitionBuilder) {
        // Prefix for translation keys; for currency the keys become
        // "pluspekaosaintegrator.pluspekaosa.duals.ForeignBankTransfer.param.currency.name" and
        // ".desc".
        String message = "pluspekaosaintegrator.pluspekaosa.duals.ForeignBankTransfer.param.";
        commonDefinitionBuilder
                .id("pluspekaosaintegrator.pluspekaosa.duals.ForeignBankTransfer")
                .name("pluspekaosaintegrator.pluspekaosa.duals.ForeignBankTransfer.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.ForeignBankTransfer.desc")
                .category(Categories.PLUS_PEKAO_SA)
                .icon(DivanteIcon.MONEY)
                .parameter()
                .id("documentClassName")
                .name(message + "documentClassName.name")
                .description(message + "documentClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("documentName")
                .name(message + "documentName.name")
                .description(message + "documentName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("amount")
                .name(message + "amount.name")
                .description(message + "amount.desc")
                .type(Types.FLOAT_ARRAY)
                .create()
                .parameter()
                .id("executionDate")
                .name(message + "executionDate.name")
                .description(message + "executionDate.desc")
                .type(Types.DATE_ARRAY)
                .create();
        // Adds one STRING_ARRAY parameter for each key, in array order, after the four parameters
        // declared above.
        Arrays.stream(stringArrayParams).forEach((String key) -> {
            commonDefinitionBuilder
                    .parameter()
                    .id(key)
                    .name(message + key + ".name")
                    .description(message + key + ".desc")
                    .type(Types.STRING_ARRAY)
                    .create();

        });
    }

    /**
     * Same behaviour as set: each call writes and archives a new file.
     */
    public void execute(Parameters args, WorkflowContext workflowContext, Translator translator) throws AcceptanceException {
        run(args, workflowContext, translator);
    }

    /**
     * Delegates to run exactly as execute does, so the variable-setter path also produces a new
     * archive document on every call.
     */
    public void set(Parameters args, WorkflowContext workflowContext, Translator translator) throws AcceptanceException {
        run(args, workflowContext, translator);
    }

    /**
     * Order matters: the DTO is built and the document name and array lengths are checked before a
     * temporary file exists, so those failures leave nothing to clean up. Per-transfer field
     * checks run later, inside the try.
     */
    private void run(Parameters args, WorkflowContext processContext, Translator translator) throws AcceptanceException {
        ForeignBankTransferParametersDto dto = ForeignBankTransferParametersDto.builder()
                .beneficiaryBankCountryCode(args.get("beneficiaryBankCountryCode", String[].class))
                .beneficiaryCountryCode(args.get("beneficiaryCountryCode", String[].class))
                .beneficiaryBankSwiftCode(args.get("beneficiaryBankSwiftCode", String[].class))
                .amount(args.get("amount", Double[].class))
                .beneficiaryCityName(args.get("beneficiaryCityName", String[].class))
                .beneficiaryName(args.get("beneficiaryName", String[].class))
                .beneficiaryAccountNumber(args.get("beneficiaryAccountNumber", String[].class))
                .principalAccountNumber(args.get("principalAccountNumber", String[].class))
                .paymentDetails(args.get("paymentDetails", String[].class))
                .beneficiaryStreetName(args.get("beneficiaryStreetName", String[].class))
                .currency(args.get("currency", String[].class))
                .annotations(args.get("annotations", String[].class))
                .beneficiaryBankAddress(args.get("beneficiaryBankAddress", String[].class))
                .executionDate(args.get("executionDate", LocalDate[].class))
                .ignoreField(args.get("ignoreField", String[].class))
                .paymentMethod(args.get("paymentMethod", String[].class))
                .beneficiaryBankName(args.get("beneficiaryBankName", String[].class))
                .costAccountingMethod(args.get("costAccountingMethod", String[].class))
                .signature(args.get("signature", String[].class))
                .endToEndId(args.get("endToEndId", String[].class))
                .paymentMode(args.get("paymentMode", String[].class))
                .contractorType(args.get("contractorType", String[].class))
                .principalBicId(args.get("principalBicId", String[].class))
                .principalOrganizationId(args.get("principalOrganizationId", String[].class))
                .beneficiaryBicId(args.get("beneficiaryBicId", String[].class))
                .beneficiaryOrganizationId(args.get("beneficiaryOrganizationId", String[].class))
                .beneficiaryOtherId(args.get("beneficiaryOtherId", String[].class))
                .beneficiaryDateOfBirth(args.get("beneficiaryDateOfBirth", String[].class))
                .beneficiaryBirthCityName(args.get("beneficiaryBirthCityName", String[].class))
                .beneficiaryBirthDistrictName(args.get("beneficiaryBirthDistrictName", String[].class))
                .beneficiaryBirthCountryCode(args.get("beneficiaryBirthCountryCode", String[].class))
                .confirmationEmailAddress(args.get("confirmationEmailAddress", String[].class))
                .confirmationSmsAddress(args.get("confirmationSmsAddress", String[].class))
                .build();
        // Single values, not arrays: every transfer from one call ends up in one archive document
        // with this name and class.
        String documentName = args.get("documentName", String.class);
        String documentClassName = args.get("documentClassName", String.class);
        assertParameters(documentName, dto);
        // Created outside the try so the finally block can still reach and delete it when anything
        // inside throws.
        TempFile tempFile = new TempFile();
        // try-with-resources closes this stream before the finally block runs, so the file is
        // deleted only after the stream is closed. The stream is obtained before the file is
        // written.
        try (InputStream inputStream = tempFile.getInputStream()) {
            // Any index that fails validation aborts the whole list, so a partial set of transfers
            // is never written.
            List<ForeignBankTransferDto> bankTransfers = buildBankTransferList(dto, translator);
            // Writes all transfers into the temporary file; this must complete before the archive
            // reads from the stream below.
            elixirService.writeToFileForeignTransfer(bankTransfers, tempFile.getFile());
            // The archive reads the document's content from the stream opened on the temporary
            // file.
            archiveDocumentService.addNewDocumentToArchive(documentClassName, documentName, inputStream, processContext);
        } catch (IOException e) {
            // Only IOException is caught here, and its message is replaced by fixed text without
            // the cause. Exceptions thrown by the assertions pass through unchanged.
            throw new AcceptanceException("IO Exception occurred");
        } finally {
            // Runs on success and on every exception, so the temporary file is removed in both
            // cases.
            tempFile.delete();
        }
    }

    /**
     * Checks that the document name passes assertDocumentName and that the twelve required arrays
     * all have the same length. The optional arrays, such as annotations or signature, are not
     * length-checked; buildBankTransferList reads them through getStringValue instead of indexing
     * them directly.
     */
    private void assertParameters(String documentName, ForeignBankTransferParametersDto args) throws AcceptanceException {
        try {
            // Runs before the length check, so a bad document name is reported even when the
            // arrays are also inconsistent.
            ParameterAssertions.assertDocumentName(documentName);

            //If parameters not equal - foreach can cause IndexOutOfBound
            ParameterAssertions.assertEqualArrayLength(
                    args.getBeneficiaryBankCountryCode(),
                    args.getBeneficiaryCountryCode(),
                    args.getBeneficiaryBankSwiftCode(),
                    args.getAmount(),
                    args.getBeneficiaryCityName(),
                    args.getBeneficiaryName(),
                    args.getBeneficiaryAccountNumber(),
                    args.getPrincipalAccountNumber(),
                    args.getPaymentDetails(),
                    args.getBeneficiaryStreetName(),
                    args.getCurrency(),
                    args.getExecutionDate());
        } catch (IllegalArgumentException e) {
            // Both assertions signal failure with IllegalArgumentException; rethrowing its message
            // as AcceptanceException keeps the reason visible to the caller.
            throw new AcceptanceException(e.getMessage());
        }
    }


    /**
     * Builds one record per index from 0 to amount.length - 1. Because assertParameters made the
     * twelve required arrays equal in length, amount's length sets the count and every direct [i]
     * access stays in bounds. An empty amount array yields an empty list, which is still written
     * and archived. Records are added in index order, so output order matches input order.
     */
    private List<ForeignBankTransferDto> buildBankTransferList(final ForeignBankTransferParametersDto args, Translator translator) {
        // Same prefix as in definition, so the translated field labels passed to the assertions
        // are the same names the user sees on the form.
        String message = "pluspekaosaintegrator.pluspekaosa.duals.ForeignBankTransfer.param.";
        // Filled from inside the lambda; the stream is sequential, so elements are appended one at
        // a time in index order.
        List<ForeignBankTransferDto> dtoList = new LinkedList<>();

        IntStream.range(0, args.getAmount().length).<ForeignBankTransferDto>forEach(i -> {
            // Each required field is validated with its translated label as the second argument.
            // The checks run before the record is built, so an invalid value at index i stops the
            // loop before record i is added.
            ElixirAssertions.assertCountryCode(args.getBeneficiaryBankCountryCode()[i], translator.getMessage(message + "beneficiaryBankCountryCode.name"));
            ElixirAssertions.assertCountryCode(args.getBeneficiaryCountryCode()[i], translator.getMessage(message + "beneficiaryCountryCode.name"));
            ElixirAssertions.assertSwiftCode(args.getBeneficiaryBankSwiftCode()[i], translator.getMessage(message + "beneficiaryBankSwiftCode.name"));
            // Validates the amount value that will also be copied unchanged into the record below.
            ElixirAssertions.assertAmount(args.getAmount()[i], translator.getMessage(message + "amount.name"));
            ElixirAssertions.assertNotEmpty(args.getBeneficiaryCityName()[i], translator.getMessage(message + "beneficiaryCityName.name"));
            ElixirAssertions.assertNotEmpty(args.getBeneficiaryName()[i], translator.getMessage(message + "beneficiaryName.name"));
            // The beneficiary account is checked as an IBAN, but the principal account on the next
            // line is checked as a Polish account number.
            ElixirAssertions.assertIbanAccountNumber(args.getBeneficiaryAccountNumber()[i], translator.getMessage(message + "beneficiaryAccountNumber.name"));
            ElixirAssertions.assertPolishAccountNumber(args.getPrincipalAccountNumber()[i], translator.getMessage(message + "principalAccountNumber.name"));
            ElixirAssertions.assertNotEmpty(args.getPaymentDetails()[i], translator.getMessage(message + "paymentDetails.name"));
            ElixirAssertions.assertNotEmpty(args.getBeneficiaryStreetName()[i], translator.getMessage(message + "beneficiaryStreetName.name"));
            ElixirAssertions.assertCurrency(args.getCurrency()[i], translator.getMessage(message + "currency.name"));
            // Last of the required checks; all twelve required arrays are validated here, and none
            // of the optional ones are.
            ElixirAssertions.assertExecutionDate(args.getExecutionDate()[i], translator.getMessage(message + "executionDate.name"));
            // Required codes, accounts, amount, currency and date are copied unchanged. Free-text
            // fields go through substringAndReplace with a maximum length, such as 35 for the
            // city, 70 for the name and 140 for the payment details. Some calls also pass
            // character-range strings such as "A-Za-z" or "0-9". Optional fields are read with
            // getStringValue(array, i). statisticsCode, contactPerson, costAccountingAccountNumber
            // and contactPhoneNumber are always set to empty strings. The confirmationSmsAddress
            // parameter fills the record's confirmationSmsNumber.
            dtoList.add(ForeignBankTransferDto.builder()
                    .beneficiaryBankCountryCode(args.getBeneficiaryBankCountryCode()[i])
                    .beneficiaryCountryCode(args.getBeneficiaryCountryCode()[i])
                    .beneficiaryBankSwiftCode(args.getBeneficiaryBankSwiftCode()[i])
                    .amount(args.getAmount()[i])
                    .beneficiaryCityName(substringAndReplace(args.getBeneficiaryCityName()[i], 35))
                    .beneficiaryName(substringAndReplace(args.getBeneficiaryName()[i], 70))
                    .beneficiaryAccountNumber(args.getBeneficiaryAccountNumber()[i])
                    .principalAccountNumber(args.getPrincipalAccountNumber()[i])
                    .paymentDetails(substringAndReplace(args.getPaymentDetails()[i], 140))
                    .beneficiaryStreetName(substringAndReplace(args.getBeneficiaryStreetName()[i], 35))
                    .currency(args.getCurrency()[i])
                    .annotations(substringAndReplace(getStringValue(args.getAnnotations(), i), 35))
                    .beneficiaryBankAddress(substringAndReplace(getStringValue(args.getBeneficiaryBankAddress(), i), 70))
                    .executionDate(args.getExecutionDate()[i])
                    //Optional parameters
                    .ignoreField(substringAndReplace(getStringValue(args.getIgnoreField(), i), 140))
                    .statisticsCode("")
                    .paymentMethod(substringAndReplace(getStringValue(args.getPaymentMethod(), i), 1, "0-9"))
                    .beneficiaryBankName(substringAndReplace(getStringValue(args.getBeneficiaryBankName(), i), 35))
                    .contactPerson("")
                    .costAccountingAccountNumber("")
                    .costAccountingMethod(substringAndReplace(getStringValue(args.getCostAccountingMethod(), i), 1, "0-9"))
                    .signature(substringAndReplace(getStringValue(args.getSignature(), i), 16, "A-Za-z", "0-9"))
                    .endToEndId(substringAndReplace(getStringValue(args.getEndToEndId(), i), 35))
                    .contactPhoneNumber("")
                    .paymentMode(substringAndReplace(getStringValue(args.getPaymentMode(), i), 3, "A-Za-z", "0-9"))
                    .contractorType(substringAndReplace(getStringValue(args.getContractorType(), i), 2, "A-Za-z"))
                    .principalBicId(substringAndReplace(getStringValue(args.getPrincipalBicId(), i), 11, "A-Za-z", "0-9"))
                    .principalOrganizationId(substringAndReplace(getStringValue(args.getPrincipalOrganizationId(), i), 35))
                    .beneficiaryBicId(substringAndReplace(getStringValue(args.getBeneficiaryBicId(), i), 11, "A-Za-z", "0-9"))
                    .beneficiaryOrganizationId(substringAndReplace(getStringValue(args.getBeneficiaryOrganizationId(), i), 35))
                    .beneficiaryOtherId(substringAndReplace(getStringValue(args.getBeneficiaryOtherId(), i), 35))
                    .beneficiaryDateOfBirth(substringAndReplace(getStringValue(args.getBeneficiaryDateOfBirth(), i), 10))
                    .beneficiaryBirthCityName(substringAndReplace(getStringValue(args.getBeneficiaryBirthCityName(), i), 35))
                    .beneficiaryBirthDistrictName(substringAndReplace(getStringValue(args.getBeneficiaryBirthDistrictName(), i), 35, "A-Za-z"))
                    .beneficiaryBirthCountryCode(substringAndReplace(getStringValue(args.getBeneficiaryBirthCountryCode(), i), 2, "A-Za-z"))
                    .confirmationEmailAddress(substringAndReplace(getStringValue(args.getConfirmationEmailAddress(), i), 70))
                    .confirmationSmsNumber(substringAndReplace(getStringValue(args.getConfirmationSmsAddress(), i), 20))
                    .build()
            );
        });
        // Holds exactly amount.length records when no assertion has thrown.
        return dtoList;
    }

}
