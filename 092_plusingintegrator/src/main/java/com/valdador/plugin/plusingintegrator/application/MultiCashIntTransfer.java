/*
 * Builds a bank transfer batch file from workflow parameters and stores it in the document
 * archive. definition registers a header's single values and one parallel array per transfer
 * field, each array entry at the same index describing one transfer. execute reads these into two
 * parameter objects, checks that the arrays have equal length, validates the header and then each
 * transfer, and copies both into a header object plus a list of per-transfer objects.
 * ElixirService writes the file to a temporary location, ArchiveDocumentService archives it
 * through a stream, and the temporary file is deleted afterwards.
 */
package com.valdador.plugin.plusingintegrator.application;

import com.valdador.plugin.plusingintegrator.Categories;
import com.valdador.plugin.plusingintegrator.archive.service.ArchiveDocumentService;
import com.valdador.plugin.plusingintegrator.assertion.ParameterAssertions;
import com.valdador.plugin.plusingintegrator.elixir.dto.multicashint.MultiCashIntDto;
import com.valdador.plugin.plusingintegrator.elixir.dto.multicashint.MultiCashIntDto.MultiCashIntTransferDto;
import com.valdador.plugin.plusingintegrator.elixir.dto.multicashint.MultiCashIntParametersDto;
import com.valdador.plugin.plusingintegrator.elixir.service.ElixirService;
import com.valdador.pwfl.component.Category;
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

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import static com.valdador.plugin.plusingintegrator.assertion.ElixirAssertions.assertAlphanumeric;
import static com.valdador.plugin.plusingintegrator.assertion.ElixirAssertions.assertNonNull;
import static com.valdador.plugin.plusingintegrator.assertion.ElixirAssertions.assertNumeric;

/**
 * Workflow application whose form is driven by the named script; the two services are injected and
 * used only from execute.
 */
@Application
@ComponentsFormScript("dist/application/MultiCashIntTransferForm.js")
public class MultiCashIntTransfer {

    private static final Logger log = LoggerFactory.getLogger(MultiCashIntTransfer.class);

    /**
     * Passed to builder.id and also the prefix of every message key used for names, descriptions
     * and validation messages below.
     */
    public static final String APP_ID = "plusingintegrator.application.MultiCashIntTransfer";

    /**
     * Ids of the transfer fields that are string arrays; definition registers them in a loop
     * rather than one by one. Each id must match the key read in execute and the matching builder
     * setter, or the value will not reach the transfer objects.
     */
    private static final String[] stringArrayParams = {
            "customerReferenceNumber", "currency", "transferType", "intermediaryBankSwiftCode", "beneficiaryBankSwiftCode", "beneficiaryBankName", "beneficiaryBankAddress"
            , "beneficiaryBankCountryCode", "beneficiaryAccountNumber", "beneficiaryName", "beneficiaryAddress", "beneficiaryCountryCode"
            , "paymentDetails", "feesPaymentMode", "feesAccountNumber", "feesExchangeRate", "feesExchangeMode", "feesExchangeCurrency"
    };

    /**
     * Receives the generated file as a stream and stores it as a new document under the class,
     * name and description parameters.
     */
    @Autowired
    private ArchiveDocumentService archiveDocumentService;

    /**
     * Writes the batch file from the assembled header and transfers.
     */
    @Autowired
    private ElixirService elixirService;

    /**
     * Registers the parameters in a fixed order: document metadata first, then header values, then
     * the transfer arrays whose type is not a string array, and finally the string arrays from
     * stringArrayParams. Only documentDescription, bpdFileNumber and filename are marked optional.
     */
    @Define
    public void definition(final ApplicationDefinitionBuilder builder) {
        // Most parameters here get a name key but no description key, unlike the three document
        // parameters.
        builder.id(APP_ID)
                .name("plusingintegrator.application.MultiCashIntTransfer.name")
                .description("plusingintegrator.application.MultiCashIntTransfer.desc")
                .category(new Category[]{Categories.PLUS_ING_INTEGRATOR})
                .icon(DivanteIcon.MONEY)
                .parameter()
                .id("documentClassName").name("plusingintegrator.application.MultiCashIntTransfer.param.documentClassName.name")
                .description("plusingintegrator.application.MultiCashIntTransfer.param.documentClassName.desc")
                .type(Types.STRING).create()
                .parameter()
                .id("documentName").name("plusingintegrator.application.MultiCashIntTransfer.param.documentName.name")
                .description("plusingintegrator.application.MultiCashIntTransfer.param.documentName.desc")
                .type(Types.STRING).create()
                .parameter()
                .id("documentDescription").name("plusingintegrator.application.MultiCashIntTransfer.param.documentDescription.name")
                .description("plusingintegrator.application.MultiCashIntTransfer.param.documentDescription.desc")
                .type(Types.STRING).optional().create()

                // Header Parameters
                .parameter()
                .id("reference").name("plusingintegrator.application.MultiCashIntTransfer.param.reference.name")
                .type(Types.STRING).create()
                .parameter()
                .id("principalBankNumber").name("plusingintegrator.application.MultiCashIntTransfer.param.principalBankNumber.name")
                .type(Types.STRING).create()
                .parameter()
                .id("principalName").name("plusingintegrator.application.MultiCashIntTransfer.param.principalName.name")
                .type(Types.STRING).create()
                .parameter()
                .id("principalAddress").name("plusingintegrator.application.MultiCashIntTransfer.param.principalAddress.name")
                .type(Types.STRING).create()
                .parameter()
                .id("principalAccountNumber").name("plusingintegrator.application.MultiCashIntTransfer.param.principalAccountNumber.name")
                .type(Types.STRING).create()
                .parameter()
                .id("bpdFileNumber").name("plusingintegrator.application.MultiCashIntTransfer.param.bpdFileNumber.name")
                .type(Types.STRING).optional().create()
                .parameter()
                .id("filename").name("plusingintegrator.application.MultiCashIntTransfer.param.filename.name")
                .type(Types.STRING).optional().create()

                // Transfers Parameters
                .parameter()
                .id("transferDate").name("plusingintegrator.application.MultiCashIntTransfer.param.transferDate.name")
                .type(Types.DATE_ARRAY).create()
                .parameter()
                .id("amount").name("plusingintegrator.application.MultiCashIntTransfer.param.amount.name")
                .type(Types.FLOAT_ARRAY).create()
                .parameter()
                .id("feesExchangeDate").name("plusingintegrator.application.MultiCashIntTransfer.param.feesExchangeDate.name")
                .type(Types.DATE_ARRAY).create();

        // Each key gets its name from the shared prefix, so "currency" becomes
        // "plusingintegrator.application.MultiCashIntTransfer.param.currency.name"; none of these
        // are marked optional.
        Arrays.stream(stringArrayParams).forEach(key ->
                builder.parameter()
                        .id(key).name("plusingintegrator.application.MultiCashIntTransfer.param.".concat(key).concat(".name"))
                        .type(Types.STRING_ARRAY).create());
    }

    /**
     * Validation runs before any object is built, so an invalid value raised by the checks stops
     * the method before a file is written or archived. Steps: read parameters, compare array
     * lengths, check the header, check each transfer, build the header and transfers, add totals,
     * write the file, archive it, delete the temporary file.
     */
    public void execute(final Parameters parameters, final WorkflowContext workflowContext) throws AcceptanceException {
        // The three document values are only passed on to the archive service at the end; they are
        // not validated here.
        String documentClassName = parameters.get("documentClassName", String.class);
        String documentName = parameters.get("documentName", String.class);
        String documentDescription = parameters.get("documentDescription", String.class);

        // Header values hold one value per batch; principal name, address, account and bank number
        // are later copied into every transfer as well.
        MultiCashIntParametersDto.MultiCashIntHeader headerParameters = MultiCashIntParametersDto.MultiCashIntHeader.builder()
                .reference(parameters.get("reference", String.class))
                .principalName(parameters.get("principalName", String.class))
                .principalAddress(parameters.get("principalAddress", String.class))
                .principalBankNumber(parameters.get("principalBankNumber", String.class))
                .principalAccountNumber(parameters.get("principalAccountNumber", String.class))
                .bpdFileNumber(parameters.get("bpdFileNumber", String.class))
                .filename(parameters.get("filename", String.class))
                .build();

        // Each field is a separate array, and index i of every array together describes transfer
        // i.
        MultiCashIntParametersDto.MultiCashIntTransfers transferParameters = MultiCashIntParametersDto.MultiCashIntTransfers.builder()
                .customerReferenceNumber(parameters.get("customerReferenceNumber", String[].class))
                .transferDate(parameters.get("transferDate", LocalDate[].class))
                .currency(parameters.get("currency", String[].class))
                .amount(parameters.get("amount", Double[].class))

                .transferType(parameters.get("transferType", String[].class))
                .intermediaryBankSwiftCode(parameters.get("intermediaryBankSwiftCode", String[].class))
                .beneficiaryBankSwiftCode(parameters.get("beneficiaryBankSwiftCode", String[].class))
                .beneficiaryBankName(parameters.get("beneficiaryBankName", String[].class))
                .beneficiaryBankAddress(parameters.get("beneficiaryBankAddress", String[].class))
                .beneficiaryBankCountryCode(parameters.get("beneficiaryBankCountryCode", String[].class))

                .beneficiaryAccountNumber(parameters.get("beneficiaryAccountNumber", String[].class))
                .beneficiaryName(parameters.get("beneficiaryName", String[].class))
                .beneficiaryAddress(parameters.get("beneficiaryAddress", String[].class))
                .beneficiaryCountryCode(parameters.get("beneficiaryCountryCode", String[].class))

                .paymentDetails(parameters.get("paymentDetails", String[].class))
                .feesPaymentMode(parameters.get("feesPaymentMode", String[].class))
                .feesAccountNumber(parameters.get("feesAccountNumber", String[].class))
                .feesExchangeRate(parameters.get("feesExchangeRate", String[].class))
                .feesExchangeMode(parameters.get("feesExchangeMode", String[].class))
                .feesExchangeDate(parameters.get("feesExchangeDate", LocalDate[].class))
                .feesExchangeCurrency(parameters.get("feesExchangeCurrency", String[].class))
                .build();


        // This comparison is what lets the later loops index the arrays by the length of amount
        // alone; with arrays of different length, buildTransferDto and assertTransferValues could
        // read past the end of a shorter array.
        ParameterAssertions.assertEqualArrayLength(transferParameters.getCustomerReferenceNumber(), transferParameters.getTransferDate(), transferParameters.getCurrency(),
                transferParameters.getAmount(), transferParameters.getTransferType(), transferParameters.getIntermediaryBankSwiftCode(), transferParameters.getBeneficiaryBankSwiftCode(),
                transferParameters.getBeneficiaryBankName(), transferParameters.getBeneficiaryBankAddress(), transferParameters.getBeneficiaryBankCountryCode(), transferParameters.getBeneficiaryAccountNumber(),
                transferParameters.getBeneficiaryName(), transferParameters.getBeneficiaryAddress(), transferParameters.getBeneficiaryCountryCode(), transferParameters.getPaymentDetails(),
                transferParameters.getFeesPaymentMode(), transferParameters.getFeesAccountNumber(), transferParameters.getFeesExchangeRate(), transferParameters.getFeesExchangeMode(), transferParameters.getFeesExchangeDate());

        // Header checks run before transfer checks, so a header error is reported even when
        // transfers are also invalid.
        assertHeaderValues(headerParameters);
        assertTransferValues(transferParameters);

        // The header object leaves out the principal account number; buildTransferDto carries that
        // value on each transfer.
        MultiCashIntDto.MultiCashIntHeaderDto multiCashIntHeaderDto = buildHeaderDto(headerParameters);
        List<MultiCashIntDto.MultiCashIntTransferDto> multiCashIntTransferDto = buildTransferDto(headerParameters, transferParameters);

        // Total and count are derived from the amount array rather than passed in: amounts {100.0,
        // 250.5} give a total of 350.5 and a count of 2. Unboxing a null entry would throw here,
        // which is why assertTransferValues checks each amount for null first.
        multiCashIntHeaderDto.setTotalAmount(Arrays.stream(transferParameters.getAmount()).mapToDouble(Double::doubleValue).sum());
        multiCashIntHeaderDto.setTransferCount(transferParameters.getAmount().length);

        MultiCashIntDto multiCashIntDto = MultiCashIntDto.builder()
                .header(multiCashIntHeaderDto)
                .transfers(multiCashIntTransferDto)
                .build();

        // The temporary file is deleted in finally, so it is removed whether writing, archiving or
        // stream handling succeeds or fails.
        TempFile tempFile = new TempFile();
        // The stream is opened before ElixirService writes the file and is handed to the archive
        // service afterwards; try-with-resources closes it before finally deletes the file.
        try (InputStream inputStream = tempFile.getInputStream()) {
            elixirService.createMultiCashIntTransferFile(multiCashIntDto, tempFile.getFile());
            archiveDocumentService.addNewDocumentToArchive(documentClassName, documentName, documentDescription, inputStream, workflowContext);
        } catch (IOException e) {
            // An IOException from the stream is turned into an AcceptanceException, the only
            // checked exception execute declares.
            throw new AcceptanceException("Error creating temporary file");
        } finally {
            tempFile.delete();
        }
    }


    /**
     * Produces one transfer object per index in the amount array, in the same order as the input
     * arrays. Header fields are repeated in each transfer, and the transferType value is stored as
     * transferTypePrefix.
     */
    private List<MultiCashIntTransferDto> buildTransferDto(MultiCashIntParametersDto.MultiCashIntHeader header, MultiCashIntParametersDto.MultiCashIntTransfers transfers) {
        List<MultiCashIntTransferDto> list = new ArrayList<>();

        // Indexing every array by the same position relies on the length comparison in execute
        // having passed.
        IntStream.range(0, transfers.getAmount().length).forEach(index -> {

            list.add(MultiCashIntTransferDto.builder()
                    .customerReferenceNumber(transfers.getCustomerReferenceNumber()[index])
                    .transferDate(transfers.getTransferDate()[index])
                    .currency(transfers.getCurrency()[index])
                    .amount(transfers.getAmount()[index])

                    .principalName(header.getPrincipalName())
                    .principalAddress(header.getPrincipalAddress())
                    .transferTypePrefix(transfers.getTransferType()[index])
                    .principalAccountNumber(header.getPrincipalAccountNumber())
                    .principalBankNumber(header.getPrincipalBankNumber())
                    .intermediaryBankSwiftCode(transfers.getIntermediaryBankSwiftCode()[index])

                    .beneficiaryBankSwiftCode(transfers.getBeneficiaryBankSwiftCode()[index])
                    .beneficiaryBankName(transfers.getBeneficiaryBankName()[index])
                    .beneficiaryBankAddress(transfers.getBeneficiaryBankAddress()[index])
                    .beneficiaryBankCountryCode(transfers.getBeneficiaryBankCountryCode()[index])
                    .beneficiaryAccountNumber(transfers.getBeneficiaryAccountNumber()[index])
                    .beneficiaryName(transfers.getBeneficiaryName()[index])
                    .beneficiaryAddress(transfers.getBeneficiaryAddress()[index])
                    .beneficiaryCountryCode(transfers.getBeneficiaryCountryCode()[index])

                    .paymentDetails(transfers.getPaymentDetails()[index])
                    .feesPaymentMode(transfers.getFeesPaymentMode()[index])
                    .feesAccountNumber(transfers.getFeesAccountNumber()[index])
                    .feesExchangeMode(transfers.getFeesExchangeMode()[index])
                    .feesExchangeDate(transfers.getFeesExchangeDate()[index])
                    .feesExchangeCurrency(transfers.getFeesExchangeCurrency()[index])
                    .feesExchangeRate(transfers.getFeesExchangeRate()[index])
                    .build());
        });

        return list;
    }

    /**
     * Copies the header fields needed at the batch level; total amount and transfer count are set
     * later by execute once the transfers are known.
     */
    private MultiCashIntDto.MultiCashIntHeaderDto buildHeaderDto(MultiCashIntParametersDto.MultiCashIntHeader parameters) {
        return MultiCashIntDto.MultiCashIntHeaderDto.builder()
                .reference(parameters.getReference())
                .principalBankNumber(parameters.getPrincipalBankNumber())
                .principalName(parameters.getPrincipalName())
                .principalAddress(parameters.getPrincipalAddress())
                .bpdFileNumber(parameters.getBpdFileNumber())
                .filename(parameters.getFilename())
                .build();
    }

    /**
     * Checks header fields one at a time through the static Elixir assertions, each naming the
     * message key of the field it checks along with a numeric argument and two flags chosen per
     * field.
     */
    private void assertHeaderValues(MultiCashIntParametersDto.MultiCashIntHeader dto) {

        assertAlphanumeric(dto.getReference(), "plusingintegrator.application.MultiCashIntTransfer.param.reference.name", 16, true, false);
        assertNumeric(dto.getPrincipalBankNumber(), "plusingintegrator.application.MultiCashIntTransfer.param.principalBankNumber.name", 11, false, false);
        assertAlphanumeric(dto.getPrincipalAccountNumber(), "plusingintegrator.application.MultiCashIntTransfer.param.principalAccountNumber.name", 34, false, false);

        // Name and address are checked for null before they are joined, so a missing part is
        // reported under its own key; Java string concatenation would otherwise turn a null into
        // the text "null" inside the combined value.
        assertNonNull(dto.getPrincipalName(), "plusingintegrator.application.MultiCashIntTransfer.param.principalName.name");
        assertNonNull(dto.getPrincipalAddress(), "plusingintegrator.application.MultiCashIntTransfer.param.principalAddress.name");
        // Name and address are checked together under a separate principalNameAndAddress key with
        // the numeric argument 139, so a value can pass when checked alone yet fail once joined
        // with the other.
        assertAlphanumeric(dto.getPrincipalName() + dto.getPrincipalAddress(), "plusingintegrator.application.MultiCashIntTransfer.param.principalNameAndAddress.name", 139, false, false);
        assertAlphanumeric(dto.getBpdFileNumber(), "plusingintegrator.application.MultiCashIntTransfer.param.bpdFileNumber.name", 8, true, false);
        assertAlphanumeric(dto.getFilename(), "plusingintegrator.application.MultiCashIntTransfer.param.filename.name", 12, true, false);
    }

    /**
     * Checks every transfer index in turn, so the first failing assertion decides which field and
     * which transfer is reported.
     */
    private void assertTransferValues(MultiCashIntParametersDto.MultiCashIntTransfers dto) {
        IntStream.range(0, dto.getAmount().length).forEach(index -> {
            assertAlphanumeric(dto.getCustomerReferenceNumber()[index], "plusingintegrator.application.MultiCashIntTransfer.param.customerReferenceNumber.name", 16, false, false);
            assertNonNull(dto.getTransferDate()[index], "plusingintegrator.application.MultiCashIntTransfer.param.transferDate.name");
            assertAlphanumeric(dto.getCurrency()[index], "plusingintegrator.application.MultiCashIntTransfer.param.currency.name", 3, false, true);
            assertNonNull(dto.getAmount()[index], "plusingintegrator.application.MultiCashIntTransfer.param.amount.name");

            assertAlphanumeric(dto.getTransferType()[index], "plusingintegrator.application.MultiCashIntTransfer.param.transferType.name", 1, false, true);
            assertAlphanumeric(dto.getIntermediaryBankSwiftCode()[index], "plusingintegrator.application.MultiCashIntTransfer.param.intermediaryBankSwiftCode.name", 11, true, false);

            // A non-blank beneficiary bank SWIFT code is checked on its own and the bank name,
            // address and country code are skipped; a blank or null code instead makes those three
            // required.
            if (StringUtils.isNotBlank(dto.getBeneficiaryBankSwiftCode()[index])) {
                assertAlphanumeric(dto.getBeneficiaryBankSwiftCode()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryBankSwiftCode.name", 11, false, false);
            } else {
                assertNonNull(dto.getBeneficiaryBankName()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryBankName.name");
                assertNonNull(dto.getBeneficiaryBankAddress()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryBankAddress.name");
                assertAlphanumeric(dto.getBeneficiaryBankCountryCode()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryBankCountryCode.name", 2, false, true);
                // Bank name and address are joined only after both passed the null checks above,
                // and the combined value is checked under its own key with the numeric argument
                // 104.
                assertAlphanumeric(dto.getBeneficiaryBankName()[index] + dto.getBeneficiaryBankAddress()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryBankNameAndAddress.name", 104, false, false);
            }

            assertAlphanumeric(dto.getBeneficiaryAccountNumber()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryAccountNumber.name", 34, false, false);
            assertNonNull(dto.getBeneficiaryName()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryName.name");
            assertNonNull(dto.getBeneficiaryAddress()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryAddress.name");
            assertAlphanumeric(dto.getBeneficiaryCountryCode()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryCountryCode.name", 2, false, true);
            // Same joining rule as for the bank: beneficiary name and address must each be
            // non-null before the joined value is checked with the numeric argument 104.
            assertAlphanumeric(dto.getBeneficiaryName()[index] + dto.getBeneficiaryAddress()[index], "plusingintegrator.application.MultiCashIntTransfer.param.beneficiaryNameAndAddress.name", 104, false, false);

            assertAlphanumeric(dto.getPaymentDetails()[index], "plusingintegrator.application.MultiCashIntTransfer.param.paymentDetails.name", 140, false, false);
            assertAlphanumeric(dto.getFeesPaymentMode()[index], "plusingintegrator.application.MultiCashIntTransfer.param.feesPaymentMode.name", 3, false, true);


            // StringUtils.equals handles null, so a null fees mode takes this branch as well. For
            // mode "BEN" the fees account, exchange fields and exchange date are not checked at
            // all.
            if (!StringUtils.equals(dto.getFeesPaymentMode()[index], "BEN")) {
                assertAlphanumeric(dto.getFeesAccountNumber()[index], "plusingintegrator.application.MultiCashIntTransfer.param.feesAccountNumber.name", 105, false, false);
                // The exchange currency, mode and rate are checked only when all three are
                // non-blank; if any one is blank, none of the three are checked, and the exchange
                // date below is still required.
                if (StringUtils.isNotBlank(dto.getFeesExchangeRate()[index]) && StringUtils.isNotBlank(dto.getFeesExchangeCurrency()[index]) && StringUtils.isNotBlank(dto.getFeesExchangeMode()[index])) {
                    assertAlphanumeric(dto.getFeesExchangeCurrency()[index], "plusingintegrator.application.MultiCashIntTransfer.param.feesExchangeCurrency.name", 3, false, true);
                    assertAlphanumeric(dto.getFeesExchangeMode()[index], "plusingintegrator.application.MultiCashIntTransfer.param.feesExchangeMode.name", 3, false, true);
                    assertAlphanumeric(dto.getFeesExchangeRate()[index], "plusingintegrator.application.MultiCashIntTransfer.param.feesExchangeRate.name", 5, false, true);
                }
                // The exchange date is required for every non-BEN transfer, whether or not the
                // exchange fields were given.
                assertNonNull(dto.getFeesExchangeDate()[index], "plusingintegrator.application.MultiCashIntTransfer.param.feesExchangeDate.name");
            }
        });
    }
}
