/*
 * Workflow application that takes per-transfer data as parallel arrays, builds one international
 * transfer from a header and a list of transfer details, and writes it through MT103FileService
 * into a temporary file. That file is then stored in the archive under the given document class,
 * with the document name plus a .pla suffix. Both entry points run the same steps. Element i of
 * every array describes transfer i, so the length-checked arrays must all be equal in length;
 * arrays outside that check may be shorter and yield null for missing positions. The temporary
 * file is removed once the archive call ends.
 */
package com.valdador.plugin.santander.mt103.duals;

import com.valdador.plugin.santander.Categories;
import com.valdador.plugin.santander.archive.service.PlusSantanderDocumentService;
import com.valdador.plugin.santander.mt103.model.AllocationCostsType;
import com.valdador.plugin.santander.mt103.model.HeaderDetails;
import com.valdador.plugin.santander.mt103.model.InternationalTransfer;
import com.valdador.plugin.santander.mt103.model.TransferDetails;
import com.valdador.plugin.santander.mt103.services.MT103FileService;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.TempFile;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("/scripts/dpwe/mt103/generate-international_transfer-dual-dpwe.js")
public class MT103GeneratorDual {

    /**
     * Passed as the final argument of addNewDocumentToArchive for every archived file.
     */
    public static final String ADMIN = "admin";
    /**
     * Appended to documentName both for the header's file name and for the archived document name,
     * so the two stay identical.
     */
    private static final String FILE_EXTENSION = ".pla";

    @Autowired
    private MT103FileService fileService;
    @Autowired
    private PlusSantanderDocumentService documentService;

    /**
     * Registers the application under its id, with message keys for name and description, and
     * declares every input parameter. Parameters without optional() must be supplied; the optional
     * ones are swiftPrincipal, principalReferenceArray, bilLFeesArray,
     * codeCountryBankBeneficiaryArray and nameAndAddressBankBeneficiaryArray. Declared types must
     * match the casts in buildTransferDetails: currencyDateArray is read as LocalDate[], the two
     * amount arrays as Double[], and the rest as String[].
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id("plusSantander.generate_international_transfer_mt103.dual")
                .name("plusSantander.generate_international_transfer_mt103.name")
                .description("plusSantander.generate_international_transfer_mt103.desc")
                .category(Categories.PLUS_SANTANDER_INTEGRATOR)
                .icon(SilkIconPack.MONEY)
                .parameter()
                .id("documentClassName").name("plusSantander.documentClassName.name")
                .description("plusSantander.documentClassName.desc").type(Types.STRING).create()
                .parameter()
                .id("documentName").name("plusSantander.documentName.name")
                .description("plusSantander.documentName.desc").type(Types.STRING).create()
                .parameter()
                .id("fileRef").name("plusSantander.fileRef.name")
                .description("plusSantander.fileRef.desc").type(Types.STRING).create()
                .parameter()
                .id("swiftPrincipal").name("plusSantander.swiftPrincipal.name")
                .description("plusSantander.swiftPrincipal.desc").type(Types.STRING).optional().create()
                .parameter()
                .id("nameAndAddressPrincipal").name("plusSantander.nameAndAddressPrincipal.name")
                .description("plusSantander.nameAndAddressPrincipal.desc").type(Types.STRING).create()


                //Transaction Details Parameters
                .parameter()
                .id("numberClearingBankPrincipalArray").name("plusSantander.numberClearingBankPrincipalArray.name")
                .description("plusSantander.numberClearingBankPrincipalArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("numberBankBeneficiaryArray").name("plusSantander.numberBankBeneficiaryArray.name")
                .description("plusSantander.numberBankBeneficiaryArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("principalReferenceArray").name("plusSantander.principalReferenceArray.name")
                .description("plusSantander.principalReferenceArray.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter()
                .id("currencyDateArray").name("plusSantander.currencyDateArray.name")
                .description("plusSantander.currencyDateArray.desc").type(Types.DATE_ARRAY).create()
                .parameter()
                .id("currencyCodeArray").name("plusSantander.currencyCodeArray.name")
                .description("plusSantander.currencyCodeArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("currencyAmountArray").name("plusSantander.currencyAmountArray.name")
                .description("plusSantander.currencyAmountArray.desc").type(Types.FLOAT_ARRAY).create()
                .parameter()
                .id("billPrincipalsArray").name("plusSantander.billPrincipalsArray.name")
                .description("plusSantander.billPrincipalsArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("nameAndAddressPrincipalArray").name("plusSantander.nameAndAddressPrincipalArray.name")
                .description("plusSantander.nameAndAddressPrincipalArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("bilLFeesArray").name("plusSantander.bilLFeesArray.name")
                .description("plusSantander.bilLFeesArray.desc").type(Types.STRING_ARRAY).optional().create()

                //Transactions Details
                .parameter()
                .id("baseCurrencyCodeArray").name("plusSantander.baseCurrencyCodeArray.name")
                .description("plusSantander.baseCurrencyCodeArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("baseCurrencyAmountArray").name("plusSantander.baseCurrencyAmountArray.name")
                .description("plusSantander.baseCurrencyAmountArray.desc").type(Types.FLOAT_ARRAY).create()
                .parameter()
                .id("codeCountryBeneficiaryArray").name("plusSantander.codeCountryBeneficiaryArray.name")
                .description("plusSantander.codeCountryBeneficiaryArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("codeCountryBankBeneficiaryArray").name("plusSantander.codeCountryBankBeneficiaryArray.name")
                .description("plusSantander.codeCountryBankBeneficiaryArray.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter()
                .id("nameAndAddressBankBeneficiaryArray").name("plusSantander.nameAndAddressBankBeneficiaryArray.name")
                .description("plusSantander.nameAndAddressBankBeneficiaryArray.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter()
                .id("numberBankAccountBeneficiaryArray").name("plusSantander.numberBankAccountBeneficiaryArray.name")
                .description("plusSantander.numberBankAccountBeneficiaryArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("nameAndAdresBeneficiaryArray").name("plusSantander.nameAndAdresBeneficiaryArray.name")
                .description("plusSantander.nameAndAdresBeneficiaryArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("transactionTitleArray").name("plusSantander.transactionTitleArray.name")
                .description("plusSantander.transactionTitleArray.desc").type(Types.STRING_ARRAY).create()
                .parameter()
                .id("clearanceCostsArray").name("plusSantander.clearanceCostsArray.name")
                .description("plusSantander.clearanceCostsArray.desc").type(Types.STRING_ARRAY).create();
    }

    /**
     * Both execute and set delegate to run, so the file is generated and archived the same way
     * whichever entry point is called; any IOException reaches the caller.
     */
    public void execute(Parameters parameters, WorkflowContext context) throws IOException {
        run(parameters, context);
    }

    public void set(Parameters parameters, WorkflowContext context) throws IOException {
        run(parameters, context);
    }

    /**
     * Order matters: header and details are built first, so invalid array input throws before the
     * TempFile is constructed, and the file is fully written before it is reopened for the archive
     * call.
     */
    private void run(Parameters parameters, WorkflowContext context) throws IOException {
        HeaderDetails header = buildHeader(parameters);
        List<TransferDetails> transferDetails = buildTransferDetails(parameters);
        InternationalTransfer internationalTransfer = new InternationalTransfer(header, transferDetails);
        // The same TempFile provides the file written below and the input stream read back for
        // archiving.
        TempFile tempFile = new TempFile();
        fileService.writeToFile(internationalTransfer, tempFile.getFile());
        // Try-with-resources closes the stream first, then the finally block deletes the temporary
        // file, whether archiving succeeds or throws.
        try (InputStream inputStream = tempFile.getInputStream()) {
            String documentClassName = parameters.get("documentClassName", String.class);
            String documentName = parameters.get("documentName", String.class);
            // The archived name is documentName plus .pla, so "batch" becomes "batch.pla",
            // matching the header's fileName.
            documentService.addNewDocumentToArchive(documentClassName, documentName + FILE_EXTENSION, inputStream, context, ADMIN);
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Checksum and transfer count are set to zero here and not derived from the transfer details;
     * the principal's bank comes from the optional swiftPrincipal and may be absent.
     */
    private HeaderDetails buildHeader(Parameters parameters) {
        return HeaderDetails.builder().fileReference(parameters.get("fileRef", String.class))
                .checksum(0.00)
                .transferCount(0)
                .bankOfPrincipal(parameters.get("swiftPrincipal", String.class))
                .nameAndAddressPrincipal(parameters.get("nameAndAddressPrincipal", String.class))
                .fileName(parameters.get("documentName", String.class) + FILE_EXTENSION)
                .build();
    }

    /**
     * Reads eighteen array parameters and zips them by index into one TransferDetails per
     * transfer. Thirteen arrays are checked for equal length. principalReferenceArray,
     * bilLFeesArray, codeCountryBeneficiaryArray, codeCountryBankBeneficiaryArray and
     * nameAndAddressBankBeneficiaryArray are not checked, and the bounds-guarded helper gives null
     * past their end.
     */
    private List<TransferDetails> buildTransferDetails(Parameters parameters) {
        String[] numberClearingBankPrincipalArray = parameters.get("numberClearingBankPrincipalArray", String[].class);
        String[] numberBankBeneficiaryArray = parameters.get("numberBankBeneficiaryArray", String[].class);
        String[] principalReferenceArray = parameters.get("principalReferenceArray", String[].class);
        LocalDate[] currencyDateArray = parameters.get("currencyDateArray", LocalDate[].class);
        String[] currencyCodeArray = parameters.get("currencyCodeArray", String[].class);
        Double[] currencyAmountArray = parameters.get("currencyAmountArray", Double[].class);
        String[] nameAndAddressPrincipalArray = parameters.get("nameAndAddressPrincipalArray", String[].class);
        String[] billPrincipalsArray = parameters.get("billPrincipalsArray", String[].class);
        String[] bilLFeesArray = parameters.get("bilLFeesArray", String[].class);
        String[] baseCurrencyCodeArray = parameters.get("baseCurrencyCodeArray", String[].class);
        Double[] baseCurrencyAmountArray = parameters.get("baseCurrencyAmountArray", Double[].class);
        String[] codeCountryBeneficiaryArray = parameters.get("codeCountryBeneficiaryArray", String[].class);
        String[] codeCountryBankBeneficiaryArray = parameters.get("codeCountryBankBeneficiaryArray", String[].class);
        String[] nameAndAddressBankBeneficiaryArray = parameters.get("nameAndAddressBankBeneficiaryArray", String[].class);
        String[] numberBankAccountBeneficiaryArray = parameters.get("numberBankAccountBeneficiaryArray", String[].class);
        String[] nameAndAdresBeneficiaryArray = parameters.get("nameAndAdresBeneficiaryArray", String[].class);
        String[] transactionTitleArray = parameters.get("transactionTitleArray", String[].class);
        String[] clearanceCostsArray = parameters.get("clearanceCostsArray", String[].class);

        List<TransferDetails> result = new LinkedList<>();
        // The loop bound comes from the first array, which the check below ties to the twelve
        // other checked arrays. With three transfers, each checked array holds three entries, and
        // an unchecked array of one entry supplies a value only for transfer 0.
        int maxLength = numberClearingBankPrincipalArray.length;

        boolean isTheSameLength = checkEqualsArraysLength(numberClearingBankPrincipalArray, numberBankBeneficiaryArray,
                currencyDateArray, currencyCodeArray, currencyAmountArray, billPrincipalsArray, nameAndAddressPrincipalArray,
                baseCurrencyCodeArray, baseCurrencyAmountArray, numberBankAccountBeneficiaryArray, nameAndAdresBeneficiaryArray,
                transactionTitleArray, clearanceCostsArray);
        // A mismatch aborts the whole batch before any detail is built, so nothing is written or
        // archived.
        if (!isTheSameLength) {
            throw new IllegalArgumentException("Arrays parameters is not the same length");
        }
        // With zero-length arrays the loop does not run and an empty list is returned.
        for (int transactionNumber = 0; transactionNumber < maxLength; ++transactionNumber) {

            // A missing or blank optional reference or fee account is stored as an empty string
            // rather than null.
            String transactionRef = getValueFromArray(transactionNumber, principalReferenceArray);
            String bilLFees = getValueFromArray(transactionNumber, bilLFeesArray);
            // Each builder call takes element transactionNumber from its array. The clearance cost
            // text must exactly equal an AllocationCostsType constant name, since Enum.valueOf
            // throws IllegalArgumentException for any other text and NullPointerException for
            // null.
            TransferDetails transferDetail = TransferDetails.builder()
                    .numberClearingBankPrincipal(getValueFromArray(transactionNumber, numberClearingBankPrincipalArray))
                    .codeSWIFTBankBeneficiary(getValueFromArray(transactionNumber, numberBankBeneficiaryArray))
                    .principalReference(StringUtils.isNotBlank(transactionRef) ? transactionRef : "")
                    .currencyDate(getValueFromArray(transactionNumber, currencyDateArray))
                    .currencyCode(getValueFromArray(transactionNumber, currencyCodeArray))
                    .currencyAmount(getValueFromArray(transactionNumber, currencyAmountArray))
                    .nameAndAddressPrincipal(getValueFromArray(transactionNumber, nameAndAddressPrincipalArray))
                    .billPrincipals(getValueFromArray(transactionNumber, billPrincipalsArray))
                    .billFees(StringUtils.isNotBlank(bilLFees) ? bilLFees : "")
                    .baseCurrencyCode(getValueFromArray(transactionNumber, baseCurrencyCodeArray))
                    .baseCurrencyAmount(getValueFromArray(transactionNumber, baseCurrencyAmountArray))
                    .codeCountryBeneficiary(getValueFromArray(transactionNumber, codeCountryBeneficiaryArray))
                    .codeCountryBankBeneficiary(getValueFromArray(transactionNumber, codeCountryBankBeneficiaryArray))
                    .nameAndAddressBankBeneficiary(getValueFromArray(transactionNumber, nameAndAddressBankBeneficiaryArray))
                    .numberBankAccountBeneficiary(getValueFromArray(transactionNumber, numberBankAccountBeneficiaryArray))
                    .nameAndAdresBeneficiary(getValueFromArray(transactionNumber, nameAndAdresBeneficiaryArray))
                    .transactionTitle(getValueFromArray(transactionNumber, transactionTitleArray))
                    .allocationCosts(AllocationCostsType.valueOf(getValueFromArray(transactionNumber, clearanceCostsArray)))
                    .build();
            // LinkedList keeps insertion order, so transfers appear in the same order as the input
            // arrays.
            result.add(transferDetail);
        }
        return result;
    }

    /**
     * Returns null for an index outside the array instead of throwing, which lets shorter arrays
     * stand in for absent values. The array itself must not be null, because its length is read.
     */
    private <T> T getValueFromArray(int index, T[] array) {
        if (index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }

    /**
     * With no arrays it returns true; otherwise each length is compared with the first, so lengths
     * 3, 3 and 2 give false. A null array throws when its length is read, and the Boolean result
     * is unboxed by the caller's if.
     */
    private Boolean checkEqualsArraysLength(Object[]... arrays) {
        if (arrays.length < 1) {
            return true;
        }
        int expectLength = arrays[0].length;
        return Arrays.stream(arrays).noneMatch(array -> array.length != expectLength);
    }

}
