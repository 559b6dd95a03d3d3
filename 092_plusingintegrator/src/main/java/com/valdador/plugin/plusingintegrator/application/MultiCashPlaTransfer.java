/*
 * Builds a multi-transfer payment file from workflow parameters and stores it in the document
 * archive. definition declares three document parameters, eight single-string header parameters, a
 * date array, a float array and seventeen string-array parameters, where element i of every array
 * belongs to transfer i. execute reads these into a header object and a transfers object, checks
 * that all transfer arrays have equal length and validates each field. It then builds one header
 * DTO and one transfer DTO per amount. ElixirService writes the combined DTO into a temporary
 * file, ArchiveDocumentService archives it from an input stream, and the file is deleted
 * afterwards.
 */
package com.valdador.plugin.plusingintegrator.application;

import com.valdador.plugin.plusingintegrator.Categories;
import com.valdador.plugin.plusingintegrator.archive.service.ArchiveDocumentService;
import com.valdador.plugin.plusingintegrator.assertion.ElixirAssertions;
import com.valdador.plugin.plusingintegrator.assertion.ParameterAssertions;
import com.valdador.plugin.plusingintegrator.elixir.dto.multicashpla.MultiCashPlaDto;
import com.valdador.plugin.plusingintegrator.elixir.dto.multicashpla.MultiCashPlaParametersDto;
import com.valdador.plugin.plusingintegrator.elixir.service.ElixirService;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.TempFile;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@Application
@ComponentsFormScript("/dist/application/MultiCashPlaTransferForm.js")
public class MultiCashPlaTransfer {

    /**
     * Passed to builder.id; the application's name and description message keys are this value
     * with ".name" and ".desc" appended.
     */
    public static final String APP_ID = "plusingintegrator.application.MultiCashPlaTransfer";
    /**
     * Ids of the seventeen per-transfer text parameters, each registered as STRING_ARRAY by the
     * loop in definition. transferDate and amount are also per-transfer but are declared on their
     * own because their types differ. Adding a key here only declares it; execute must also read
     * it, pass it to the length check, validate it and copy it in buildTransferDto.
     */
    private static final String[] stringArrayParams = new String[]{
            "beneficiaryBankSwiftCode", "transferType", "customerReferenceNumber", "currency",
            "beneficiaryCountryCode", "beneficiaryBankCountryCode", "beneficiaryBankName",
            "beneficiaryBankAddress", "beneficiaryAccountNumber", "beneficiaryName", "beneficiaryAddress",
            "paymentDetails", "feesPaymentMode", "extraData", "extraDeadline", "transferNumber",
            "shipmentNumber"};


    /**
     * Receives the finished file as an input stream in execute and stores it as a new document of
     * the given class.
     */
    @Autowired
    private ArchiveDocumentService archiveDocumentService;
    /**
     * Writes the combined header-and-transfers DTO into the temporary file in execute.
     */
    @Autowired
    private ElixirService elixirService;


    /**
     * Declares id, labels, icon, category and parameters. documentDescription is the only
     * parameter marked optional; every other one is created without that call. Header parameters
     * are single strings, while per-transfer parameters are arrays read together by index in
     * execute.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id(APP_ID)
                .name("plusingintegrator.application.MultiCashPlaTransfer.name")
                .description("plusingintegrator.application.MultiCashPlaTransfer.desc")
                .icon(DivanteIcon.MONEY)
                .category(Categories.PLUS_ING_INTEGRATOR)
                .parameter()
                .id("documentClassName")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.documentClassName.name")
                .description("plusingintegrator.application.MultiCashPlaTransfer.param.documentClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("documentName")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.documentName.name")
                .description("plusingintegrator.application.MultiCashPlaTransfer.param.documentName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("documentDescription")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.documentDescription.name")
                .description("plusingintegrator.application.MultiCashPlaTransfer.param.documentDescription.desc")
                .type(Types.STRING)
                .optional()
                .create()

                .parameter()
                .id("reference")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.reference.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("principalBankSwiftCode")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.principalBankSwiftCode.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("principalName")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.principalName.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("principalAddress")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.principalAddress.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("principalBankNumber")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.principalBankNumber.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("principalAccountNumber")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.principalAccountNumber.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("feesAccountNumber")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.feesAccountNumber.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("filename")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.filename.name")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("transferDate")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.transferDate.name")
                .type(Types.DATE_ARRAY)
                .create()
                .parameter()
                .id("amount")
                .name("plusingintegrator.application.MultiCashPlaTransfer.param.amount.name")
                .type(Types.FLOAT_ARRAY)
                .create();

        // Registers the string-array parameters in a loop; the name key is built from the id, so
        // "currency" gets
        // "plusingintegrator.application.MultiCashPlaTransfer.param.currency.name". Like the
        // header parameters above, they get no description key.
        Arrays.stream(stringArrayParams)
                .forEach(key -> builder.parameter()
                        .id(key)
                        .name("plusingintegrator.application.MultiCashPlaTransfer.param." + key + ".name")
                        .type(Types.STRING_ARRAY)
                        .create());
    }

    /**
     * Run by the workflow: gathers parameters, validates them, builds the file content, then
     * writes and archives it. All validation runs before any DTO or file is created.
     */
    public void execute(Parameters params, WorkflowContext ctx) throws AcceptanceException {
        // Metadata for the archive entry; documentDescription may be absent since it is the one
        // optional parameter.
        String documentName = params.get("documentName", String.class);
        String documentDescription = params.get("documentDescription", String.class);
        String documentClassName = params.get("documentClassName", String.class);

        // Collects the eight single-value parameters that apply to the whole file and, through
        // buildTransferDto, partly to every transfer.
        MultiCashPlaParametersDto.MultiCashPlaHeader headerParameters = MultiCashPlaParametersDto.MultiCashPlaHeader.builder()
                .reference(params.get("reference", String.class))
                .principalBankSwiftCode(params.get("principalBankSwiftCode", String.class))
                .principalName(params.get("principalName", String.class))
                .principalAddress(params.get("principalAddress", String.class))
                .principalBankNumber(params.get("principalBankNumber", String.class))
                .principalAccountNumber(params.get("principalAccountNumber", String.class))
                .feesAccountNumber(params.get("feesAccountNumber", String.class))
                .filename(params.get("filename", String.class))
                .build();

        // Collects the per-transfer arrays; element i of each array describes transfer i.
        // transferDate is read as Joda LocalDate[] and amount as Double[], matching the DATE_ARRAY
        // and FLOAT_ARRAY declarations.
        MultiCashPlaParametersDto.MultiCashPlaTransfers transferParameters = MultiCashPlaParametersDto.MultiCashPlaTransfers.builder()
                .shipmentNumber(params.get("shipmentNumber", String[].class))
                .transferNumber(params.get("transferNumber", String[].class))
                .beneficiaryBankSwiftCode(params.get("beneficiaryBankSwiftCode", String[].class))
                .transferType(params.get("transferType", String[].class))
                .customerReferenceNumber(params.get("customerReferenceNumber", String[].class))
                .transferDate(params.get("transferDate", LocalDate[].class))
                .currency(params.get("currency", String[].class))
                .amount(params.get("amount", Double[].class))
                .beneficiaryCountryCode(params.get("beneficiaryCountryCode", String[].class))
                .beneficiaryBankCountryCode(params.get("beneficiaryBankCountryCode", String[].class))
                .beneficiaryBankName(params.get("beneficiaryBankName", String[].class))
                .beneficiaryBankAddress(params.get("beneficiaryBankAddress", String[].class))
                .beneficiaryAccountNumber(params.get("beneficiaryAccountNumber", String[].class))
                .beneficiaryName(params.get("beneficiaryName", String[].class))
                .beneficiaryAddress(params.get("beneficiaryAddress", String[].class))
                .paymentDetails(params.get("paymentDetails", String[].class))
                .feesPaymentMode(params.get("feesPaymentMode", String[].class))
                .extraData(params.get("extraData", String[].class))
                .extraDeadline(params.get("extraDeadline", String[].class))
                .build();

        // Receives all nineteen transfer arrays. The loops in assertTransferValues and
        // buildTransferDto take their range from the amount array alone, so any array shorter than
        // amount would raise ArrayIndexOutOfBoundsException there.
        ParameterAssertions.assertEqualArrayLength(transferParameters.getShipmentNumber(), transferParameters.getTransferNumber(),
                transferParameters.getBeneficiaryBankSwiftCode(), transferParameters.getTransferType(),
                transferParameters.getCustomerReferenceNumber(), transferParameters.getTransferDate(),
                transferParameters.getCurrency(), transferParameters.getAmount(),transferParameters.getBeneficiaryCountryCode(),
                transferParameters.getBeneficiaryBankCountryCode(),transferParameters.getBeneficiaryBankName(),
                transferParameters.getBeneficiaryBankAddress(), transferParameters.getBeneficiaryAccountNumber(),
                transferParameters.getBeneficiaryName(), transferParameters.getBeneficiaryAddress(),
                transferParameters.getPaymentDetails(), transferParameters.getFeesPaymentMode(),
                transferParameters.getExtraData(), transferParameters.getExtraDeadline());


        // Header checks run before transfer checks, and both come before any DTO is built.
        assertHeaderValues(headerParameters);
        assertTransferValues(transferParameters);


        // The header DTO leaves out principalBankNumber and feesAccountNumber; buildTransferDto
        // copies those into each transfer instead.
        MultiCashPlaDto.MultiCashPlaHeaderDto multiCashPlaHeaderDto = buildHeaderDto(headerParameters);
        List<MultiCashPlaDto.MultiCashPlaTransferDto> multiCashPlaTransferDto = buildTransferDto(headerParameters, transferParameters);

        // Total of all amounts: for amounts [100.0, 250.5] this is 350.5 and the count on the next
        // line is 2. An empty amount array gives 0.0 and 0. A null element would throw
        // NullPointerException when unboxed by Double::doubleValue, and assertTransferValues has
        // already run assertNonNull on each amount.
        multiCashPlaHeaderDto.setTotalAmount(Arrays.stream(transferParameters.getAmount()).mapToDouble(Double::doubleValue).sum());
        multiCashPlaHeaderDto.setTransferCount(transferParameters.getAmount().length);

        // Header and transfer list form the single DTO handed to ElixirService.
        MultiCashPlaDto multiCashPlaDto = MultiCashPlaDto.builder()
                .header(multiCashPlaHeaderDto)
                .transfers(multiCashPlaTransferDto)
                .build();


        // Holds the generated content between writing and archiving; the finally block deletes it
        // on every path, including when opening the stream, writing or archiving throws.
        TempFile tempFile = new TempFile();

        // The input stream is obtained before the file is written, and try-with-resources closes
        // it before the finally block deletes the file.
        try (InputStream inputStream = tempFile.getInputStream()) {
            elixirService.createMultiCashPlaTransferFile(multiCashPlaDto, tempFile.getFile());
            // Archives the content under the given class, name and description in the current
            // workflow context.
            archiveDocumentService.addNewDocumentToArchive(documentClassName, documentName, documentDescription, inputStream, ctx);
        } catch (IOException ex) {
            // Any IOException from the try block, including one from closing the stream, becomes
            // an AcceptanceException with a fixed message; the original exception is not passed
            // on.
            throw new AcceptanceException("IOException occurred!");
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Builds one transfer DTO per index of the amount array. principalBankNumber, principalName,
     * principalAddress, principalAccountNumber and feesAccountNumber come from the header and are
     * repeated in every transfer; every other field is element index of the matching array. For
     * two amounts, the list holds two DTOs sharing the same principal data.
     */
    private List<MultiCashPlaDto.MultiCashPlaTransferDto> buildTransferDto(MultiCashPlaParametersDto.MultiCashPlaHeader headerParameters, MultiCashPlaParametersDto.MultiCashPlaTransfers transferParameters) {
        List<MultiCashPlaDto.MultiCashPlaTransferDto> multiCashPlaTransferDto = new ArrayList<>();
        IntStream.range(0, transferParameters.getAmount().length)
                .forEach(index -> multiCashPlaTransferDto.add(MultiCashPlaDto.MultiCashPlaTransferDto.builder()
                        //Taken from header object
                        .principalBankNumber(headerParameters.getPrincipalBankNumber())
                        //ARRAY TABLE
                        .shipmentNumber(transferParameters.getShipmentNumber()[index])
                        .transferNumber(transferParameters.getTransferNumber()[index])
                        .beneficiaryBankSwiftCode(transferParameters.getBeneficiaryBankSwiftCode()[index])
                        .transferType(transferParameters.getTransferType()[index])
                        .customerReferenceNumber(transferParameters.getCustomerReferenceNumber()[index])
                        .transferDate(transferParameters.getTransferDate()[index])
                        .currency(transferParameters.getCurrency()[index])
                        .amount(transferParameters.getAmount()[index])
                        .principalName(headerParameters.getPrincipalName())
                        .principalAddress(headerParameters.getPrincipalAddress())
                        .principalAccountNumber(headerParameters.getPrincipalAccountNumber())
                        .feesAccountNumber(headerParameters.getFeesAccountNumber())
                        .beneficiaryCountryCode(transferParameters.getBeneficiaryCountryCode()[index])
                        .beneficiaryBankCountryCode(transferParameters.getBeneficiaryBankCountryCode()[index])
                        //ARRAY TABLE
                        .beneficiaryBankName(transferParameters.getBeneficiaryBankName()[index])
                        .beneficiaryBankAddress(transferParameters.getBeneficiaryBankAddress()[index])
                        .beneficiaryAccountNumber(transferParameters.getBeneficiaryAccountNumber()[index])
                        .beneficiaryName(transferParameters.getBeneficiaryName()[index])
                        .beneficiaryAddress(transferParameters.getBeneficiaryAddress()[index])
                        .paymentDetails(transferParameters.getPaymentDetails()[index])
                        .feesPaymentMode(transferParameters.getFeesPaymentMode()[index])
                        .extraData(transferParameters.getExtraData()[index])
                        .extraDeadline(transferParameters.getExtraDeadline()[index])
                        .build())
                );
        return multiCashPlaTransferDto;
    }

    /**
     * Copies six of the eight header fields; totalAmount and transferCount are set afterwards in
     * execute from the amount array.
     */
    private MultiCashPlaDto.MultiCashPlaHeaderDto buildHeaderDto(MultiCashPlaParametersDto.MultiCashPlaHeader headerParameters) {
        return MultiCashPlaDto.MultiCashPlaHeaderDto.builder()
                .reference(headerParameters.getReference())
                .principalBankSwiftCode(headerParameters.getPrincipalBankSwiftCode())
                .principalName(headerParameters.getPrincipalName())
                .principalAddress(headerParameters.getPrincipalAddress())
                .principalAccountNumber(headerParameters.getPrincipalAccountNumber())
                .filename(headerParameters.getFilename())
                .build();
    }


    /**
     * Checks each header field with ElixirAssertions, passing the field's message key; the numeric
     * argument and the two boolean flags vary per field and are interpreted by ElixirAssertions.
     */
    private void assertHeaderValues(MultiCashPlaParametersDto.MultiCashPlaHeader dto) {
        ElixirAssertions.assertAlphanumeric(dto.getReference(), "plusingintegrator.application.MultiCashPlaTransfer.param.reference.name", 16, true, false);
        ElixirAssertions.assertAlphanumeric(dto.getPrincipalBankSwiftCode(), "plusingintegrator.application.MultiCashPlaTransfer.param.principalBankSwiftCode.name", 11, false, false);
        // Name and address are checked one by one before their joined text is checked, because
        // Java string concatenation renders null as "null", so the joined check alone would not
        // catch a missing part.
        ElixirAssertions.assertNonNull(dto.getPrincipalName(), "plusingintegrator.application.MultiCashPlaTransfer.param.principalName.name");
        ElixirAssertions.assertNonNull(dto.getPrincipalAddress(), "plusingintegrator.application.MultiCashPlaTransfer.param.principalAddress.name");
        // Name and address are joined without a separator and checked as one string with 139,
        // under a principalNameAndAddress message key that definition does not declare as a
        // parameter; "ACME" and "MAIN ST 1" give "ACMEMAIN ST 1", 13 characters.
        ElixirAssertions.assertAlphanumeric(dto.getPrincipalName() + dto.getPrincipalAddress(), "plusingintegrator.application.MultiCashPlaTransfer.param.principalNameAndAddress.name", 139, false, false);
        // Bank number and both account numbers use assertNumeric rather than assertAlphanumeric;
        // the two account numbers share the same arguments, 26, false and true.
        ElixirAssertions.assertNumeric(dto.getPrincipalBankNumber(), "plusingintegrator.application.MultiCashPlaTransfer.param.principalBankNumber.name", 11, false, false);
        ElixirAssertions.assertNumeric(dto.getPrincipalAccountNumber(), "plusingintegrator.application.MultiCashPlaTransfer.param.principalAccountNumber.name", 26, false, true);
        ElixirAssertions.assertNumeric(dto.getFeesAccountNumber(), "plusingintegrator.application.MultiCashPlaTransfer.param.feesAccountNumber.name", 26, false, true);
        ElixirAssertions.assertAlphanumeric(dto.getFilename(), "plusingintegrator.application.MultiCashPlaTransfer.param.filename.name", 12, true, false);
    }

    /**
     * Checks each transfer index from 0 to amount.length - 1, relying on the earlier length check
     * for the other arrays; the fields of one index are checked in the fixed order below.
     */
    private void assertTransferValues(MultiCashPlaParametersDto.MultiCashPlaTransfers dto) {
        IntStream.range(0, dto.getAmount().length)
                .forEach(index -> {
                    ElixirAssertions.assertNumeric(dto.getShipmentNumber()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.shipmentNumber.name", 4, false, true);
                    ElixirAssertions.assertNumeric(dto.getTransferNumber()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.transferNumber.name", 6, false, true);
                    // The SWIFT code is checked here for every transfer with flags false and true,
                    // and again below with false and false when it is not blank.
                    ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryBankSwiftCode()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryBankSwiftCode.name", 11, false, true);
                    ElixirAssertions.assertAlphanumeric(dto.getTransferType()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.transferType.name", 1, false, true);
                    ElixirAssertions.assertAlphanumeric(dto.getCustomerReferenceNumber()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.customerReferenceNumber.name", 16, false, false);
                    // Date and amount are only checked for null; no range or sign check is applied
                    // to the amount here.
                    ElixirAssertions.assertNonNull(dto.getTransferDate()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.transferDate.name");
                    ElixirAssertions.assertAlphanumeric(dto.getCurrency()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.currency.name", 3, false, true);
                    ElixirAssertions.assertNonNull(dto.getAmount()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.amount.name");
                    ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryCountryCode()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryCountryCode.name", 2, false, true);
                    ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryBankCountryCode()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryBankCountryCode.name", 2, false, true);
                    // StringUtils.isNotBlank is false for null, empty and whitespace-only text.
                    // With a non-blank SWIFT code the bank name and address are not checked at
                    // all; with "" or "  " both must be present and their joined text is checked
                    // instead.
                    if (StringUtils.isNotBlank(dto.getBeneficiaryBankSwiftCode()[index])) {
                        ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryBankSwiftCode()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryBankSwiftCode.name", 11, false, false);
                    } else {
                        // Bank name and address are each checked for null before joining, as with
                        // principal name and address, since a null would otherwise enter the
                        // joined text as "null".
                        ElixirAssertions.assertNonNull(dto.getBeneficiaryBankName()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryBankName.name");
                        ElixirAssertions.assertNonNull(dto.getBeneficiaryBankAddress()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryBankAddress.name");
                        // Joined bank name and address use the same limit argument, 139, as the
                        // principal and beneficiary name-and-address checks, under their own
                        // message key.
                        ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryBankName()[index] + dto.getBeneficiaryBankAddress()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryBankNameAndAddress.name", 139, false, false);
                    }
                    // The beneficiary account number is checked as alphanumeric with 34, unlike
                    // the numeric principal and fees account numbers.
                    ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryAccountNumber()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryAccountNumber.name", 34, false, false);
                    // Beneficiary name and address follow the same null-then-joined pattern with
                    // 139, and unlike the bank details this check applies to every transfer.
                    ElixirAssertions.assertNonNull(dto.getBeneficiaryName()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryName.name");
                    ElixirAssertions.assertNonNull(dto.getBeneficiaryAddress()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryAddress.name");
                    ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryName()[index] + dto.getBeneficiaryAddress()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.beneficiaryNameAndAddress.name", 139, false, false);
                    // Payment details are checked alone with 140, not joined to another field.
                    ElixirAssertions.assertAlphanumeric(dto.getPaymentDetails()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.paymentDetails.name", 140, false, false);
                    ElixirAssertions.assertAlphanumeric(dto.getFeesPaymentMode()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.feesPaymentMode.name", 3, false, true);
                    // extraData and extraDeadline are the only transfer fields passed true as the
                    // first flag.
                    ElixirAssertions.assertAlphanumeric(dto.getExtraData()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.extraData.name", 35, true, false);
                    ElixirAssertions.assertAlphanumeric(dto.getExtraDeadline()[index], "plusingintegrator.application.MultiCashPlaTransfer.param.extraDeadline.name", 3, true, true);
                });

    }
}
