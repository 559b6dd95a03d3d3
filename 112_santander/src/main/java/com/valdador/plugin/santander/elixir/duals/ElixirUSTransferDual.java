/*
 * Builds a batch of US transfer records from parallel array parameters, writes them to a temporary
 * file through ElixirService, and stores that file in the document archive. definition registers
 * the component's id, labels and parameters with the workflow builder. execute and set both hand
 * every argument unchanged to the private run, so the two entry points behave the same. run checks
 * the document name and the array lengths, then validates and builds one BankTransfer per index,
 * so position i in every array describes the same transfer. The temporary file is deleted once the
 * archiving block ends, whether or not archiving succeeds.
 */
package com.valdador.plugin.santander.elixir.duals;

import static com.valdador.plugin.santander.assertions.ElixirAssertion.assertAmount;
import static com.valdador.plugin.santander.assertions.ElixirAssertion.assertDocumentName;
import static com.valdador.plugin.santander.assertions.ElixirAssertion.assertExecutionDateTransfer;
import static com.valdador.plugin.santander.assertions.ElixirAssertion.assertNameAndAddressBeneficiary;
import static com.valdador.plugin.santander.assertions.ElixirAssertion.assertNameAndAddressPrincipals;
import static com.valdador.plugin.santander.assertions.ElixirAssertion.assertNumberTheBillBeneficiary;
import static com.valdador.plugin.santander.assertions.ElixirAssertion.assertNumberTheBillPrincipals;
import static com.valdador.plugin.santander.assertions.ElixirAssertion.assertUSDetailsPayments;

import com.valdador.plugin.santander.Categories;
import com.valdador.plugin.santander.archive.service.PlusSantanderDocumentService;
import com.valdador.plugin.santander.elixir.builder.BankTransferBuilder;
import com.valdador.plugin.santander.elixir.dto.BankTransfer;
import com.valdador.plugin.santander.elixir.service.ElixirService;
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

/**
 * Marked both as an application and as a variable setter, which is why the class exposes both an
 * execute and a set method with identical signatures; the form script path points at the
 * client-side script used with this component's form.
 */
@Application
@VariableSetter
@ComponentsFormScript("/scripts/dpwe/elixir/generate-us-transfer-dual-dpwe.js")
public class ElixirUSTransferDual {

    /**
     * Passed as the last argument of addNewDocumentToArchive for every archived file; public, so
     * other code can refer to the same value.
     */
    public static final String ADMIN = "admin";
    /**
     * Appended to the supplied document name to form the archived file name, for example "march"
     * becomes "march.pli".
     */
    private static final String FILE_EXTENSION = ".pli";

    /**
     * Receives the finished file as an input stream and stores it under the given document class
     * and name.
     */
    @Autowired
    private PlusSantanderDocumentService documentService;

    /**
     * Serialises the built list of transfers into the temporary file.
     */
    @Autowired
    private ElixirService elixirService;

    /**
     * Declares the component's metadata and parameter list to the workflow framework through the
     * fluent builder.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Each parameter id matches the name of a @Param argument of execute and set. Only
        // referencePrincipals and identificationCommitment are marked optional; the rest are
        // declared without optional(). documentClassName and documentName are single strings,
        // while every other parameter is an array with one entry per transfer.
        builder.id("plusSantander.generate_us_transfer_elixir.dual")
                .name("plusSantander.generate_us_transfer_elixir.name")
                .description("plusSantander.generate_us_transfer_elixir.desc")
                .category(Categories.PLUS_SANTANDER_INTEGRATOR)
                .icon(SilkIconPack.MONEY)
                .parameter().id("documentClassName").name("plusSantander.documentClassName.name").description("plusSantander.documentClassName.desc").type(Types.STRING).create()
                .parameter().id("documentName").name("plusSantander.documentName.name").description("plusSantander.documentName.desc").type(Types.STRING).create()
                .parameter().id("executionDateTransfer").name("plusSantander.executionDateTransfer.name").type(Types.DATE_ARRAY).create()
                .parameter().id("amount").name("plusSantander.amount.name").description("plusSantander.amount.desc").type(Types.FLOAT_ARRAY).create()
                .parameter().id("numberTheBillPrincipals").name("plusSantander.numberTheBillPrincipals.name").description("plusSantander.numberTheBillPrincipals.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("numberTheBillBeneficiary").name("plusSantander.numberTheBillBeneficiary.name").description("plusSantander.numberTheBillBeneficiary.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("nameAndAddressPrincipals").name("plusSantander.nameAndAddressPrincipals.name").type(Types.STRING_ARRAY).create()
                .parameter().id("nameAndAddressBeneficiary").name("plusSantander.nameAndAddressBeneficiary.name").type(Types.STRING_ARRAY).create()
                .parameter().id("referencePrincipals").name("plusSantander.referencePrincipals.name").description("plusSantander.referencePrincipals.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("typeIdentifier").name("plusSantander.typeIdentifier.name").description("plusSantander.typeIdentifier.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("contentIdentifier").name("plusSantander.contentIdentifier.name").description("plusSantander.contentIdentifier.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("periodYear").name("plusSantander.periodYear.name").description("plusSantander.periodYear.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("periodTypeAndNumber").name("plusSantander.periodTypeAndNumber.name").description("plusSantander.periodTypeAndNumber.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("symbolFormOrPayment").name("plusSantander.symbolFormOrPayment.name").description("plusSantander.symbolFormOrPayment.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("identificationCommitment")
                .name("plusSantander.identificationCommitment.name")
                .description("plusSantander.identificationCommitment.desc")
                .type(Types.STRING_ARRAY)
                .optional().create()
        ;
    }

    /**
     * Entry point used when the component runs as an action; all work happens in run.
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
                        @Param String[] typeIdentifier,
                        @Param String[] contentIdentifier,
                        @Param String[] periodYear,
                        @Param String[] periodTypeAndNumber,
                        @Param String[] symbolFormOrPayment,
                        @Param String[] identificationCommitment,
                        WorkflowContext context) throws IOException {
        run(documentClassName, documentName, executionDateTransfer, amount, numberTheBillPrincipals, numberTheBillBeneficiary, nameAndAddressPrincipals, nameAndAddressBeneficiary, referencePrincipals, typeIdentifier, contentIdentifier, periodYear, periodTypeAndNumber, symbolFormOrPayment, identificationCommitment, context);
    }

    /**
     * Entry point used by the variable-setter role; it takes the same arguments as execute and
     * delegates to the same run, so a change in behaviour belongs in run.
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
                    @Param String[] typeIdentifier,
                    @Param String[] contentIdentifier,
                    @Param String[] periodYear,
                    @Param String[] periodTypeAndNumber,
                    @Param String[] symbolFormOrPayment,
                    @Param String[] identificationCommitment,
                    WorkflowContext context) throws IOException {
        run(documentClassName, documentName, executionDateTransfer, amount, numberTheBillPrincipals, numberTheBillBeneficiary, nameAndAddressPrincipals, nameAndAddressBeneficiary, referencePrincipals, typeIdentifier, contentIdentifier, periodYear, periodTypeAndNumber, symbolFormOrPayment, identificationCommitment, context);
    }

    /**
     * Validates the inputs, builds one BankTransfer per index, writes the whole batch to one file
     * and archives it under documentName plus the file extension.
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
                     String[] typeIdentifier,
                     String[] contentIdentifier,
                     String[] periodYear,
                     String[] periodTypeAndNumber,
                     String[] symbolFormOrPayment,
                     String[] identificationCommitment,
                     WorkflowContext context) throws IOException {
        // documentClassName można nie sprawdzać
        assertDocumentName(documentName);
        // Only these seven arrays are compared. The US detail arrays and identificationCommitment
        // are simply indexed in the loop, so they must be at least as long as
        // executionDateTransfer.
        assertParameterLength(executionDateTransfer, amount, numberTheBillPrincipals, numberTheBillBeneficiary, nameAndAddressPrincipals, nameAndAddressBeneficiary, referencePrincipals);

        // Transfers are appended in input index order, so the written file lists them in the order
        // the arrays supply them.
        List<BankTransfer> bankTransfers = new LinkedList<>();
        BankTransfer bankTransfer;

        // The loop bound comes from executionDateTransfer, which assertParameterLength used as the
        // reference length. With empty arrays no transfer is built, but an empty list is still
        // written and archived.
        for (int i = 0; i < executionDateTransfer.length; i++) {
            // Every field of entry i is checked before that entry is built. An invalid entry
            // aborts the whole batch before anything is written to the file.
            assertTransferParameters(executionDateTransfer, amount, numberTheBillPrincipals, numberTheBillBeneficiary, nameAndAddressPrincipals, nameAndAddressBeneficiary, typeIdentifier, contentIdentifier, periodYear, periodTypeAndNumber, symbolFormOrPayment, i);
            // An absent optional array yields null for that field in every transfer, instead of
            // failing on the index.
            bankTransfer = BankTransferBuilder.buildUSTransfer(executionDateTransfer[i], amount[i], numberTheBillPrincipals[i], numberTheBillBeneficiary[i], nameAndAddressPrincipals[i], nameAndAddressBeneficiary[i], referencePrincipals != null ? referencePrincipals[i] : null, typeIdentifier[i], contentIdentifier[i], periodYear[i], periodTypeAndNumber[i], symbolFormOrPayment[i], identificationCommitment != null ? identificationCommitment[i] : null);
            bankTransfers.add(bankTransfer);
        }

        // The batch goes through a temporary file because the archive service takes its content as
        // an input stream.
        TempFile tempFile = new TempFile();
        // Runs before the try block, so the file is complete before any stream is opened on it.
        elixirService.writeToFile(bankTransfers, tempFile.getFile());
        // try-with-resources closes the stream before the finally block deletes the file.
        try (InputStream inputStream = tempFile.getInputStream()) {
            // The archived name is documentName plus ".pli"; documentClassName is passed through
            // without any check.
            documentService.addNewDocumentToArchive(documentClassName, documentName + FILE_EXTENSION, inputStream, context, ADMIN);
        } finally {
            // Runs even when archiving throws, so the temporary file is not left behind in that
            // case.
            tempFile.delete();
        }
    }

    /**
     * Uses the length of executionDateTransfer as the reference. For example, three dates and two
     * amounts fail here with IllegalArgumentException. A null required array throws
     * NullPointerException when its length is read, while a null referencePrincipals is accepted.
     */
    private void assertParameterLength(LocalDate[] executionDateTransfer,
                                       Double[] amount,
                                       String[] numberTheBillPrincipals,
                                       String[] numberTheBillBeneficiary,
                                       String[] nameAndAddressPrincipals,
                                       String[] nameAndAddressBeneficiary,
                                       String[] referencePrincipals) {
        int lengthArray = executionDateTransfer.length;
        if (amount.length != lengthArray
                || numberTheBillPrincipals.length != lengthArray
                || numberTheBillBeneficiary.length != lengthArray
                || nameAndAddressPrincipals.length != lengthArray
                || nameAndAddressBeneficiary.length != lengthArray
                || (referencePrincipals != null && referencePrincipals.length != lengthArray)
        ) {
            throw new IllegalArgumentException("Array parameters do not have the same length");
        }
    }

    /**
     * Runs the field checks for one index in a fixed order, so the first invalid field stops the
     * checks and becomes the reported cause.
     */
    private void assertTransferParameters(LocalDate[] executionDateTransfer,
                                          Double[] amount,
                                          String[] numberTheBillPrincipals,
                                          String[] numberTheBillBeneficiary,
                                          String[] nameAndAddressPrincipals,
                                          String[] nameAndAddressBeneficiary,
                                          String[] typeIdentifier,
                                          String[] contentIdentifier,
                                          String[] periodYear,
                                          String[] periodTypeAndNumber,
                                          String[] symbolFormOrPayment,
                                          int i) {
        // Only IllegalArgumentException is caught and rewrapped; other exceptions, such as an
        // index past the end of a shorter array, pass through unchanged.
        try {
            assertExecutionDateTransfer(executionDateTransfer[i]);
            assertAmount(amount[i]);
            assertNumberTheBillPrincipals(numberTheBillPrincipals[i]);
            assertNumberTheBillBeneficiary(numberTheBillBeneficiary[i]);
            assertNameAndAddressPrincipals(nameAndAddressPrincipals[i]);
            assertNameAndAddressBeneficiary(nameAndAddressBeneficiary[i]);
            // The five US payment detail fields are validated together in a single call rather
            // than one by one.
            assertUSDetailsPayments(typeIdentifier[i], contentIdentifier[i], periodYear[i], periodTypeAndNumber[i], symbolFormOrPayment[i]);
        } catch (IllegalArgumentException iae) {
            // Adds the zero-based position of the entry and keeps the original exception as the
            // cause. For example, a bad amount in the third entry gives "Transfer details 2 are
            // incorrect".
            throw new IllegalArgumentException("Transfer details " + i + " are incorrect", iae);
        }
    }
}
