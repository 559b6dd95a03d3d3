/*
 * Renders transfer records as text. Domestic transfers become one comma-separated record ending in
 * CRLF, foreign transfers a block of tagged fields, and the column-map path semicolon-joined rows.
 * Free text goes through substringAndReplace, which strips disallowed leading characters and
 * truncates, then through splitString, which breaks it into 35-character pieces joined by a pipe
 * or CRLF.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.util;

import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.DomesticTransferDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.ForeignTransferDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.ForeignTransferHeaderDto;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;

public class Formatter {

    public static final String CHARS = "A-Za-z";
    public static final String NUMERIC_CHARS = "0-9";
    private static final String DOT = ".";
    private static final String COMMA = ",";
    private static final String END_LINE = "\r\n";
    private static final String EMPTY_STRING = "";
    private static final String DOUBLE_QUOTE = "\"";

    /**
     * With accept ranges, removes only the leading run of characters outside them, then truncates
     * to length; inner characters stay. E.g. "--AB-12" with CHARS, NUMERIC_CHARS and 16 becomes
     * "AB-12". Without accept it only truncates.
     */
    public static String substringAndReplace(String value, int length, String... accept) {
        if (accept.length > 0) {
            value = value.replaceAll("^[^" + String.join(EMPTY_STRING, accept) + "]+", EMPTY_STRING);
        }
        return value.length() > length ? value.substring(0, length) : value;
    }

    public static String writeHeaderLine(List<String> headerLine) {
        return String.join(";", headerLine) + END_LINE;
    }

    public static String bankTransfer(List<String> line) {
        return String.join(";", line) + END_LINE;
    }

    /*
     * Builds a single domestic transfer line in the Elixir format
     */
    public String domesticTransfer(DomesticTransferDto dto) {
        // Fields are positional: the literal 110, the two 0 fields and the two empty quoted fields
        // hold their slots so later fields keep their positions.
        return "110," +
                dto.getExecutionDate().toString("yyyyMMdd").toUpperCase(Locale.ROOT) + "," +
                String.valueOf(dto.getAmount()).replace(COMMA, EMPTY_STRING).replace(DOT, EMPTY_STRING).toUpperCase(Locale.ROOT) + "," +
                dto.getPrincipalBankBillingNumber() + "," +
                0 + "," + DOUBLE_QUOTE +
                dto.getPrincipalAccountNumber().toUpperCase(Locale.ROOT) + DOUBLE_QUOTE + "," + DOUBLE_QUOTE +
                dto.getBeneficiaryAccountNumber().toUpperCase(Locale.ROOT) + DOUBLE_QUOTE + "," + DOUBLE_QUOTE +
                splitByPipe(substringAndReplace(dto.getPrincipalNameAndAddress(), 140), 35).toUpperCase(Locale.ROOT) + DOUBLE_QUOTE + "," + DOUBLE_QUOTE +
                splitByPipe(substringAndReplace(dto.getBeneficiaryNameAndAddress(), 140), 35).toUpperCase(Locale.ROOT) + DOUBLE_QUOTE + "," +
                0 + "," +
                dto.getBeneficiaryBankBillingNumber() + "," + DOUBLE_QUOTE +
                splitByPipe(substringAndReplace(dto.getPaymentDetails(), 140), 35).toUpperCase(Locale.ROOT) + DOUBLE_QUOTE + "," + DOUBLE_QUOTE + DOUBLE_QUOTE + "," + DOUBLE_QUOTE + DOUBLE_QUOTE + "," + DOUBLE_QUOTE +
                dto.getTransferType() + DOUBLE_QUOTE + "," + DOUBLE_QUOTE +
                splitByPipe(substringAndReplace(dto.getReferences(), 210), 35).toUpperCase(Locale.ROOT) + DOUBLE_QUOTE + END_LINE;
    }

    public String foreignTransfer(ForeignTransferDto dto) {
        String beneficiaryBankData;
        if (StringUtils.isNotBlank(dto.getBeneficiaryBankSwiftCode())) {
            // A non-blank SWIFT code selects option :57A:, cut to 11 characters; otherwise :57D:
            // carries the bank's name and address as lines of at most 35 characters.
            beneficiaryBankData = END_LINE + ":57A:" + substringAndReplace(dto.getBeneficiaryBankSwiftCode(), 11, CHARS, NUMERIC_CHARS);
        } else {
            beneficiaryBankData = END_LINE + ":57D:" + splitByNewLine(substringAndReplace(dto.getBeneficiaryBankNameAndAddress(), 140), 35);
        }
        // The trim below drops blank lines at either end of this text; empty values in the middle
        // stay as blank lines.
        String extraData = dto.getExtraInfoCodes() + END_LINE +
                dto.getExtra1() + END_LINE +
                dto.getExtra2() + END_LINE +
                dto.getExtra3() + END_LINE +
                dto.getExtra4();
        return "{:F01" +
                String.format("%1$-12s", dto.getPrincipalBankSwiftCode()).replace(' ', 'X') +
                String.format("%04d", Integer.valueOf(dto.getShipmentNumber())) +
                String.format("%06d", Integer.valueOf(dto.getTransferNumber())) +
                "}{2:I100" +
                String.format("%1$-12s", dto.getBeneficiaryBankSwiftCode()).replace(' ', 'X') +
                dto.getTransferType() + "1}{4:" + END_LINE +
                ":20:" + substringAndReplace(dto.getReference(), 16, CHARS, NUMERIC_CHARS) + END_LINE +
                ":32A:" + dto.getReferralCurrencyDate().toString("yyMMdd") + dto.getReferralCurrencyCode() + dto.getReferralCurrencyAmount() + END_LINE +
                ":50:" + splitByNewLine(substringAndReplace(dto.getPrincipalNameAndAddress(), 140), 35) + END_LINE +
                ":52D:" + dto.getPrincipalAccountNumber() + END_LINE +
                dto.getFeesAccountNumber() + END_LINE +
                dto.getReferenceCurrencyCode() + dto.getReferenceCurrencyAmount() + String.join(EMPTY_STRING, Collections.nCopies(15, " ")) + dto.getBeneficiaryCountryCode() + " " + dto.getBeneficiaryBankCountryCode() +
                beneficiaryBankData + END_LINE +
                ":59:/" + dto.getBeneficiaryAccountNumber() + splitByNewLine(substringAndReplace(dto.getBeneficiaryNameAndAddress(), 140), 35) + END_LINE +
                ":70:" + splitByNewLine(substringAndReplace(dto.getPaymentDetails(), 140), 35) + END_LINE +
                dto.getCostAccounting() + END_LINE +
                ":72:" + extraData.trim() +
                "-}$";
    }

    private String splitByNewLine(String text, int chunkSize) {
        final StringBuilder sb = new StringBuilder();
        // trim removes the CRLF appended after the last piece, along with any whitespace at either
        // end.
        return splitString(sb, text, END_LINE, chunkSize, () -> sb.toString().trim());
    }

    private String splitByPipe(String text, int chunkSize) {
        final StringBuilder sb = new StringBuilder();
        return splitString(sb, text, "|", chunkSize, () -> sb.deleteCharAt(sb.length() - 1).toString());
    }

    @SneakyThrows
    private String splitString(StringBuilder sb, String text, String splitChar, int chunkSize, Callable<String> lastCharProcessor) {
        // Short text returns unchanged without calling the callback, so each callback can assume a
        // trailing separator exists.
        if (text.length() <= chunkSize) {
            return text;
        }
        // E.g. 80 characters at size 35 give pieces of 35, 35 and 10, each followed by splitChar;
        // the callback reads this same builder.
        for (int start = 0; start < text.length(); start += chunkSize) {
            final int end = Math.min(start + chunkSize, text.length());
            sb.append(text, start, end).append(splitChar);
        }
        return lastCharProcessor.call();
    }

    public String foreignTransferHeader(ForeignTransferHeaderDto transferHeader) {
        return END_LINE +
                ":01:" + substringAndReplace(transferHeader.getHeaderReference(), 16, CHARS, NUMERIC_CHARS) + END_LINE +
                ":02:" + transferHeader.getAmountSum() + END_LINE +
                ":03:" + transferHeader.getTransferQuantity() + END_LINE +
                ":04:" + transferHeader.getPrincipalBankSwiftCode() + END_LINE +
                ":05:" + substringAndReplace(splitByNewLine(transferHeader.getPrincipalNameAndAddress(), 35), 140) + END_LINE +
                ":07:" + transferHeader.getFilename() + END_LINE;
    }
}
