/*
 * Builds the text records the service writes, one line per transfer, and offers static helpers
 * that turn dates and float amounts into the forms those records use. Each record method fills a
 * fresh StringBuilder with comma-separated fields, wraps text fields in double quotes, joins the
 * parts of multi-part text fields with pipes, and ends the line with CRLF. Values are appended
 * exactly as the DTO getters return them, and the record methods never call the static helpers, so
 * dates and pennies must already be formatted in the DTOs. A null getter value is written as the
 * text null, as StringBuilder does.
 */
package com.valdador.plugin.pluspkobpintegrator.elixir.utils;

import com.valdador.plugin.pluspkobpintegrator.elixir.dto.CustomBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.DomesticBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.ForeignBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.SplitPaymentBankTransferDto;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

/**
 * Key methods to help formatting numbers and dates for elixir lines in .pli file
 */
public class Formatter {

    private static final String QUOTE = "\"";
    /**
     * Separates the sub-parts inside one quoted field, such as name, name continuation, address
     * and address continuation.
     */
    private static final String PIPE = "|";
    private static final String COMMA = ",";
    /**
     * Every record ends with this, and writeLines relies on it because it adds no separator of its
     * own.
     */
    private static final String END_LINE = "\r\n";

    /**
     * The pattern gives eight digits with no separators: four for the year, then zero-padded month
     * and day.
     */
    public static String formatDate(LocalDate date) {
        return date.toString("YYYYMMdd");
    }

    /**
     * @param paymentAmount amount to be paid
     * @return formated payment amount in pennies with rounding
     */
    public static Integer formatPaymentAmountToPennies(Float paymentAmount) {
        // The amount is rounded to two decimals first, so 12.5 becomes 12.50 and then 1250
        // pennies. A null amount throws NullPointerException when it is unboxed in
        // roundPaymentAmount.
        float roundedPaymentAmount = roundPaymentAmount(paymentAmount);
        return (int) (roundedPaymentAmount * 100);
    }

    /**
     * @param amount amount in form of float
     * @return amount as a String value with , instead of .
     */
    public static String formatAmountToString(Float amount) {
        // Rounding first keeps at most two fraction digits in the printed text.
        float roundedPaymentAmount = roundPaymentAmount(amount);
        StringBuilder sb = new StringBuilder().append(roundedPaymentAmount);
        // Float text keeps only the digits it needs, so 12.5 prints as "12.5". The regex finds a
        // single fraction digit and pads it to "12.50", which becomes "12,50" after the replace. A
        // value such as 3.46 already has two digits and is left as it is.
        sb = sb.toString().matches("^[0-9]{1,10}\\.[0-9]{1}$") ? sb.append("0") : sb;
        return sb.toString().replaceAll("\\.", ",");

    }

    /**
     * @param domesticBankTransfer {@link DomesticBankTransferDto}
     * @return formatted domestic transfer line to put in .pli file
     */
    public String formatDomesticBankTransfer(final DomesticBankTransferDto domesticBankTransfer) {
        // A domestic record has a fixed leading code, the date, the pennies, the principal bank
        // and the transfer type. Next come both account numbers and the two four-part name and
        // address fields as quoted values, a fixed 0, and the beneficiary bank. It ends with
        // four-part payment details, two empty quoted fields and a fixed quoted code.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("110")
                .append(COMMA)
                .append(domesticBankTransfer.getPaymentDate())
                .append(COMMA)
                .append(domesticBankTransfer.getPaymentAmountInPennies())
                .append(COMMA)
                .append(domesticBankTransfer.getPrincipalBank())
                .append(COMMA)
                .append(domesticBankTransfer.getTransferType())
                .append(COMMA)
                .append(QUOTE)
                .append(domesticBankTransfer.getPrincipalAccountNumber())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(domesticBankTransfer.getBeneficiaryAccountNumber())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(domesticBankTransfer.getPrincipalName())
                .append(PIPE)
                .append(domesticBankTransfer.getPrincipalNameCont())
                .append(PIPE)
                .append(domesticBankTransfer.getPrincipalAddress())
                .append(PIPE)
                .append(domesticBankTransfer.getPrincipalAddressCont())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(domesticBankTransfer.getBeneficiaryName())
                .append(PIPE)
                .append(domesticBankTransfer.getBeneficiaryNameCont())
                .append(PIPE)
                .append(domesticBankTransfer.getBeneficiaryAddress())
                .append(PIPE)
                .append(domesticBankTransfer.getBeneficiaryAddressCont())
                .append(QUOTE)
                .append(COMMA)
                .append("0")
                .append(COMMA)
                .append(domesticBankTransfer.getBeneficiaryBank())
                .append(COMMA)
                .append(QUOTE)
                .append(domesticBankTransfer.getPaymentDetails())
                .append(PIPE)
                .append(domesticBankTransfer.getPaymentDetailsCont1())
                .append(PIPE)
                .append(domesticBankTransfer.getPaymentDetailsCont2())
                .append(PIPE)
                .append(domesticBankTransfer.getPaymentDetailsCont3())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append("")
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append("")
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append("51")
                .append(QUOTE);

        // The customer bank information field is optional. It is added, quoted and after a comma,
        // only when the value is non-null and neither empty nor whitespace-only; otherwise the
        // record ends at the fixed code.
        if(StringUtils.isNotBlank(domesticBankTransfer.getCustomerBankInformation())) {
            stringBuilder.append(COMMA)
                    .append(QUOTE)
                    .append(domesticBankTransfer.getCustomerBankInformation())
                    .append(QUOTE);
        }

        stringBuilder.append(END_LINE);

        return stringBuilder.toString();
    }

    /**
     * @param splitPaymentTransfer {@link SplitPaymentBankTransferDto}
     * @return formatted split payment transfer line to put in .pli file
     */
    public String formatSplitPaymentTransfer(final SplitPaymentBankTransferDto splitPaymentTransfer) {
        // This record matches the domestic layout field for field up to the beneficiary bank; only
        // the payment details field and the closing fixed code differ.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("110")
                .append(COMMA)
                .append(splitPaymentTransfer.getPaymentDate())
                .append(COMMA)
                .append(splitPaymentTransfer.getPaymentAmountInPennies())
                .append(COMMA)
                .append(splitPaymentTransfer.getPrincipalBank())
                .append(COMMA)
                .append(splitPaymentTransfer.getTransferType())
                .append(COMMA)
                .append(QUOTE)
                .append(splitPaymentTransfer.getPrincipalAccountNumber())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(splitPaymentTransfer.getBeneficiaryAccountNumber())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(splitPaymentTransfer.getPrincipalName())
                .append(PIPE)
                .append(splitPaymentTransfer.getPrincipalNameCont())
                .append(PIPE)
                .append(splitPaymentTransfer.getPrincipalAddress())
                .append(PIPE)
                .append(splitPaymentTransfer.getPrincipalAddressCont())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(splitPaymentTransfer.getBeneficiaryName())
                .append(PIPE)
                .append(splitPaymentTransfer.getBeneficiaryNameCont())
                .append(PIPE)
                .append(splitPaymentTransfer.getBeneficiaryAddress())
                .append(PIPE)
                .append(splitPaymentTransfer.getBeneficiaryAddressCont())
                .append(QUOTE)
                .append(COMMA)
                .append("0")
                .append(COMMA)
                .append(splitPaymentTransfer.getBeneficiaryBank())
                .append(COMMA)
                .append(QUOTE)
                .append("/VAT/")
                .append(splitPaymentTransfer.getAmount())
                .append("/IDC/")
                .append(splitPaymentTransfer.getIdentificationNumber())
                .append("/INV/")
                .append(splitPaymentTransfer.getInvoiceNumber());

        // The details field is one quoted value made of tagged segments, opened above and closed
        // below. For VAT amount 23, identification 123 and invoice 7 it reads
        // /VAT/23/IDC/123/INV/7. The /TXT/ tag and its text are added only when the optional text
        // is not blank.
        if(StringUtils.isNotBlank(splitPaymentTransfer.getOptionalText())) {
            stringBuilder.append("/TXT/")
                    .append(splitPaymentTransfer.getOptionalText());
        }

        // This closes the details quote, then writes the same two empty quoted fields as the
        // domestic record, followed by a different fixed quoted code.
        stringBuilder.append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append("")
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append("")
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append("53")
                .append(QUOTE);

        // The same optional trailing field rule applies here as in the domestic record.
        if(StringUtils.isNotBlank(splitPaymentTransfer.getCustomerBankInformation())) {
            stringBuilder.append(COMMA)
                    .append(QUOTE)
                    .append(splitPaymentTransfer.getCustomerBankInformation())
                    .append(QUOTE);
        }

        stringBuilder.append(END_LINE);

        return stringBuilder.toString();
    }

    /**
     * @param foreignBankTransfer {@link ForeignBankTransferDto}
     * @return formatted foreign bank transfer line to put in .pli file
     */
    public String formatForeignBankTransfer(final ForeignBankTransferDto foreignBankTransfer) {
        // A foreign record starts with its own fixed code and the foreign transfer type, and has a
        // three-part beneficiary name and address. It puts cover fees where the domestic record
        // has its fixed 0, and puts the fixed 0 where the domestic record has the beneficiary
        // bank.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("410")
                .append(COMMA)
                .append(foreignBankTransfer.getPaymentDate())
                .append(COMMA)
                .append(foreignBankTransfer.getPaymentAmountInPennies())
                .append(COMMA)
                .append(foreignBankTransfer.getPrincipalBank())
                .append(COMMA)
                .append(foreignBankTransfer.getForeignTransferType())
                .append(COMMA)
                .append(QUOTE)
                .append(foreignBankTransfer.getPrincipalAccountNumber())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(foreignBankTransfer.getBeneficiaryAccountNumber())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(foreignBankTransfer.getPrincipalName())
                .append(PIPE)
                .append(foreignBankTransfer.getPrincipalNameCont())
                .append(PIPE)
                .append(foreignBankTransfer.getPrincipalAddress())
                .append(PIPE)
                .append(foreignBankTransfer.getPrincipalAddressCont())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(foreignBankTransfer.getBeneficiaryNameAndAddress())
                .append(PIPE)
                .append(foreignBankTransfer.getBeneficiaryNameAndAddressCont1())
                .append(PIPE)
                .append(foreignBankTransfer.getBeneficiaryNameAndAddressCont2())
                .append(QUOTE)
                .append(COMMA);

        // Null or empty cover fees become an empty quoted field. Any other value, whitespace-only
        // included, is written without quotes.
        if(StringUtils.isEmpty(foreignBankTransfer.getCoverFees())) {
            stringBuilder
                    .append(QUOTE)
                    .append("")
                    .append(QUOTE)
                    .append(COMMA);
        } else {
            stringBuilder.append(foreignBankTransfer.getCoverFees())
                    .append(COMMA);
        }

        // The final quoted field is always present: the reference, then "WAL:" plus the currency
        // code, the bank code and the bank country code, joined by pipes. A foreign record
        // therefore has no optional trailing field.
        stringBuilder
                .append("0")
                .append(COMMA)
                .append(QUOTE)
                .append(foreignBankTransfer.getPaymentDetails())
                .append(PIPE)
                .append(foreignBankTransfer.getPaymentDetailsCont1())
                .append(PIPE)
                .append(foreignBankTransfer.getPaymentDetailsCont2())
                .append(PIPE)
                .append(foreignBankTransfer.getPaymentDetailsCont3())
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append("")
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append("")
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append("51")
                .append(QUOTE)
                .append(COMMA)
                .append(QUOTE)
                .append(foreignBankTransfer.getReference())
                .append(PIPE)
                .append("WAL:")
                .append(foreignBankTransfer.getCurrencyCode())
                .append(PIPE)
                .append(foreignBankTransfer.getBankCode())
                .append(PIPE)
                .append(foreignBankTransfer.getBankCountryCode())
                .append(QUOTE)
                .append(END_LINE);

        return stringBuilder.toString();
    }

    /**
     * @param customBankTransfer {@link CustomBankTransferDto}
     * @return formatted custom bank transfer line to put in .pli file
     */
    public String formatCustomBankTransfer(final CustomBankTransferDto customBankTransfer) {
        final StringBuilder stringBuilder = new StringBuilder();
        // Fields 1 to 15 are written exactly as the DTO holds them, with no quotes or pipes added,
        // so any quoting or joined sub-parts must already be inside each value.
        stringBuilder.append(customBankTransfer.getFieldNo1MessageType())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo2PaymentDate())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo3PaymentAmountInPennies())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo4PrincipalBank())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo5TransferType())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo6PrincipalAccountNumber())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo7BeneficiaryAccountNumber())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo8PrincipalNameAndAddress())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo9BeneficiaryNameAndAddress())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo10UnusedOrCoverFees())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo11BeneficiaryBank())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo12PaymentDetails())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo13EmptyField())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo14EmptyField())
                .append(COMMA)
                .append(customBankTransfer.getFieldNo15AdditionalIdentification());

        // Field 16 follows the same not-blank rule as the other records but, like every field in
        // this record, is written unquoted.
        if(StringUtils.isNotBlank(customBankTransfer.getFieldNo16CustomerBankInformation())) {
            stringBuilder.append(COMMA)
                    .append(customBankTransfer.getFieldNo16CustomerBankInformation());
        }

        stringBuilder.append(END_LINE);

        return stringBuilder.toString();
    }

    /**
     * Rounds half up at two decimals through BigDecimal and converts back to float.
     * BigDecimal.valueOf receives the amount widened to double, so it rounds that double's decimal
     * text; for example, 1.999 becomes 2.00, which as a float is 2.0.
     */
    private static Float roundPaymentAmount(final Float paymentAmount) {
        BigDecimal bigDecimal = BigDecimal.valueOf(paymentAmount).setScale(2, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }
}
