/*
 * Turns parallel per-field workflow arrays into a list of domestic bank transfers, writes them to
 * a file through ElixirService and stores that file as a new archive document. definition
 * registers four fixed parameters, plus one string-array parameter per name in stringArrayParams.
 * set and execute both call run, which gathers every array into a
 * DomesticBankTransferParametersDto and checks the document name and the lengths of the required
 * arrays. buildBankTransferList then validates each row and reformats its text fields before the
 * file is written and archived. Output row i is built from index i of every array.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.duals;

import com.valdador.plugin.pluspekaosaintegrator.Categories;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.services.ArchiveDocumentService;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ElixirAssertions;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ParameterAssertions;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.DomesticBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.DomesticBankTransferParametersDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.services.ElixirService;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.Formatter;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.ParamUtils;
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

@Application
@VariableSetter
@ComponentsFormScript("dist/pluspekaosa/duals/DomesticBankTransfer/pwe_dynamic_form.js")
public class DomesticBankTransfer {

    private static final Logger log = LoggerFactory.getLogger(DomesticBankTransfer.class);

    /**
     * Each name becomes a STRING_ARRAY parameter id and must equal a key that run reads with
     * params.get; its translation keys are built from it, so signature gives the
     * .param.signature.name and .param.signature.desc keys.
     */
    private static final String[] stringArrayParams = {
            "beneficiaryName",
            "beneficiaryAccountNumber",
            "principalAccountNumber",
            "paymentDetails",
            "ignoreField",
            "beneficiaryCityName",
            "signature",
            "processingType",
            "beneficiaryStreetName",
            "confirmationEmailAddress",
            "confirmationSmsNumber"
    };

    /**
     * Writes the built transfer list to the temporary file.
     */
    @Autowired
    private ElixirService elixirService;

    /**
     * Stores the written file as a new document under the given class and name.
     */
    @Autowired
    private ArchiveDocumentService archiveDocumentService;

    /**
     * amount and executionDate are declared as float and date arrays and are read back in run as
     * Double[] and LocalDate[]; the remaining parameters are added by the loop below.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder.id("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer")
                .name("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.desc")
                .category(Categories.PLUS_PEKAO_SA)
                .icon(DivanteIcon.MONEY)

                // parameters
                .parameter()
                .id("documentClassName")
                .name("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param.documentClassName.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param.documentClassName.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("documentName")
                .name("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param.documentName.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param.documentName.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("amount")
                .name("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param.amount.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param.amount.desc")
                .type(Types.FLOAT_ARRAY)
                .create()

                .parameter()
                .id("executionDate")
                .name("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param.executionDate.name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param.executionDate.desc")
                .type(Types.DATE_ARRAY)
                .create()
        ;
        // Registers the string-array parameters after the fixed ones, in the order of
        // stringArrayParams, each with translation keys derived from its id.
        Arrays.stream(stringArrayParams).forEach(key -> builder
                .parameter()
                .id(key)
                .name("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param." + key + ".name")
                .description("pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param." + key + ".desc")
                .type(Types.STRING_ARRAY)
                .create()
        );
    }


    /**
     * Both entry points share run; the Translator is used only to label fields in row validation
     * messages.
     */
    public void execute(Parameters params, WorkflowContext ctx, Translator tl) throws AcceptanceException {
        run(params, ctx, tl);
    }

    public void set(Parameters params, WorkflowContext ctx, Translator tl) throws AcceptanceException {
        run(params, ctx, tl);
    }

    private void run(Parameters params, WorkflowContext ctx, Translator t) throws AcceptanceException {
        // Collects every parameter array into one DTO, using the same ids that definition
        // registers, including those from stringArrayParams.
        DomesticBankTransferParametersDto dto = DomesticBankTransferParametersDto.builder()
                .amount(params.get("amount", Double[].class))
                .beneficiaryName(params.get("beneficiaryName", String[].class))
                .beneficiaryAccountNumber(params.get("beneficiaryAccountNumber", String[].class))
                .principalAccountNumber(params.get("principalAccountNumber", String[].class))
                .paymentDetails(params.get("paymentDetails", String[].class))
                .executionDate(params.get("executionDate", LocalDate[].class))
                .ignoreField(params.get("ignoreField", String[].class))
                .beneficiaryCityName(params.get("beneficiaryCityName", String[].class))
                .signature(params.get("signature", String[].class))
                .processingType(params.get("processingType", String[].class))
                .beneficiaryStreetName(params.get("beneficiaryStreetName", String[].class))
                .confirmationEmailAddress(params.get("confirmationEmailAddress", String[].class))
                .confirmationSmsNumber(params.get("confirmationSmsNumber", String[].class))
                .build();

        String documentName = params.get("documentName", String.class);
        String documentClassName = params.get("documentClassName", String.class);

        // Only the document name and the array lengths are checked before the temporary file is
        // made; field contents are checked row by row in buildBankTransferList.
        assertParameters(documentName, dto);

        TempFile temp = new TempFile();
        // The full transfer list is built before writing, so a row that fails validation stops the
        // run before the file is written or archived. The stream is closed before the finally
        // block deletes the file.
        try (InputStream is = temp.getInputStream()) {
            List<DomesticBankTransferDto> bankTransfers = buildBankTransferList(dto, t);
            elixirService.writeToFileDomesticTransfer(bankTransfers, temp.getFile());
            archiveDocumentService.addNewDocumentToArchive(documentClassName, documentName, is, ctx);
        } catch (IOException e) {
            // Any IOException from writing or archiving is reported with this fixed message.
            throw new AcceptanceException("IO Exception occurred");
        } finally {
            temp.delete();
        }
    }

    /**
     * Only the six arrays that every row needs are compared, so three amounts with two execution
     * dates are rejected here. The other string arrays are not compared and are read per row
     * through ParamUtils.getStringValue. An IllegalArgumentException is rethrown as an
     * AcceptanceException with the same message.
     */
    private void assertParameters(String documentName, DomesticBankTransferParametersDto dto) throws AcceptanceException {
        try {
            ParameterAssertions.assertDocumentName(documentName);
            ParameterAssertions.assertEqualArrayLength(
                    dto.getAmount(),
                    dto.getBeneficiaryName(),
                    dto.getBeneficiaryAccountNumber(),
                    dto.getPrincipalAccountNumber(),
                    dto.getPaymentDetails(),
                    dto.getExecutionDate()
            );
        } catch (IllegalArgumentException e) {
            throw new AcceptanceException(e.getMessage());
        }
    }

    /**
     * Produces one DomesticBankTransferDto per amount entry, in index order, so the length of
     * amount sets the row count. assertParameters has already matched the other required arrays to
     * that length, which keeps their direct indexing by i in range.
     */
    private List<DomesticBankTransferDto> buildBankTransferList(DomesticBankTransferParametersDto dto, Translator t) {
        String prefix = "pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer.param.";
        List<DomesticBankTransferDto> list = new LinkedList<>();
        IntStream.range(0, dto.getAmount().length)
                .forEach(i -> {
                    // Each check receives the translated label stored under the same key that
                    // definition uses for the parameter name, so a message names the field as the
                    // form shows it. The checks run before the row is added.
                    ElixirAssertions.assertAmount(dto.getAmount()[i], t.getMessage(prefix + "amount.name"));
                    ElixirAssertions.assertNotEmpty(dto.getBeneficiaryName()[i], t.getMessage(prefix + "beneficiaryName.name"));
                    ElixirAssertions.assertPolishAccountNumber(dto.getBeneficiaryAccountNumber()[i], t.getMessage(prefix + "beneficiaryAccountNumber.name"));
                    ElixirAssertions.assertPolishAccountNumber(dto.getPrincipalAccountNumber()[i], t.getMessage(prefix + "principalAccountNumber.name"));
                    ElixirAssertions.assertNotEmpty(dto.getPaymentDetails()[i], t.getMessage(prefix + "paymentDetails.name"));
                    ElixirAssertions.assertExecutionDate(dto.getExecutionDate()[i], t.getMessage(prefix + "executionDate.name"));

                    // Amount, both account numbers and execution date are copied unchanged after
                    // validation. Each text field passes through Formatter.substringAndReplace
                    // with its own numeric argument: 70 for beneficiary name and email, 140 for
                    // payment details and ignoreField, 35 for city and street, 20 for SMS number,
                    // 16 for signature and 2 for processing type. Signature and processing type
                    // also get character-range strings.
                    list.add(DomesticBankTransferDto.builder()
                            .amount(dto.getAmount()[i])
                            .beneficiaryName(Formatter.substringAndReplace(dto.getBeneficiaryName()[i], 70))
                            .beneficiaryAccountNumber(dto.getBeneficiaryAccountNumber()[i])
                            .principalAccountNumber(dto.getPrincipalAccountNumber()[i])
                            .paymentDetails(Formatter.substringAndReplace(dto.getPaymentDetails()[i], 140))
                            .executionDate(dto.getExecutionDate()[i])
                            .ignoreField(Formatter.substringAndReplace(ParamUtils.getStringValue(dto.getIgnoreField(), i), 140))
                            .beneficiaryCityName(Formatter.substringAndReplace(ParamUtils.getStringValue(dto.getBeneficiaryCityName(), i), 35))
                            .signature(Formatter.substringAndReplace(ParamUtils.getStringValue(dto.getSignature(), i), 16, "A-Za-z", "0-9"))
                            .processingType(Formatter.substringAndReplace(ParamUtils.getStringValue(dto.getProcessingType(), i), 2, "A-Za-z"))
                            .beneficiaryStreetName(Formatter.substringAndReplace(ParamUtils.getStringValue(dto.getBeneficiaryStreetName(), i), 35))
                            .confirmationEmailAddress(Formatter.substringAndReplace(ParamUtils.getStringValue(dto.getConfirmationEmailAddress(), i), 70))
                            .confirmationSmsNumber(Formatter.substringAndReplace(ParamUtils.getStringValue(dto.getConfirmationSmsNumber(), i), 20))
                            .build());
                });
        // The list keeps rows in input order, and writeToFileDomesticTransfer receives them in
        // that order.
        return list;
    }
}
