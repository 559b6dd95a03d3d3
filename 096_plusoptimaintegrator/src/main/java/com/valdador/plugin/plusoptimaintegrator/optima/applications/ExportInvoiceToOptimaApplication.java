/*
 * Turns invoice data taken from workflow parameters into an InvoiceDto and sends it to a VAT
 * register through OptimaExecutor. The platform reads the parameter list from definition(). It
 * then calls execute, which wraps the raw Parameters, runs validatePassedParameters, builds the
 * invoice with createInvoice and its helpers, and calls sendInvoiceToOptima. Validation must come
 * first because the decree rows are read by index from parallel arrays. Validation and
 * configuration failures become a PlusOptimaIntegratorException with a translator key, which
 * execute turns into an AcceptanceException carrying the translated message.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.applications;

import com.valdador.plugin.plusoptimaintegrator.Categories;
import com.valdador.plugin.plusoptimaintegrator.exceptions.PlusOptimaIntegratorException;
import com.valdador.plugin.plusoptimaintegrator.optima.applications.parameters.ExportInvoiceToOptimaApplicationParameters;
import com.valdador.plugin.plusoptimaintegrator.optima.client.OptimaExecutor;
import com.valdador.plugin.plusoptimaintegrator.optima.dto.AttributeDto;
import com.valdador.plugin.plusoptimaintegrator.optima.dto.ContractorPaymentDto;
import com.valdador.plugin.plusoptimaintegrator.optima.dto.DecreePositionDto;
import com.valdador.plugin.plusoptimaintegrator.optima.dto.InvoiceDto;
import com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.dto.ConnectionConfigurationDto;
import com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.services.ConfigurationService;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * Holds no per-call state: the only fields are the logger and the two injected collaborators, and
 * each execute call works only on its own Parameters object.
 */
@Application
@ComponentsFormScript("dist/optima/applications/ExportInvoiceToOptimaApplication/pwe_dynamic_form.js")
public class ExportInvoiceToOptimaApplication {

    /**
     * Used only in execute, to record the process and activity ids when a
     * PlusOptimaIntegratorException is converted.
     */
    private static final Logger log = LoggerFactory.getLogger(ExportInvoiceToOptimaApplication.class);

    /**
     * Supplies the connection settings that sendInvoiceToOptima reads before each send; an
     * IOException from that read is reported with the configuration-failure translator key.
     */
    @Autowired
    private ConfigurationService configurationService;

    /**
     * Logs in with the connection settings and runs the callback that sends the invoice; it is
     * used only in sendInvoiceToOptima.
     */
    @Autowired
    private OptimaExecutor optimaExecutor;

    /**
     * Declares every parameter id that ExportInvoiceToOptimaApplicationParameters reads. Names are
     * translation keys, except jpkFa, whose name is the literal "JPK_FA". Parameters without
     * optional() or defaultValue are declared required. The array parameters form tables whose
     * rows share an index. The decree columns (MPKNumber through deduction) are optional here, but
     * validatePassedParameters still requires at least one MPKNumber row and equal lengths in
     * every decree column. The three settle* strings default to "DO_NOT_PASS", which createInvoice
     * maps to null.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // The id strings must stay in sync with the parameter ids read by
        // ExportInvoiceToOptimaApplicationParameters. Renaming one here without renaming it there
        // breaks that link for the affected value.
        builder.id("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication")
                .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.name")
                .description("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.desc")
                .category(Categories.OPTIMA)
                .icon(DivanteIcon.DOCUMENT2)
                .parameter().id("invoiceNumber")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.invoiceNumber.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("supplierNumber")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.supplierNumber.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("dateOfIssueOfTheDocument")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.dateOfIssueOfTheDocument.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("documentReceiptDate")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.documentReceiptDate.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("purchaseDate")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.purchaseDate.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("paymentDeadline")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.paymentDeadline.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("costDocumentDescription")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.costDocumentDescription.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("currency")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.currency.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("grossAmountInCurrency")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.grossAmountInCurrency.name")
                    .type(Types.FLOAT)
                    .create()
                .parameter().id("netAmountInCurrency")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.netAmountInCurrency.name")
                    .type(Types.FLOAT)
                    .create()
                .parameter().id("paymentMethod")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.paymentMethod.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("category")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.category.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("mainCategory")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.mainCategory.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("registerName")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.registerName.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("registerType")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.registerType.name")
                    .type(Types.INTEGER)
                    .create()
                .parameter().id("ksefNumber")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.ksefNumber.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("ksefRegistrationDate")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.ksefRegistrationDate.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("bankAccountNumber")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.bankAccountNumber.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("bankAccountNumberIdentifier")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.bankAccountNumberIdentifier.name")
                    .type(Types.INTEGER)
                    .optional()
                    .create()
                .parameter().id("payerIdentifier")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.payerIdentifier.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("cashMethod")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.cashMethod.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter().id("jpkFa")
                    .name("JPK_FA")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter().id("settleVat")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.settleVat.name")
                    .type(Types.STRING)
                    .defaultValue("DO_NOT_PASS")
                    .create()
                .parameter().id("settleVat27")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.settleVat27.name")
                    .type(Types.STRING)
                    .defaultValue("DO_NOT_PASS")
                    .create()
                .parameter().id("settleVatUe")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.settleVatUe.name")
                    .type(Types.STRING)
                    .defaultValue("DO_NOT_PASS")
                    .create()
                .parameter().id("splitPayment")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.splitPayment.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter().id("payerType")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.payerType.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("applyCorrection")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.applyCorrection.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter().id("correction")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.correction.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("contractorBankAcronym")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.contractorBankAcronym.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("contractorBankNumber")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.contractorBankNumber.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("contractorBankName")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.contractorBankName.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("contractorForeignBankAccount")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.contractorForeignBankAccount.name")
                    .type(Types.BOOLEAN)
                    .optional()
                    .create()
                .parameter().id("contractorSwiftBankAccountNumber")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.contractorSwiftBankAccountNumber.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("attributeId")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.attributeId.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter().id("attributeName")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.attributeName.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter().id("attributeValue")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.attributeValue.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter().id("contractorPaymentAmount")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.contractorPaymentAmount.name")
                    .type(Types.FLOAT_ARRAY)
                    .create()
                .parameter().id("contractorPaymentMethod")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.contractorPaymentMethod.name")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter().id("contractorPaymentDeadline")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.contractorPaymentDeadline.name")
                    .type(Types.DATE_ARRAY)
                    .create()
                .parameter().id("contractorPaymentCurrency")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.contractorPaymentCurrency.name")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter().id("MPKNumber")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.MPKNumber.name")
                    .description("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.MPKNumber.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter().id("account")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.account.name")
                    .description("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.account.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter().id("positionDescription")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.positionDescription.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter().id("VATRate")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.VATRate.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter().id("VATAmount")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.VATAmount.name")
                    .type(Types.FLOAT_ARRAY)
                    .optional()
                    .create()
                .parameter().id("positionGrossAmount")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.positionGrossAmount.name")
                    .type(Types.FLOAT_ARRAY)
                    .optional()
                    .create()
                .parameter().id("positionNetAmount")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.positionNetAmount.name")
                    .type(Types.FLOAT_ARRAY)
                    .optional()
                    .create()
                .parameter().id("costType")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.costType.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter().id("deduction")
                    .name("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication.param.deduction.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create();
    }

    /**
     * Entry point called by the workflow for each activity. The invoice reaches
     * sendInvoiceToOptima only after validation passes and the InvoiceDto is built. Only
     * PlusOptimaIntegratorException is translated into an AcceptanceException. An
     * IllegalArgumentException thrown by createAttributeList or createContractorPaymentList when
     * its arrays differ in length is not caught here and leaves execute unchanged.
     */
    public void execute(ApplicationContext context, Parameters parameters,
                        Translator translator) throws AcceptanceException {
        // Every later step reads values through this wrapper's getters, never through the raw
        // Parameters.
        ExportInvoiceToOptimaApplicationParameters applicationParameters = new ExportInvoiceToOptimaApplicationParameters(parameters);
        // The order matters: createInvoice indexes every decree column by the length of MPKNumber.
        // With MPKNumber of length 3 and account of length 2, skipping validation would end in an
        // ArrayIndexOutOfBoundsException at row 2. Validation reports it instead.
        try {
            validatePassedParameters(applicationParameters);
            InvoiceDto invoice = createInvoice(applicationParameters);
            sendInvoiceToOptima(invoice);
        } catch (PlusOptimaIntegratorException e) {
            // The log line holds only the process and activity ids; the exception itself travels
            // as the cause of the AcceptanceException.
            log.error("An error occurred within ExportInvoiceToOptimaApplication application " +
                    "in process id: " + context.getProcessId() + ", activity id: " + context.getActivityId());
            // The user sees the message looked up by the exception's translator key; the English
            // text and the original cause stay attached as the cause for diagnosis.
            throw new AcceptanceException(translator.getMessage(e.getTranslatorKey()), e);
        }
    }

    /**
     * Each Spring Assert.isTrue call throws IllegalArgumentException with its own text when its
     * condition is false, so the first failing check decides which text ends up in the cause. All
     * failures are wrapped into one PlusOptimaIntegratorException with a single generic translator
     * key.
     */
    private void validatePassedParameters(ExportInvoiceToOptimaApplicationParameters applicationParameters) throws PlusOptimaIntegratorException {
        try {
            // isNotBlank rejects null, "" and whitespace-only values such as "  ". The nine
            // required header fields are checked in this fixed order.
            Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getInvoiceNumber()), "Invoice number is null, empty or whitespace only");
            Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getSupplierNumber()), "Supplier number is null, empty or whitespace only");
            Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getDateOfIssueOfTheDocument()), "Date of issue of the document is null, empty or whitespace only");
            Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getDocumentReceiptDate()), "Document receipt date is null, empty or whitespace only");
            Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getPurchaseDate()), "Purchase date is null, empty or whitespace only");
            Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getPaymentDeadline()), "Payment deadline is null, empty or whitespace only");
            Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getCurrency()), "Currency is null, empty or whitespace only");
            Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getPaymentMethod()), "Payment method is null, empty or whitespace only");
            Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getRegisterName()), "Register name is null, empty or whitespace only");
            // A correction value is required only when applyCorrection is true. When
            // applyCorrection is false (its declared default), a blank correction passes.
            if (applicationParameters.getApplyCorrection()) {
                Assert.isTrue(StringUtils.isNotBlank(applicationParameters.getCorrection()), "Correction is null, empty or whitespace only");
            }
            // At least one decree row is required. MPKNumber is the reference column whose length
            // every other decree column must match.
            Assert.isTrue(applicationParameters.getMPKNumber().length > 0, "MPK number is empty column");
            // Example: with MPKNumber ["A","B"] and VATAmount [23.0], the checks pass up to VAT
            // rate and then fail with the VAT amount message. Because of these checks,
            // createDecreePosition can read index row from any decree column.
            int decreeColumnLength = applicationParameters.getMPKNumber().length;
            Assert.isTrue(applicationParameters.getAccount().length == decreeColumnLength, "Account has a different length than the other columns");
            Assert.isTrue(applicationParameters.getPositionDescription().length == decreeColumnLength, "Position description has a different length than the other columns");
            Assert.isTrue(applicationParameters.getVATRate().length == decreeColumnLength, "VAT rate has a different length than the other columns");
            Assert.isTrue(applicationParameters.getVATAmount().length == decreeColumnLength, "VAT amount has a different length than the other columns");
            Assert.isTrue(applicationParameters.getPositionGrossAmount().length == decreeColumnLength, "Position gross amount has a different length than the other columns");
            Assert.isTrue(applicationParameters.getPositionNetAmount().length == decreeColumnLength, "Position net amount has a different length than the other columns");
            Assert.isTrue(applicationParameters.getCostType().length == decreeColumnLength, "Cost type has a different length than the other columns");
            Assert.isTrue(applicationParameters.getDeduction().length == decreeColumnLength, "Deduction has a different length than the other columns");
        } catch (IllegalArgumentException e) {
            // The detailed Assert text is kept only as the cause. Every validation failure shows
            // the same translated message to the user.
            String message = "Incorrect passed parameter values";
            PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
            plusOptimaIntegratorException.setTranslatorKey("plusoptimaintegrator.exception.passedParameterValuesFailure.errorMessage");
            throw plusOptimaIntegratorException;
        }
    }

    /**
     * Expects validated parameters. It builds one DecreePositionDto per MPKNumber index, in input
     * order, and copies the header values into the builder unchanged, except for the three settle*
     * flags. The attribute and payment lists are built only when their first array (attributeId or
     * contractorPaymentAmount) is non-empty. Otherwise an empty list is used and the sibling
     * arrays are ignored: an empty attributeId with two attributeName entries gives no attributes
     * and no length check.
     */
    private InvoiceDto createInvoice(ExportInvoiceToOptimaApplicationParameters applicationParameters) {
        List<DecreePositionDto> decreePositionList = new ArrayList<>();
        // The stream is sequential, so rows are appended to the ArrayList in index order 0..n-1.
        // That keeps decree positions in the same order as the input columns.
        IntStream.range(0, applicationParameters.getMPKNumber().length).forEach(row -> {
            DecreePositionDto decreePosition = createDecreePosition(applicationParameters, row);
            decreePositionList.add(decreePosition);
        });
        // For the settle* flags, Boolean.valueOf returns true only for "true" in any letter case
        // and false for any other string. So "TRUE" gives true, "yes" gives false, and
        // "do_not_pass" gives null through the equalsIgnoreCase check.
        return InvoiceDto.builder()
                .invoiceNumber(applicationParameters.getInvoiceNumber())
                .supplierNumber(applicationParameters.getSupplierNumber())
                .dateOfIssueOfTheDocument(applicationParameters.getDateOfIssueOfTheDocument())
                .documentReceiptDate(applicationParameters.getDocumentReceiptDate())
                .purchaseDate(applicationParameters.getPurchaseDate())
                .paymentDeadline(applicationParameters.getPaymentDeadline())
                .costDocumentDescription(applicationParameters.getCostDocumentDescription())
                .currency(applicationParameters.getCurrency())
                .netAmountInCurrency(applicationParameters.getNetAmountInCurrency())
                .grossAmountInCurrency(applicationParameters.getGrossAmountInCurrency())
                .paymentMethod(applicationParameters.getPaymentMethod())
                .category(applicationParameters.getCategory())
                .mainCategory(applicationParameters.getMainCategory())
                .registerName(applicationParameters.getRegisterName())
                .registerType(applicationParameters.getRegisterType())
                .ksefNumber(applicationParameters.getKsefNumber())
                .ksefRegistrationDate(applicationParameters.getKsefRegistrationDate())
                .bankAccountNumber(applicationParameters.getBankAccountNumber())
                .bankAccountNumberIdentifier(applicationParameters.getBankAccountNumberIdentifier())
                .payerIdentifier(applicationParameters.getPayerIdentifier())
                .cashMethod(applicationParameters.getCashMethod())
                .jpkFa(applicationParameters.getJpkFa())
                // "DO_NOT_PASS" leaves the flag unset (null) instead of sending true/false
                .settleVat(applicationParameters.getSettleVat().equalsIgnoreCase("DO_NOT_PASS") ? null : Boolean.valueOf(applicationParameters.getSettleVat()))
                .settleVat27(applicationParameters.getSettleVat27().equalsIgnoreCase("DO_NOT_PASS") ? null : Boolean.valueOf(applicationParameters.getSettleVat27()))
                .settleVatUe(applicationParameters.getSettleVatUe().equalsIgnoreCase("DO_NOT_PASS") ? null : Boolean.valueOf(applicationParameters.getSettleVatUe()))
                .splitPayment(applicationParameters.getSplitPayment())
                .payerType(applicationParameters.getPayerType())
                .applyCorrection(applicationParameters.getApplyCorrection())
                .correction(applicationParameters.getCorrection())
                .contractorBankAcronym(applicationParameters.getContractorBankAcronym())
                .contractorBankNumber(applicationParameters.getContractorBankNumber())
                .contractorBankName(applicationParameters.getContractorBankName())
                .contractorForeignBankAccount(applicationParameters.getContractorForeignBankAccount())
                .contractorSwiftBankAccountNumber(applicationParameters.getContractorSwiftBankAccountNumber())
                .attributes(applicationParameters.getAttributeId().length == 0 ? Collections.emptyList() : createAttributeList(applicationParameters.getAttributeId(), applicationParameters.getAttributeName(), applicationParameters.getAttributeValue()))
                .contractorPayments(applicationParameters.getContractorPaymentAmount().length == 0 ? Collections.emptyList() : createContractorPaymentList(applicationParameters.getContractorPaymentAmount(), applicationParameters.getContractorPaymentMethod(), applicationParameters.getContractorPaymentDeadline(), applicationParameters.getContractorPaymentCurrency()))
                .decreePositions(decreePositionList)
                .build();
    }

    /**
     * Pairs the three parallel arrays by index. Example: ids [a,b], names [x,y] and values [1,2]
     * give two AttributeDto in order, (a,x,1) and (b,y,2).
     */
    private List<AttributeDto> createAttributeList(String[] ids, String[] names, String[] values) {
        // Unequal lengths throw IllegalArgumentException here, outside validatePassedParameters,
        // so this failure does not get the generic translator key.
        Assert.isTrue(ids.length == names.length && ids.length == values.length, "Attribute length parameters mismatch");
        return IntStream.range(0, ids.length).boxed()
                .map(index -> AttributeDto.builder()
                        .id(ids[index])
                        .name(names[index])
                        .value(values[index])
                        .build())
                .collect(Collectors.toList());
    }


    /**
     * Pairs the four payment arrays by index into ContractorPaymentDto objects in input order.
     * Example: amounts [100.0, 50.0] with two methods, two deadlines and two currencies give two
     * payments, the first for 100.0 and the second for 50.0.
     */
    private List<ContractorPaymentDto> createContractorPaymentList(Double[] amounts, String[] paymentMethods, LocalDate[] paymentDeadlines, String[] currencies) {
        // All four arrays must have the length of amounts. Otherwise IllegalArgumentException is
        // thrown and, as in createAttributeList, execute does not wrap it.
        Assert.isTrue(amounts.length == paymentMethods.length
                && amounts.length == paymentDeadlines.length
                && amounts.length == currencies.length, "Contractor payment length parameters mismatch");
        // Elements are copied as they are. A null amount or deadline inside an array is passed
        // through to the DTO without a check.
        return IntStream.range(0, amounts.length).boxed()
                .map(index -> ContractorPaymentDto.builder()
                        .amount(amounts[index])
                        .paymentMethod(paymentMethods[index])
                        .paymentDeadline(paymentDeadlines[index])
                        .currency(currencies[index])
                        .build())
                .collect(Collectors.toList());
    }

    /**
     * Builds decree row number row by taking element row from each of the nine decree columns. It
     * depends on validatePassedParameters having proven that every column has MPKNumber's length,
     * and on createInvoice passing only indices from 0 to that length minus 1.
     */
    private DecreePositionDto createDecreePosition(ExportInvoiceToOptimaApplicationParameters applicationParameters, int row) {
        return DecreePositionDto.builder()
                .MPKNumber(applicationParameters.getMPKNumber()[row])
                .account(applicationParameters.getAccount()[row])
                .positionDescription(applicationParameters.getPositionDescription()[row])
                .VATRate(applicationParameters.getVATRate()[row])
                .VATAmount(applicationParameters.getVATAmount()[row])
                .positionGrossAmount(applicationParameters.getPositionGrossAmount()[row])
                .positionNetAmount(applicationParameters.getPositionNetAmount()[row])
                .costType(applicationParameters.getCostType()[row])
                .deduction(applicationParameters.getDeduction()[row])
                .build();
    }

    /**
     * The connection configuration is read first and then passed to executeWithLogin, which runs
     * the lambda with a client. The invoice is sent to the VAT register inside that callback. Any
     * IOException raised in the try block is reported as a configuration failure, whatever its
     * source.
     */
    private void sendInvoiceToOptima(InvoiceDto invoice) throws PlusOptimaIntegratorException {
        try {
            // Read inside the try so that an IOException from reading the configuration is
            // converted rather than escaping execute's catch.
            ConnectionConfigurationDto connectionConfiguration = configurationService.readConfigurationFile();
            optimaExecutor.executeWithLogin(connectionConfiguration, client ->
                    client.sendInvoiceToVATRegister(invoice)
            );
        } catch (IOException e) {
            // This text is internal; the user-facing message comes from the translator key set
            // below and shown by execute.
            String message = "Incorrect JSON configuration of the connection to the CDN Optima system in the Plugin Configuration Manager panel";
            PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
            plusOptimaIntegratorException.setTranslatorKey("plusoptimaintegrator.exception.pluginConfigurationManagerJsonFailure.errorMessage");
            throw plusOptimaIntegratorException;
        }
    }

}
