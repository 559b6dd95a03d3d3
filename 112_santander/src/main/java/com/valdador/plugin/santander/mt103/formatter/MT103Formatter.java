/*
 * Renders an InternationalTransfer as CRLF-separated text: header tags :01: to :07: first, then
 * one block per transfer. Helpers enforce the layout: fixed-width codes are padded with X, single
 * fields are cut to a maximum length, free text is wrapped into at most four 35-character lines,
 * dates become yyMMdd and amounts get two decimals with a comma.
 */
package com.valdador.plugin.santander.mt103.formatter;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.valdador.plugin.santander.mt103.model.HeaderDetails;
import com.valdador.plugin.santander.mt103.model.InternationalTransfer;
import com.valdador.plugin.santander.mt103.model.TransferDetails;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.springframework.stereotype.Component;

@Component
public class MT103Formatter {

    /**
     * Every line ends with this CRLF pair, including the last line of the header and of each
     * transfer block.
     */
    private final static String END_LINE = "\r\n";

    public String toString(final InternationalTransfer transfer) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(headerToString(transfer.getHeader()));
        stringBuilder.append(transferDetailsToString(transfer.getTransfersDetails()));

        return stringBuilder.toString();
    }

    private String transferDetailsToString(List<TransferDetails> details) {
        // Each transfer becomes one block ending in "-}". Joining with "$" plus CRLF puts the
        // separator only between blocks, so a single transfer has none and an empty list yields
        // just the header.
        return details.stream()
                .map(transferDetail -> {
                    StringBuilder sb = new StringBuilder();

                    // This first segment has no line break: tag F01, the clearing number padded to
                    // 12 with X, the package and transaction numbers, then tag I100 with the SWIFT
                    // code padded to 12. Further on, :20: keeps at most 16 characters and :52D: at
                    // most 34.
                    sb.append(transferDetail.getTagF01())
                            .append(fillString(transferDetail.getNumberClearingBankPrincipal(), 12, "X"))
                            .append(transferDetail.getPackageNumberExport())
                            .append(transferDetail.getTransactionNumber())
                            .append(transferDetail.getEndTagF01())
                            .append(transferDetail.getTagI100())
                            .append(fillString(transferDetail.getCodeSWIFTBankBeneficiary(), 12, "X"))
                            .append(transferDetail.getTypePayments())
                            .append(transferDetail.getEndTagI100())
                            .append(transferDetail.getStartTagTransferDetails()).append(END_LINE)
                            .append(":20:").append(StringUtils.substring(transferDetail.getPrincipalReference(), 0, 16)).append(END_LINE)
                            .append(transferDetail.getStartTagDescriptionPayment())
                            .append(dateFormatter(transferDetail.getCurrencyDate()))
                            .append(transferDetail.getCurrencyCode())
                            .append(amountFormatter(transferDetail.getCurrencyAmount())).append(END_LINE)
                            .append(":50:").append(stringSplit(transferDetail.getNameAndAddressPrincipal(), 4, 35)).append(END_LINE)
                            .append(":52D:").append(StringUtils.substring(transferDetail.getBillPrincipals(), 0, 34)).append(END_LINE);

                    // The fees account line is written only when it has non-whitespace content; a
                    // null, empty or blank value adds no line.
                    if (StringUtils.isNotBlank(transferDetail.getBillFees())) {
                        sb.append(transferDetail.getBillFees()).append(END_LINE);
                    }

                    // Unlike the padded copy in the I100 segment, :57A: prints the SWIFT code as
                    // given. :59: puts a slash before the account number, and :71A: prints the
                    // enum constant name, such as SHA.
                    sb.append(transferDetail.getBaseCurrencyCode())
                            .append(amountFormatter(transferDetail.getBaseCurrencyAmount())).append(END_LINE)
                            .append(transferDetail.getSpaces15char())
                            .append(transferDetail.getCodeCountryBeneficiary()).append(" ")
                            .append(transferDetail.getCodeCountryBankBeneficiary()).append(END_LINE)
                            .append(":57A:")
                            .append(transferDetail.getCodeSWIFTBankBeneficiary()).append(END_LINE)
                            .append(":57D:")
                            .append(stringSplit(transferDetail.getNameAndAddressBankBeneficiary(), 4, 35)).append(END_LINE)
                            .append(":59:")
                            .append("/").append(transferDetail.getNumberBankAccountBeneficiary()).append(END_LINE)
                            .append(stringSplit(transferDetail.getNameAndAdresBeneficiary(), 4, 35)).append(END_LINE)
                            .append(":70:")
                            .append(stringSplit(transferDetail.getTransactionTitle(), 4, 35)).append(END_LINE)
                            .append(":71A:")
                            .append(transferDetail.getAllocationCosts().name()).append(END_LINE);

                    sb.append("-}").append(END_LINE);

                    return sb.toString();
                })
                .collect(Collectors.joining("$" + END_LINE));
    }

    /**
     * Pads text on the right with sign up to maxLength characters, so an 8-character code with
     * maxLength 12 gets XXXX. Text already at or beyond maxLength comes back whole, because repeat
     * yields an empty string for a count of zero or less.
     */
    private String fillString(String text, int maxLength, String sign) {
        String fillText = StringUtils.repeat(sign, maxLength - text.length());
        return text + fillText;
    }

    private String headerToString(HeaderDetails header) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(":01:").append(StringUtils.substring(header.getFileReference(), 0, 16)).append(END_LINE);
        stringBuilder.append(":02:").append(amountFormatter(header.getChecksum())).append(END_LINE);
        // The count is turned into digits and only the first five are kept, so 123456 becomes
        // 12345.
        stringBuilder.append(":03:").append(StringUtils.substring(String.valueOf(header.getTransferCount()), 0, 5)).append(END_LINE);
        stringBuilder.append(":04:").append(StringUtils.substring(header.getBankOfPrincipal(), 0, 11)).append(END_LINE);
        stringBuilder.append(":05:").append(stringSplit(header.getNameAndAddressPrincipal(), 4, 35)).append(END_LINE);
        stringBuilder.append(":07:").append(StringUtils.substring(header.getFileName(), 0, 12)).append(END_LINE);

        return stringBuilder.toString();
    }

    /**
     * Keeps at most row times limit characters, here 4 × 35 = 140, and breaks them into chunks of
     * limit characters joined by CRLF. An 80-character name gives lines of 35, 35 and 10. No CRLF
     * follows the last chunk, so callers append it.
     */
    private String stringSplit(final String str, final int row, final int limit) {
        String limitedStr = StringUtils.substring(str, 0, row * limit);
        Iterable<String> result = Splitter.fixedLength(limit).split(limitedStr);

        String[] parts = Iterables.toArray(result, String.class);

        return StringUtils.join(parts, END_LINE);
    }

    private String dateFormatter(LocalDate date) {
        return date.toString("yyMMdd");
    }

    /**
     * Gives exactly two decimals with no grouping and swaps the point for a comma. For example,
     * 1234.5 gives 1234,50 and -3.2 gives -3,20.
     */
    private String amountFormatter(Double amount) {
        NumberFormat formatter = new DecimalFormat("#0.00");
        return formatter.format(amount).replace(".", ",");
    }
}
