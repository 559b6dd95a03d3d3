/*
 * Turns workflow parameters describing a batch of bank transfers into a generated file and stores
 * it in the document archive. The run method reads header strings and per-transfer arrays into two
 * parameter objects, checks that the required arrays line up, and validates each field. It then
 * builds the header and one transfer object per index of the amount array. The Elixir service
 * writes the assembled object into a temporary file, whose stream goes to the archive service
 * under the chosen document class. Missing shipment and transfer numbers come from two counters
 * held on the instance, so numbering continues across calls.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.duals;

import com.valdador.plugin.pluspekaosaintegrator.Categories;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.services.ArchiveDocumentService;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ElixirAssertions;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ParameterAssertions;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.PlaBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.PlaBankTransferParametersDto;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Both entry points, set and execute, delegate to run, so either path validates, generates and
 * archives in the same way.
 */
@VariableSetter
@ComponentsFormScript("/dist/pluspekaosa/duals/PlaBankTransfer/pwe_dynamic_form.js")
@Application
public class PlaBankTransfer {
    private static final Logger log = LoggerFactory.getLogger(PlaBankTransfer.class);

    /**
     * Serves as the component id in definition, and the same string is the prefix of every
     * translation key used below.
     */
    public static final String APP_ID = "pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer";

    /**
     * Header values, one per run, registered as single STRING parameters with no array length
     * rule.
     */
    private static final String[] stringParams = new String[]{
            "documentClassName", "documentName",
            "reference", "principalName", "principalAddress", "filename"
    };

    /**
     * Per-transfer values that must be present: registered with arrayMinLength(1), and every one
     * of them is also part of the equal-length check in run, along with the date array and both
     * amount arrays.
     */
    private static final String[] stringArrayParams = new String[]{
            "transferType", "signature", "currency",
            "beneficiaryCountryCode", "beneficiaryBankCountryCode",
            "beneficiaryAccountNumber", "beneficiaryName", "paymentDetails",
            "feesPaymentMode", "referenceCurrencyCode",
            "principalAccountNumber", "feesAccountNumber"
    };

    /**
     * Per-transfer values that may be shorter than the amount array. They are left out of the
     * equal-length check, and buildTransferDto reads them through getOptionalParameterValue, which
     * supplies an empty string past the end.
     */
    private static final String[] optionalStringArrayParams = new String[]{
            "shipmentNumber", "transferNumber",
            "beneficiaryAddress", "beneficiaryBankSwiftCode",
            "beneficiaryBankNumber", "beneficiaryBankName",
            "beneficiaryBankAddress", "extraData"
    };

    /**
     * Supplies shipment numbers when none is given at an index. It starts at 1, so the first
     * generated value is "0001". getAndIncrement hands out each value once even if runs on this
     * instance overlap, and nothing in the class resets it, so numbers keep rising across calls.
     */
    private final AtomicInteger shipmentCounter = new AtomicInteger(1);
    /**
     * Same scheme for transfer numbers, padded to six digits, so the first generated value is
     * "000001".
     */
    private final AtomicInteger transferCounter = new AtomicInteger(1);

    @Autowired
    private ElixirService elixirService;
    @Autowired
    private ArchiveDocumentService archiveDocumentService;

    /**
     * Registers the parameter set with the workflow builder. The date array and the two float
     * arrays are declared one by one because their types differ. The string lists are then
     * registered in loops whose name keys are built as prefix plus id plus ".name", matching the
     * keys most assertion messages translate.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Only decimalSeparator and principalBankSwiftCode get defaults. The separator defaults to
        // a comma and is passed unchanged into the file object in run.
        builder.id(APP_ID)
                .name("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.desc")
                .icon(DivanteIcon.MONEY)
                .category(Categories.PLUS_PEKAO_SA)

                .parameter().id("transferDate").name("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.transferDate.name")
                .type(Types.DATE_ARRAY)
                .arrayMinLength(1)
                .create()

                .parameter().id("amount").name("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.amount.name")
                .type(Types.FLOAT_ARRAY)
                .arrayMinLength(1)
                .create()

                .parameter().id("referenceCurrencyAmount").name("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.referenceCurrencyAmount.name")
                .type(Types.FLOAT_ARRAY)
                .arrayMinLength(1)
                .create()

                .parameter().id("decimalSeparator").name("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.decimalSeparator.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.decimalSeparator.desc")
                .type(Types.STRING)
                .defaultValue(",")
                .create()

                .parameter().id("principalBankSwiftCode").name("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.principalBankSwiftCode.name")
                .type(Types.STRING).defaultValue("PKOPPLPWXXX")
                .create();

        // Of these, reference, principal name and address, and filename are checked later in
        // assertHeaderValues; documentClassName and documentName only feed the archive step.
        Arrays.stream(stringParams).forEach(key -> builder
                .parameter().id(key).name("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param." + key + ".name")
                .type(Types.STRING)
                .create());

        // No arrayMinLength here, so an empty optional array is accepted at registration level.
        Arrays.stream(optionalStringArrayParams).forEach(key -> builder
                .parameter().id(key).name("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param." + key + ".name")
                .type(Types.STRING_ARRAY)
                .create());

        // Each required array needs at least one element; whether they all share one length is
        // checked in run, not here.
        Arrays.stream(stringArrayParams).forEach(key -> builder
                .parameter().id(key).name("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param." + key + ".name")
                .type(Types.STRING_ARRAY)
                .arrayMinLength(1)
                .create());
    }

    /**
     * Each call produces and archives a new file and advances the counters for any missing
     * numbers.
     */
    public void set(Parameters parameters, WorkflowContext workflowContext, Translator translator) throws AcceptanceException {
        run(parameters, workflowContext, translator);
    }

    /**
     * Same behaviour as set.
     */
    public void execute(Parameters parameters, WorkflowContext workflowContext, Translator translator) throws AcceptanceException {
        run(parameters, workflowContext, translator);
    }

    /**
     * Order matters here. The equal-length check comes before per-index validation and building,
     * which index every required array by positions of the amount array. Totals are derived after
     * validation, and archiving follows file generation. Numbers are only generated in
     * buildTransferDto, so if a validation step throws, the counters stay untouched.
     */
    public void run(Parameters parameters, WorkflowContext workflowContext, Translator translator) throws AcceptanceException {
        // Not validated; it only selects the archive document class in the final step.
        String documentClassName = parameters.get("documentClassName", String.class);

        // Header values from the single-string parameters, plus the SWIFT code with its registered
        // default.
        PlaBankTransferParametersDto.PlaHeader headerParameters = PlaBankTransferParametersDto.PlaHeader.builder()
                .reference(parameters.get("reference", String.class))
                .principalName(parameters.get("principalName", String.class))
                .principalAddress(parameters.get("principalAddress", String.class))
                .principalBankSwiftCode(parameters.get("principalBankSwiftCode", String.class))
                .filename(parameters.get("filename", String.class))
                .build();

        // Optional arrays may be shorter than the amount array; required ones are compared just
        // below.
        PlaBankTransferParametersDto.PlaTransfers transferParameters = PlaBankTransferParametersDto.PlaTransfers.builder()
                .shipmentNumber(parameters.get("shipmentNumber", String[].class))
                .transferNumber(parameters.get("transferNumber", String[].class))
                .beneficiaryBankSwiftCode(parameters.get("beneficiaryBankSwiftCode", String[].class))
                .beneficiaryBankNumber(parameters.get("beneficiaryBankNumber", String[].class))
                .transferType(parameters.get("transferType", String[].class))
                .signature(parameters.get("signature", String[].class))
                .transferDate(parameters.get("transferDate", LocalDate[].class))
                .currency(parameters.get("currency", String[].class))
                .amount(parameters.get("amount", Double[].class))
                .principalAccountNumber(parameters.get("principalAccountNumber", String[].class))
                .feesAccountNumber(parameters.get("feesAccountNumber", String[].class))
                .referenceCurrencyAmount(parameters.get("referenceCurrencyAmount", Double[].class))
                .referenceCurrencyCode(parameters.get("referenceCurrencyCode", String[].class))
                .beneficiaryCountryCode(parameters.get("beneficiaryCountryCode", String[].class))
                .beneficiaryBankCountryCode(parameters.get("beneficiaryBankCountryCode", String[].class))
                .beneficiaryBankName(parameters.get("beneficiaryBankName", String[].class))
                .beneficiaryBankAddress(parameters.get("beneficiaryBankAddress", String[].class))
                .beneficiaryAccountNumber(parameters.get("beneficiaryAccountNumber", String[].class))
                .beneficiaryName(parameters.get("beneficiaryName", String[].class))
                .beneficiaryAddress(parameters.get("beneficiaryAddress", String[].class))
                .paymentDetails(parameters.get("paymentDetails", String[].class))
                .feesPaymentMode(parameters.get("feesPaymentMode", String[].class))
                .extraData(parameters.get("extraData", String[].class))
                .build();

        // Only required arrays are compared. Leaving out the optional ones means three transfers
        // with a single shipmentNumber entry still pass, and the other two get generated numbers.
        ParameterAssertions.assertEqualArrayLength(
                transferParameters.getTransferType(), transferParameters.getSignature(),
                transferParameters.getTransferDate(), transferParameters.getCurrency(),
                transferParameters.getAmount(), transferParameters.getPrincipalAccountNumber(),
                transferParameters.getFeesAccountNumber(), transferParameters.getReferenceCurrencyAmount(),
                transferParameters.getReferenceCurrencyCode(), transferParameters.getBeneficiaryCountryCode(),
                transferParameters.getBeneficiaryAccountNumber(), transferParameters.getBeneficiaryName(),
                transferParameters.getPaymentDetails(), transferParameters.getBeneficiaryBankCountryCode(),
                transferParameters.getFeesPaymentMode());

        // Header checks run before transfer checks, and neither writes any output.
        assertHeaderValues(headerParameters, translator);
        assertTransferValues(transferParameters, translator);

        // The header object is built without totals; they are filled in just below from the raw
        // amount array.
        PlaBankTransferDto.PlaTransferHeaderDto plaHeaderDto = buildHeaderDto(headerParameters);
        List<PlaBankTransferDto.PlaTransferDto> plaTransferDto = buildTransferDto(headerParameters, transferParameters);

        // Sum of all amounts as doubles, e.g. 10.50 and 4.25 give 14.75. After the equal-length
        // check, the count equals the number of transfer objects built above.
        plaHeaderDto.setTotalAmount(Arrays.stream(transferParameters.getAmount()).mapToDouble(Double::doubleValue).sum());
        plaHeaderDto.setTransferCount(transferParameters.getAmount().length);

        // The separator is carried to the Elixir service unchanged; how amounts are formatted with
        // it is decided there.
        PlaBankTransferDto plaDto = PlaBankTransferDto.builder()
                .header(plaHeaderDto)
                .transfers(plaTransferDto)
                .decimalSeparator(parameters.get("decimalSeparator", String.class))
                .build();
        // The service writes into this temporary file; finally deletes it whether archiving
        // succeeds or throws.
        TempFile tempFile = new TempFile();

        // Guarantees a .pla suffix on the archived document name.
        String documentName = getFilename(parameters.get("documentName", String.class));

        // The input stream is opened on the temp file before the service writes into it, and the
        // archive service then reads it. Try-with-resources closes the stream before the finally
        // block deletes the file.
        try (InputStream inputStream = tempFile.getInputStream()) {
            elixirService.createPlaTransferFile(plaDto, tempFile.getFile());
            archiveDocumentService.addNewDocumentToArchive(documentClassName, documentName, inputStream, workflowContext);
        } catch (IOException exception) {
            // An IO failure from the stream or from the calls inside the block reaches the
            // workflow as an AcceptanceException with a fixed message.
            throw new AcceptanceException("IOException occurred!");
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Copies the five header values one to one; totals are set separately in run.
     */
    private PlaBankTransferDto.PlaTransferHeaderDto buildHeaderDto(PlaBankTransferParametersDto.PlaHeader parameters) {
        return PlaBankTransferDto.PlaTransferHeaderDto.builder()
                .reference(parameters.getReference())
                .principalName(parameters.getPrincipalName())
                .principalAddress(parameters.getPrincipalAddress())
                .principalBankSwiftCode(parameters.getPrincipalBankSwiftCode())
                .filename(parameters.getFilename())
                .build();
    }

    /**
     * Builds one transfer object per index of the amount array. Required arrays are indexed
     * directly, which relies on the equal-length check in run, while optional arrays go through
     * getOptionalParameterValue. Principal name, address and SWIFT code come from the header and
     * are repeated in every transfer.
     */
    private List<PlaBankTransferDto.PlaTransferDto> buildTransferDto(PlaBankTransferParametersDto.PlaHeader header,
                                                                     PlaBankTransferParametersDto.PlaTransfers transfers) {
        List<PlaBankTransferDto.PlaTransferDto> list = new ArrayList<>();

        IntStream.range(0, transfers.getAmount().length).forEach(index -> {
            // A missing or empty entry takes the next counter value padded to four digits. E.g.
            // shipmentNumber ["12"] with three transfers on a fresh instance gives "12", "0001",
            // "0002". Supplied values are used as given and do not advance the counter.
            String providedShipmentNumber = getOptionalParameterValue(transfers.getShipmentNumber(), index);
            String shipmentNumber = StringUtils.isEmpty(providedShipmentNumber)
                    ? getIncrementedValue(shipmentCounter, 4) : providedShipmentNumber;

            String providedTransferNumber = getOptionalParameterValue(transfers.getTransferNumber(), index);
            // Same rule with the transfer counter and six digits, e.g. "000001".
            String transferNumber = StringUtils.isEmpty(providedTransferNumber)
                    ? getIncrementedValue(transferCounter, 6) : providedTransferNumber;

            // Optional fields past their array end become empty strings, not null.
            list.add(PlaBankTransferDto.PlaTransferDto.builder()
                    .shipmentNumber(shipmentNumber)
                    .transferNumber(transferNumber)
                    .beneficiaryBankSwiftCode(getOptionalParameterValue(transfers.getBeneficiaryBankSwiftCode(), index))
                    .beneficiaryBankNumber(getOptionalParameterValue(transfers.getBeneficiaryBankNumber(), index))
                    .transferType(transfers.getTransferType()[index])
                    .signature(transfers.getSignature()[index])
                    .transferDate(transfers.getTransferDate()[index])
                    .currency(transfers.getCurrency()[index])
                    .amount(transfers.getAmount()[index])
                    .principalName(header.getPrincipalName())
                    .principalAddress(header.getPrincipalAddress())
                    .principalBankSwiftCode(header.getPrincipalBankSwiftCode())
                    .principalAccountNumber(transfers.getPrincipalAccountNumber()[index])
                    .feesAccountNumber(transfers.getFeesAccountNumber()[index])
                    .referenceCurrencyCode(transfers.getReferenceCurrencyCode()[index])
                    .referenceCurrencyAmount(transfers.getReferenceCurrencyAmount()[index])
                    .beneficiaryCountryCode(transfers.getBeneficiaryCountryCode()[index])
                    .beneficiaryBankCountryCode(transfers.getBeneficiaryBankCountryCode()[index])
                    .beneficiaryBankName(getOptionalParameterValue(transfers.getBeneficiaryBankName(), index))
                    .beneficiaryBankAddress(getOptionalParameterValue(transfers.getBeneficiaryBankAddress(), index))
                    .beneficiaryAccountNumber(transfers.getBeneficiaryAccountNumber()[index])
                    .beneficiaryName(transfers.getBeneficiaryName()[index])
                    .beneficiaryAddress(getOptionalParameterValue(transfers.getBeneficiaryAddress(), index))
                    .paymentDetails(transfers.getPaymentDetails()[index])
                    .feesPaymentMode(transfers.getFeesPaymentMode()[index])
                    .extraData(getOptionalParameterValue(transfers.getExtraData(), index))
                    .build());
        });

        return list;
    }

    /**
     * Checks header fields, labelling each failure with a translated field name. The numeric
     * arguments are passed to ElixirAssertions as given, e.g. 16 for reference and 11 for the
     * SWIFT code.
     */
    private void assertHeaderValues(PlaBankTransferParametersDto.PlaHeader dto, Translator t) {
        ElixirAssertions.assertAlphanumeric(dto.getReference(),
                t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.reference.name"), 16, false, false);
        // Name and address are null-checked first because Java concatenation turns null into the
        // text "null", which the combined check below would otherwise receive.
        ElixirAssertions.assertNonNull(dto.getPrincipalName(),
                t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.principalName.name"));
        ElixirAssertions.assertNonNull(dto.getPrincipalAddress(),
                t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.principalAddress.name"));
        // Name and address are validated as one string with 140, so their lengths count together:
        // a 100-character name plus a 50-character address forms 150 characters.
        ElixirAssertions.assertAlphanumericSpecialChars(dto.getPrincipalName() + dto.getPrincipalAddress(),
                t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.principalNameAndAddress.name"), 140, false, false);
        // This is the header filename value, distinct from documentName, which names the archived
        // document and is not checked here.
        ElixirAssertions.assertAlphanumericSpecialChars(dto.getFilename(),
                t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.filename.name"), 12, false, false);
        ElixirAssertions.assertAlphanumeric(dto.getPrincipalBankSwiftCode(),
                t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.principalBankSwiftCode.name"), 11, false, false);
    }

    /**
     * Walks the indexes of the amount array, so every required array, already of equal length, is
     * in range. Shipment number, transfer number and extra data are checked only where their
     * arrays reach the index.
     */
    private void assertTransferValues(PlaBankTransferParametersDto.PlaTransfers dto, Translator t) {
        IntStream.range(0, dto.getAmount().length).forEach(index -> {
            ElixirAssertions.assertNumeric(dto.getPrincipalAccountNumber()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.principalAccountNumber.name"), 26, false, true);
            ElixirAssertions.assertNumeric(dto.getFeesAccountNumber()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.feesAccountNumber.name"), 26, false, true);
            // Only supplied entries are checked; indexes past the array end get generated numbers,
            // padded to the same 4 digits passed here.
            if (dto.getShipmentNumber().length > index) {
                ElixirAssertions.assertNumeric(dto.getShipmentNumber()[index],
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.shipmentNumber.name"), 4, true, true);
            }
            // Same pattern with 6, matching the padding used for generated transfer numbers.
            if (dto.getTransferNumber().length > index) {
                ElixirAssertions.assertNumeric(dto.getTransferNumber()[index],
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.transferNumber.name"), 6, true, true);
            }

            ElixirAssertions.assertAlphanumeric(dto.getTransferType()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.transferType.name"), 1, false, true);
            ElixirAssertions.assertAlphanumeric(dto.getSignature()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.signature.name"), 16, false, false);
            // Date and amounts only need to be present; their content is not checked further here.
            ElixirAssertions.assertNonNull(dto.getTransferDate()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.transferDate.name"));
            ElixirAssertions.assertAlphanumeric(dto.getCurrency()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.currency.name"), 3, false, true);
            ElixirAssertions.assertNonNull(dto.getAmount()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.amount.name"));
            ElixirAssertions.assertNonNull(dto.getReferenceCurrencyAmount()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.referenceCurrencyAmount.name"));
            ElixirAssertions.assertAlphanumeric(dto.getReferenceCurrencyCode()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.referenceCurrencyCode.name"), 3, false, true);
            ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryCountryCode()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryCountryCode.name"), 2, false, true);
            ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryBankCountryCode()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryBankCountryCode.name"), 2, false, true);

            // A non-blank beneficiary bank SWIFT code skips the bank number, name and address
            // checks. With a blank or whitespace-only code, those three are required instead, and
            // name plus address are checked together with 140.
            if (StringUtils.isNotBlank(dto.getBeneficiaryBankSwiftCode()[index])) {
                ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryBankSwiftCode()[index],
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryBankSwiftCode.name"), 11, false, false);
            } else {
                ElixirAssertions.assertAlphanumericSpecialChars(dto.getBeneficiaryBankNumber()[index],
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryBankNumber.name"), 11, false, false);
                // Null checks precede the combined check for the same reason as in the header: a
                // null would otherwise become the text "null".
                ElixirAssertions.assertNonNull(dto.getBeneficiaryBankName()[index],
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryBankName.name"));
                ElixirAssertions.assertNonNull(dto.getBeneficiaryBankAddress()[index],
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryBankAddress.name"));
                ElixirAssertions.assertAlphanumericSpecialChars(
                        dto.getBeneficiaryBankName()[index] + dto.getBeneficiaryBankAddress()[index],
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryBankNameAndAddress.name"), 140, false, false);
            }

            // Checked as alphanumeric with 34, unlike the numeric checks applied to the principal
            // and fees accounts.
            ElixirAssertions.assertAlphanumeric(dto.getBeneficiaryAccountNumber()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryAccountNumber.name"), 34, false, false);
            ElixirAssertions.assertNonNull(dto.getBeneficiaryName()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryName.name"));

            /* Without an address for every beneficiary, only the name is validated. */
            if (dto.getBeneficiaryAddress().length == dto.getBeneficiaryName().length) {
                // A null address at this index is replaced by an empty string, so concatenation
                // adds nothing instead of "null".
                ElixirAssertions.assertAlphanumericSpecialChars(
                        dto.getBeneficiaryName()[index] + (dto.getBeneficiaryAddress()[index] != null ? dto.getBeneficiaryAddress()[index] : ""),
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryNameAndAddress.name"), 140, false, false);
            } else {
                ElixirAssertions.assertAlphanumericSpecialChars(
                        dto.getBeneficiaryName()[index],
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.beneficiaryName.name"), 140, false, false);
            }

            // Payment details are checked on their own with 140, independent of the name and
            // address checks.
            ElixirAssertions.assertAlphanumericSpecialChars(dto.getPaymentDetails()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.paymentDetails.name"), 140, false, false);
            ElixirAssertions.assertAlphanumeric(dto.getFeesPaymentMode()[index],
                    t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.feesPaymentMode.name"), 3, false, true);

            // Only indexes the array reaches are checked; beyond that, buildTransferDto stores an
            // empty string.
            if (dto.getExtraData().length > index) {
                ElixirAssertions.assertAlphanumericSpecialChars(dto.getExtraData()[index],
                        t.getMessage("pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer.param.extraData.name"), 140, true, false);
            }
        });
    }

    /**
     * Appends the .pla suffix unless it is already present in any letter case: "Batch.PLA" is
     * kept, "batch" becomes "batch.pla", and a null name becomes "null.pla".
     */
    private String getFilename(String filename) {
        if (StringUtils.endsWithIgnoreCase(filename, ".pla")) {
            return filename;
        }
        return filename + ".pla";
    }

    /**
     * Returns the counter's current value, then advances it, zero-padded to length digits: value 7
     * with length 4 gives "0007". Wider values are not cut, so 12345 with length 4 gives "12345".
     */
    private String getIncrementedValue(AtomicInteger counter, int length) {
        int value = counter.getAndIncrement();
        return String.format("%0" + length + "d", value);
    }

    /**
     * Reads an optional array by position. A null array or an index past its end yields an empty
     * string, which callers treat as a missing value. A stored null at a valid index is returned
     * as null.
     */
    private String getOptionalParameterValue(String[] array, int index) {
        if (array != null && array.length > index) {
            return array[index];
        }
        return "";
    }
}
