/*
 * Turns parallel arrays of ZUS payment data into one Elixir transfer file and stores that file in
 * the document archive. The platform reads the parameters from definition and then calls execute
 * or set, and both pass every argument unchanged to run. run validates the batch and builds one
 * BankTransfer per index, so element i of each array describes transfer i. ElixirService then
 * writes the transfers into a temporary file, which is archived under documentName plus
 * FILE_EXTENSION. The only shared state is the two injected services and the constant extension.
 */
package com.valdador.plugin.santander.elixir.duals;

import com.valdador.plugin.santander.Categories;
import com.valdador.plugin.santander.archive.service.PlusSantanderDocumentService;
import com.valdador.plugin.santander.assertions.ElixirAssertion;
import com.valdador.plugin.santander.elixir.builder.BankTransferBuilder;
import com.valdador.plugin.santander.elixir.dto.BankTransfer;
import com.valdador.plugin.santander.elixir.dto.ElixirZUSTitleDto;
import com.valdador.plugin.santander.elixir.service.ElixirService;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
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
import java.util.LinkedList;
import java.util.List;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("/scripts/dpwe/elixir/generate-zus-transfer-dual-dpwe.js")
public class ElixirZUSTransferDual {

    /**
     * Appended in run after documentName has been validated, so the name "march" is archived as
     * "march.pli".
     */
    private final String FILE_EXTENSION = ".pli";

    /**
     * Receives the finished file in run, where a fixed user name "admin" is passed instead of a
     * value taken from the context.
     */
    @Autowired
    private PlusSantanderDocumentService documentService;
    /**
     * Serializes the collected transfers into the temporary file, and run calls it once only after
     * every index has passed validation.
     */
    @Autowired
    private ElixirService elixirService;

    /**
     * Declares the component's id, message keys, category and icon, and seventeen parameters: two
     * strings for the archive target and fifteen arrays read index by index in run.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
       // Only referencePrincipals is marked optional(), which matches the null check run makes on
       // that array alone.
       builder.id("plusSantander.generate_zus_transfer_elixir.dual")
                .name("plusSantander.generate_zus_transfer_elixir.name")
                .description("plusSantander.generate_zus_transfer_elixir.desc")
                .category(new Category[]{Categories.PLUS_SANTANDER_INTEGRATOR})
                .icon(SilkIconPack.MONEY)
                .parameter()
                    .id("documentClassName")
                    .name("plusSantander.documentClassName.name")
                    .description("plusSantander.documentClassName.desc")
                    .type(Types.STRING).create()
                .parameter()
                    .id("documentName")
                    .name("plusSantander.documentName.name")
                    .description("plusSantander.documentName.desc")
                    .type(Types.STRING).create()
                .parameter()
                    .id("executionDateTransfer")
                    .name("plusSantander.executionDateTransfer.name")
                    .type(Types.DATE_ARRAY).create()
                .parameter()
                    .id("amount")
                    .name("plusSantander.amount.name")
                    .description("plusSantander.amount.desc")
                    .type(Types.FLOAT_ARRAY).create()
                .parameter()
                    .id("numberTheBillPrincipals")
                    .name("plusSantander.numberTheBillPrincipals.name")
                    .description("plusSantander.numberTheBillPrincipals.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("numberTheBillBeneficiary")
                    .name("plusSantander.numberTheBillBeneficiary.name")
                    .description("plusSantander.numberTheBillBeneficiary.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("nameAndAddressPrincipals")
                    .name("plusSantander.nameAndAddressPrincipals.name")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("nameAndAddressBeneficiary")
                    .name("plusSantander.nameAndAddressBeneficiary.name")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("payerNIP")
                    .name("plusSantander.payerNIP.name")
                    .description("plusSantander.payerNIP.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("complementaryIdentifierType")
                    .name("plusSantander.complementaryIdentifierType.name")
                    .description("plusSantander.complementaryIdentifierType.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("complementaryIdentifierPayer")
                    .name("plusSantander.complementaryIdentifierPayer.name")
                    .description("plusSantander.complementaryIdentifierPayer.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("depositType")
                    .name("plusSantander.depositType.name")
                    .description("plusSantander.depositType.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("statementYear")
                    .name("plusSantander.statementYear.name")
                    .description("plusSantander.statementYear.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("statementMonth")
                    .name("plusSantander.statementMonth.name")
                    .description("plusSantander.statementMonth.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("statementNumber")
                    .name("plusSantander.statementNumber.name")
                    .description("plusSantander.statementNumber.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("decisionNumberAgreementTitle")
                    .name("plusSantander.decisionNumberAgreementTitle.name")
                    .description("plusSantander.decisionNumberAgreementTitle.desc")
                    .type(Types.STRING_ARRAY).create()
                .parameter()
                    .id("referencePrincipals")
                    .name("plusSantander.referencePrincipals.name")
                    .description("plusSantander.referencePrincipals.desc")
                    .type(Types.STRING_ARRAY).optional().create();
    }

    /**
     * Does nothing but delegate to run, so changes to validation or output belong in run and
     * affect this method and set alike.
     */
    public void execute(@Param String documentClassName,
                        @Param String documentName,
                        @Param LocalDate[] executionDateTransfer,
                        @Param Double[] amount,
                        @Param String[] numberTheBillPrincipals,
                        @Param String[] numberTheBillBeneficiary,
                        @Param String[] nameAndAddressPrincipals,
                        @Param String[] nameAndAddressBeneficiary,
                        @Param String[] referencePrincipals,
                        @Param String[] payerNIP,
                        @Param String[] complementaryIdentifierType,
                        @Param String[] complementaryIdentifierPayer,
                        @Param String[] depositType,
                        @Param String[] statementYear,
                        @Param String[] statementMonth,
                        @Param String[] statementNumber,
                        @Param String[] decisionNumberAgreementTitle,
                        WorkflowContext context) throws IOException {
        run(documentClassName, documentName, executionDateTransfer, amount, numberTheBillPrincipals,
                numberTheBillBeneficiary, nameAndAddressPrincipals, nameAndAddressBeneficiary,
                referencePrincipals, payerNIP, complementaryIdentifierType, complementaryIdentifierPayer,
                depositType, statementYear, statementMonth, statementNumber,
                decisionNumberAgreementTitle, context);
    }

    /**
     * Mirrors execute argument for argument, so the component gives the same result whichever
     * entry point the workflow invokes.
     */
    public void set(@Param String documentClassName,
                    @Param String documentName,
                    @Param LocalDate[] executionDateTransfer,
                    @Param Double[] amount,
                    @Param String[] numberTheBillPrincipals,
                    @Param String[] numberTheBillBeneficiary,
                    @Param String[] nameAndAddressPrincipals,
                    @Param String[] nameAndAddressBeneficiary,
                    @Param String[] referencePrincipals,
                    @Param String[] payerNIP,
                    @Param String[] complementaryIdentifierType,
                    @Param String[] complementaryIdentifierPayer,
                    @Param String[] depositType,
                    @Param String[] statementYear,
                    @Param String[] statementMonth,
                    @Param String[] statementNumber,
                    @Param String[] decisionNumberAgreementTitle,
                    WorkflowContext context) throws IOException {
        run(documentClassName, documentName, executionDateTransfer, amount, numberTheBillPrincipals,
                numberTheBillBeneficiary, nameAndAddressPrincipals, nameAndAddressBeneficiary,
                referencePrincipals, payerNIP, complementaryIdentifierType, complementaryIdentifierPayer,
                depositType, statementYear, statementMonth, statementNumber,
                decisionNumberAgreementTitle, context);
    }

    /**
     * Works in three stages in a fixed order: validate, build, then write and archive. Any
     * IllegalArgumentException from the checks ends the call before the temporary file is created,
     * so a bad batch never reaches the archive.
     */
    private void run(String documentClassName,
                     String documentName,
                     LocalDate[] executionDateTransfer,
                     Double[] amount,
                     String[] numberTheBillPrincipals,
                     String[] numberTheBillBeneficiary,
                     String[] nameAndAddressPrincipals,
                     String[] nameAndAddressBeneficiary,
                     String[] referencePrincipals,
                     String[] payerNIP,
                     String[] complementaryIdentifierType,
                     String[] complementaryIdentifierPayer,
                     String[] depositType,
                     String[] statementYear,
                     String[] statementMonth,
                     String[] statementNumber,
                     String[] decisionNumberAgreementTitle,
                     WorkflowContext context) throws IOException {
        // Checked before the arrays and before FILE_EXTENSION is appended, so an unusable name
        // fails without any array being read.
        ElixirAssertion.assertDocumentName(documentName);
        // Compares amount and the four account and name arrays, plus referencePrincipals when it
        // is not null, against the length of executionDateTransfer. For example, three dates with
        // two amounts throw here, before the loop.
        assertParameterLength(executionDateTransfer, amount, numberTheBillPrincipals, numberTheBillBeneficiary,
                nameAndAddressPrincipals, nameAndAddressBeneficiary, referencePrincipals);

        // Collects the transfers in index order for the single writeToFile call.
        List<BankTransfer> bankTransfers = new LinkedList<>();
        // The length of executionDateTransfer sets the batch size. With empty arrays the loop
        // never runs, and an empty list still goes on to writeToFile and the archive.
        for (int index = 0; index < executionDateTransfer.length; index++) {
            // The title DTO is built before the checks because assertTransferParameters validates
            // it together with the plain fields of the same index.
            ElixirZUSTitleDto elixirZusTitleDto = ElixirZUSTitleDto.builder()
                    .payerNIP(payerNIP[index])
                    .complementaryIdentifierType(complementaryIdentifierType[index])
                    .complementaryIdentifierPayer(complementaryIdentifierPayer[index])
                    .depositType(depositType[index])
                    .statementYear(statementYear[index])
                    .statementMonth(statementMonth[index])
                    .statementNumber(statementNumber[index])
                    .decisionNumberAgreementTitle(decisionNumberAgreementTitle[index])
                    .build();
            // Validation runs for each index before its transfer is added, so the first bad index
            // aborts the whole batch rather than skipping that one entry.
            assertTransferParameters(executionDateTransfer, amount, numberTheBillPrincipals, numberTheBillBeneficiary,
                    nameAndAddressPrincipals, nameAndAddressBeneficiary, elixirZusTitleDto, index);
            // When the whole referencePrincipals array is null, each transfer gets a null
            // reference; otherwise it gets the element at the same index.
            bankTransfers.add(
                    BankTransferBuilder.buildZUSTransfer(executionDateTransfer[index], amount[index],
                            numberTheBillPrincipals[index], numberTheBillBeneficiary[index],
                            nameAndAddressPrincipals[index], nameAndAddressBeneficiary[index],
                            referencePrincipals != null ? referencePrincipals[index] : null, elixirZusTitleDto))
            ;
        }

        // Created only after every transfer has been built, so a validation failure leaves no
        // temporary file behind.
        TempFile tempFile = new TempFile();
        // The whole list is written in one call, so the archive receives a single file holding
        // every transfer of the batch.
        elixirService.writeToFile(bankTransfers, tempFile.getFile());
        // try-with-resources closes the stream before the finally block runs, so the file is no
        // longer being read when it is deleted.
        try(InputStream inputStream = tempFile.getInputStream()){
            // Stores the file in documentClassName under documentName with the extension added,
            // for example "march.pli".
            documentService.addNewDocumentToArchive(documentClassName, documentName + FILE_EXTENSION,
                    inputStream, context, "admin");
        } finally {
            // Runs whether archiving succeeds or throws, so a failed upload still removes the
            // temporary file.
            tempFile.delete();
        }
    }

    /**
     * Throws one IllegalArgumentException when any compared array differs in length from
     * executionDateTransfer. A null referencePrincipals is accepted because that parameter is
     * optional.
     */
    private void assertParameterLength(LocalDate[] executionDateTransfer,
                                       Double[] amount,
                                       String[] numberTheBillPrincipals,
                                       String[] numberTheBillBeneficiary,
                                       String[] nameAndAddressPrincipals,
                                       String[] nameAndAddressBeneficiary,
                                       String[] referencePrincipals) {
        // executionDateTransfer is the reference length because run's loop is bounded by it.
        int lengthArray = executionDateTransfer.length;
        if (amount.length != lengthArray ||
                numberTheBillPrincipals.length != lengthArray || numberTheBillBeneficiary.length != lengthArray ||
                nameAndAddressPrincipals.length != lengthArray || nameAndAddressBeneficiary.length != lengthArray ||
                (referencePrincipals != null && referencePrincipals.length != lengthArray)) {
            // The message does not say which array differs, so a caller has to compare the lengths
            // itself.
            throw new IllegalArgumentException("Array parameters do not have the same length");
        }
    }

    /**
     * Runs the ElixirAssertion checks for one index and rethrows any IllegalArgumentException with
     * the index added, keeping the original as its cause. For example, a rejected amount at index
     * 2 surfaces as "Transfer details 2 are incorrect".
     */
    private void assertTransferParameters(LocalDate[] executionDateTransfer, Double[] amount,
                                          String[] numberTheBillPrincipals, String[] numberTheBillBeneficiary,
                                          String[] nameAndAddressPrincipals, String[] nameAndAddressBeneficiary,
                                          ElixirZUSTitleDto elixirZusTitleDto, int index) {
        try {
            // The checks run in sequence and the first failure stops them, so only one problem per
            // index is reported.
            ElixirAssertion.assertExecutionDateTransfer(executionDateTransfer[index]);
            ElixirAssertion.assertAmount(amount[index]);
            ElixirAssertion.assertNumberTheBillPrincipals(numberTheBillPrincipals[index]);
            ElixirAssertion.assertNumberTheBillBeneficiary(numberTheBillBeneficiary[index]);
            ElixirAssertion.assertNameAndAddressPrincipals(nameAndAddressPrincipals[index]);
            ElixirAssertion.assertNameAndAddressBeneficiary(nameAndAddressBeneficiary[index]);
            // The ZUS-specific fields are checked together through the DTO built in run, not one
            // by one here.
            ElixirAssertion.assertZUSDetailsPayments(elixirZusTitleDto);
        } catch (IllegalArgumentException iae) {
            // Wrapping adds the position in the batch while the cause keeps the detail from the
            // failed assertion.
            throw new IllegalArgumentException("Transfer details " + index + " are incorrect", iae);
        }
    }
}
