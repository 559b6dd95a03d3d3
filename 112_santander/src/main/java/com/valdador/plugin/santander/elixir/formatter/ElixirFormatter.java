/*
 * Turns a BankTransfer into one comma-separated record ending in CRLF, with text fields in double
 * quotes and long free text split into at most four 35-character pieces joined by '|'. Public
 * helpers prepare the raw values a BankTransfer carries: a date as an eight-digit number, an
 * amount in whole hundredths, the bank number cut from an account number, and title strings for
 * domestic, ZUS, split and US transfers. No state is held, so one instance can serve every call.
 */
package com.valdador.plugin.santander.elixir.formatter;

import com.valdador.plugin.santander.elixir.dto.BankTransfer;
import com.valdador.plugin.santander.elixir.dto.ElixirZUSTitleDto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

public class ElixirFormatter {


    private static final String QUOTE = "\"";
    private static final String COMMA = ",";
    private static final String END_LINE = "\r\n";

    /**
     * Fields are positional, so inserting or reordering an append shifts every later field for the
     * reader of the record.
     */
    public String toString(BankTransfer bankTransfer) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(bankTransfer.getTransferType()).append(COMMA)
                .append(bankTransfer.getExecutionDateTransfer()).append(COMMA)
                .append(bankTransfer.getAmount()).append(COMMA)
                .append(bankTransfer.getNumberDirectionalBankPrincipals()).append(COMMA)
                .append(bankTransfer.getConstant5()).append(COMMA);

        stringBuilder.append(QUOTE).append(bankTransfer.getNumberTheBillPrincipals()).append(QUOTE)
                .append(COMMA);

        stringBuilder.append(QUOTE).append(bankTransfer.getNumberTheBillBeneficiary()).append(QUOTE)
                .append(COMMA);

        // Like the payment details below, name and address go through splitText: 80 characters
        // become pieces of 35, 35 and 10, and text past 140 characters is dropped.
        stringBuilder.append(QUOTE).append(splitText(bankTransfer.getNameAndAddressPrincipals(), 35, 4)).append(QUOTE)
                .append(COMMA);

        stringBuilder.append(QUOTE).append(splitText(bankTransfer.getNameAndAddressBeneficiary(), 35, 4)).append(QUOTE)
                .append(COMMA);

        stringBuilder.append(bankTransfer.getConstant10())
                .append(COMMA);

        stringBuilder.append(bankTransfer.getNumberDirectionalBankBeneficiary()).append(COMMA);

        stringBuilder.append(QUOTE).append(splitText(bankTransfer.getDetailsPayments(), 35, 4))
                .append(QUOTE).append(COMMA);
        stringBuilder.append(QUOTE).append(bankTransfer.getEmptyField13())
                .append(QUOTE)
                .append(COMMA);
        stringBuilder.append(QUOTE).append(bankTransfer.getEmptyField14())
                .append(QUOTE)
                .append(COMMA);

        stringBuilder.append(QUOTE).append(bankTransfer.getClassificationCommands())
                .append(QUOTE);

        // The reference is an optional trailing field: when blank, neither it nor its comma is
        // written; otherwise only its first 20 characters are kept.
        if (StringUtils.isNotBlank(bankTransfer.getReferencePrincipals())) {
            stringBuilder.append(COMMA);
            stringBuilder.append(QUOTE).append(cutString(bankTransfer.getReferencePrincipals(), 20)).append(QUOTE);
        }
        // Newlines from any field become spaces after assembly, so each transfer stays on a single
        // line before the CRLF.
        String oneTransaction = stringBuilder.toString().replace("\n", " ");
        return oneTransaction + END_LINE;
    }

    private String cutString(String text, int maxLength) {
        return text.substring(0, Math.min(text.length(), maxLength));
    }

    /**
     * Double quotes become single quotes so the text cannot close its surrounding quoted field;
     * empty text yields no pieces and thus an empty string.
     */
    private String splitText(String text, int maxPartLength, int maxLinesNumber) {
        text = text.replace("\"", "'");
        List<String> strings = new LinkedList<>();
        for (int index = 0; index < text.length(); index += maxPartLength) {
            strings.add(text.substring(index, Math.min(index + maxPartLength, text.length())));
        }
        strings = strings.subList(0, Math.min(maxLinesNumber, strings.size()));
        return String.join("|", strings);
    }

    /**
     * Year, zero-padded month and zero-padded day are concatenated, so the result is an
     * eight-digit number in year-month-day order.
     */
    public Long formatDate(LocalDate date) {
        return Long.valueOf(date.toString("YYYYMMdd"));
    }

    /**
     * The double is scaled by 100 and then rounded to a whole number with HALF_DOWN, so 0.125
     * becomes 12.5 and then 12, not 13; a null amount fails on unboxing.
     */
    public Long convertAmountToPenny(Double amount) {
        BigDecimal bigAmount = BigDecimal.valueOf((amount * 100))
                .setScale(0, RoundingMode.HALF_DOWN);
        return bigAmount.longValue();
    }

    /**
     * Takes the eight characters at positions 2 to 9; shorter or non-digit input throws, and
     * leading zeros are lost in the Long.
     */
    public Long getNumberDirectionalBank(String numberTheBill) {
        return Long.valueOf(numberTheBill.substring(2, 10));
    }

    public String buildDomesticTransferTitle(String detailsPayment, String whiteListNIP) {
        StringBuilder title = new StringBuilder();
        if (StringUtils.isNotBlank(whiteListNIP)) {
            title.append("/IDC/").append(whiteListNIP).append("/TXT/");
        }
        title.append(detailsPayment);
        return title.toString();
    }

    /**
     * Segments are joined by '|'; the last one is the decision or agreement title cut to 15
     * characters unless the deposit type is S or M, in which case a single space is written.
     */
    public String buildZUSTransferTitle(ElixirZUSTitleDto elixirZusTitleDto) {
        StringBuilder title = new StringBuilder();
        title.append(elixirZusTitleDto.getPayerNIP()).append("|")
                .append(elixirZusTitleDto.getComplementaryIdentifierType())
                .append(elixirZusTitleDto.getComplementaryIdentifierPayer()).append("|")
                .append(elixirZusTitleDto.getDepositType())
                .append(elixirZusTitleDto.getStatementYear())
                .append(elixirZusTitleDto.getStatementMonth())
                .append(elixirZusTitleDto.getStatementNumber()).append("|")
                .append(!elixirZusTitleDto.getDepositType().equals("S") && !elixirZusTitleDto.getDepositType().equals("M") ? cutString(elixirZusTitleDto.getDecisionNumberAgreementTitle(),15) : " ");
        return title.toString();
    }

    public String buildSplitTransferTitle(String detailsPayment, Double splitVAT, String splitIDC, String splitINV) {
        StringBuilder title = new StringBuilder();
        // BigDecimal.valueOf uses the double's shortest decimal text, so 12.345 stays 12.345,
        // HALF_DOWN gives 12.34, and the comma swap yields 12,34.
        BigDecimal vat = BigDecimal.valueOf(splitVAT).setScale(2, RoundingMode.HALF_DOWN);
        title.append("/VAT/").append(vat.toString().replace(".", ","));
        title.append("/IDC/").append(splitIDC);
        title.append("/INV/").append(splitINV);
        title.append("/TXT/").append(detailsPayment);
        return title.toString();
    }

    public String buildUSTransferTitle(String typeIdentifier, String contentIdentifier,
                                       String periodYear, String periodTypeAndNumber, String symbolFormOrPayment, String identificationCommitment) {
        StringBuilder title = new StringBuilder();
        title.append("/TI/").append(typeIdentifier).append(contentIdentifier);
        title.append("/OKR/").append(buildPeriodInfo(periodYear, periodTypeAndNumber));
        title.append("/SFP/").append(symbolFormOrPayment);
        title.append("/TXT/").append(identificationCommitment);
        return title.toString();
    }

    /**
     * A period of "0" is written alone without the year; any other value is prefixed with
     * periodYear.
     */
    private String buildPeriodInfo(String periodYear, String periodTypeAndNumber){
        if (periodTypeAndNumber.equals("0")){
            return  periodTypeAndNumber;
        }else {
            return periodYear + periodTypeAndNumber;
        }
    }
}
