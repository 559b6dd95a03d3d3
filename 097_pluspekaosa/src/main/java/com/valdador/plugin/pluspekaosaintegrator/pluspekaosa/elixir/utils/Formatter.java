/*
 * Formats bank transfer data into text export lines: semicolon-separated rows ending in CRLF for
 * headers, domestic and foreign transfers, and tagged multi-line blocks for PLA transfers. The
 * static helpers need no instance. domesticBankTransfer, foreignBankTransfer and the two PLA
 * methods are instance methods, and the PLA ones rely on the private splitLines to fold names,
 * addresses and free text into short lines. The script functions also use substringAndReplace to
 * clean and cap tax ids and texts. No state is kept between calls, and each method builds and
 * returns a new string.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.DomesticBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.ForeignBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.PlaBankTransferDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Formatter {

    /**
     * CHARS and NUMERIC_CHARS are regex range fragments meant as accept arguments to
     * substringAndReplace; they only work once placed inside brackets, not as patterns on their
     * own.
     */
    public static final String CHARS = "A-Za-z";
    public static final String NUMERIC_CHARS = "0-9";
    private static final String SEMICOLON = ";";
    private static final String END_LINE = "\r\n";
    /**
     * As a Java regex this matches a backslash followed by n, the two-character escape, not a real
     * line feed, so text with actual line breaks stays a single line and is then cut to 35
     * characters.
     */
    private static final String NEW_LINE_REGEXP = "\\\\n";
    private static final String NEW_LINE = "\n";
    /**
     * Limits applied by splitLines: lines after the fourth are dropped and each kept line is cut
     * to 35 characters.
     */
    private static final int MAX_MULTILINES = 4;
    private static final int MAX_LINE_LENGTH = 35;

    /**
     * Null elements are written as the text "null"; the result is identical to bankTransfer for
     * the same list.
     */
    public static String writeHeaderLine(List<String> headerLine) {
        return String.join(SEMICOLON, headerLine) + END_LINE;
    }

    public static String bankTransfer(List<String> line) {
        return String.join(SEMICOLON, line) + END_LINE;
    }

    // Strips leading characters outside the accepted ranges, then truncates to the given length
    public static String substringAndReplace(String value, int length, String... accept) {
        // With accept CHARS and NUMERIC_CHARS the pattern becomes ^[^A-Za-z0-9]+, so " -PL123"
        // turns into "PL123". Only the leading run is removed and inner characters are kept; with
        // no accept ranges nothing is stripped.
        if (accept.length > 0)
            value = value.replaceAll("^[^" + String.join("", accept) + "]+", "");
        // Length is counted in UTF-16 chars, e.g. length 14 turns PL1234567890123 into
        // PL123456789012. A null value throws NullPointerException here or in the replaceAll
        // above.
        return value.length() > length ? value.substring(0, length) : value;
    }

    // Splits parts on literal "\n" sequences and keeps at most 4 lines of up to 35 characters each
    private String splitLines(String... parts) {
        StringBuilder sb = new StringBuilder();

        List<String> lines = new ArrayList<>();
        for (String part : parts) {
            // String.split drops trailing empty pieces, so a part ending in backslash-n adds no
            // blank line, while an empty part still adds one empty line; a null part throws
            // NullPointerException.
            String[] split = part.split(NEW_LINE_REGEXP);
            Collections.addAll(lines, split);
        }

        // Example: parts "ACME" and "Street 1\nCity\nZone\nMore" (with literal backslash-n) give
        // five lines, and only ACME, Street 1, City and Zone are written.
        int lineCounter = Math.min(lines.size(), MAX_MULTILINES);
        for (int i = 0; i < lineCounter; i++) {
            String line = StringUtils.substring(lines.get(i), 0, MAX_LINE_LENGTH);
            // Kept lines are joined with a bare LF, unlike the CRLF used between tags in the PLA
            // blocks.
            sb.append(line).append(NEW_LINE);
        }

        // Every kept line was followed by a line feed, so deleting from the last one removes only
        // the trailing separator; with no parts the builder is empty, lastIndexOf gives -1 and
        // nothing is deleted.
        int lastNewLine = sb.lastIndexOf(NEW_LINE);
        if (lastNewLine >= 0)
            sb.delete(lastNewLine, sb.length());

        return sb.toString();
    }

    /**
     * Columns are positional, so the append order is the file layout. Values are written
     * unescaped, so a semicolon inside one would shift later columns, and a null getter result
     * appears as "null". There is no separator after the last column, before CRLF.
     */
    public String domesticBankTransfer(DomesticBankTransferDto domesticBankTransfer) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder
                .append(domesticBankTransfer.getAmount()).append(SEMICOLON)
                .append(domesticBankTransfer.getBeneficiaryName()).append(SEMICOLON)
                .append(domesticBankTransfer.getBeneficiaryAccountNumber()).append(SEMICOLON)
                .append(domesticBankTransfer.getPrincipalAccountNumber()).append(SEMICOLON)
                .append(domesticBankTransfer.getPaymentDetails()).append(SEMICOLON)
                .append(domesticBankTransfer.getExecutionDate()).append(SEMICOLON)
                .append(domesticBankTransfer.getIgnoreField()).append(SEMICOLON)
                .append(domesticBankTransfer.getBeneficiaryCityName()).append(SEMICOLON)
                .append(domesticBankTransfer.getSignature()).append(SEMICOLON)
                .append(domesticBankTransfer.getProcessingType()).append(SEMICOLON)
                .append(domesticBankTransfer.getBeneficiaryStreetName()).append(SEMICOLON)
                .append(domesticBankTransfer.getConfirmationEmailAddress()).append(SEMICOLON)
                .append(domesticBankTransfer.getConfirmationSmsNumber())
                .append(END_LINE);

        return stringBuilder.toString();
    }

    /**
     * Same positional, unescaped layout and null handling as the domestic row, with a longer
     * column list.
     */
    public String foreignBankTransfer(ForeignBankTransferDto foreignBankTransfer) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder
                .append(foreignBankTransfer.getBeneficiaryBankCountryCode()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryCountryCode()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryBankSwiftCode()).append(SEMICOLON)
                .append(foreignBankTransfer.getAmount()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryCityName()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryName()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryAccountNumber()).append(SEMICOLON)
                .append(foreignBankTransfer.getPrincipalAccountNumber()).append(SEMICOLON)
                .append(foreignBankTransfer.getPaymentDetails()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryStreetName()).append(SEMICOLON)
                .append(foreignBankTransfer.getCurrency()).append(SEMICOLON)
                .append(foreignBankTransfer.getAnnotations()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryBankAddress()).append(SEMICOLON)
                .append(foreignBankTransfer.getExecutionDate()).append(SEMICOLON)
                .append(foreignBankTransfer.getIgnoreField()).append(SEMICOLON)
                .append(foreignBankTransfer.getStatisticsCode()).append(SEMICOLON)
                .append(foreignBankTransfer.getPaymentMethod()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryBankName()).append(SEMICOLON)
                .append(foreignBankTransfer.getContactPerson()).append(SEMICOLON)
                .append(foreignBankTransfer.getCostAccountingAccountNumber()).append(SEMICOLON)
                .append(foreignBankTransfer.getCostAccountingMethod()).append(SEMICOLON)
                .append(foreignBankTransfer.getSignature()).append(SEMICOLON)
                .append(foreignBankTransfer.getEndToEndId()).append(SEMICOLON)
                .append(foreignBankTransfer.getContactPhoneNumber()).append(SEMICOLON)
                .append(foreignBankTransfer.getPaymentMode()).append(SEMICOLON)
                .append(foreignBankTransfer.getContractorType()).append(SEMICOLON)
                .append(foreignBankTransfer.getPrincipalBicId()).append(SEMICOLON)
                .append(foreignBankTransfer.getPrincipalOrganizationId()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryBicId()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryOrganizationId()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryOtherId()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryDateOfBirth()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryBirthCityName()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryBirthDistrictName()).append(SEMICOLON)
                .append(foreignBankTransfer.getBeneficiaryBirthCountryCode()).append(SEMICOLON)
                .append(foreignBankTransfer.getConfirmationEmailAddress()).append(SEMICOLON)
                .append(foreignBankTransfer.getConfirmationSmsNumber())
                .append(END_LINE);

        return stringBuilder.toString();
    }

    /**
     * Starts with a bare CRLF and puts each tag on its own line. The :07: filename line ends
     * without CRLF, so the caller supplies what follows.
     */
    public String plaTransferHeader(PlaBankTransferDto.PlaTransferHeaderDto header, String decimalSeparator) {
        // The dot in the total's toString is replaced by the separator, e.g. 1234.50 with ","
        // becomes 1234,50; :05: holds up to four LF-joined name and address lines.
        return "\r\n" +
                ":01:" + header.getReference() + "\r\n" +
                ":02:" + header.getTotalAmount().toString().replace(".", decimalSeparator) + "\r\n" +
                ":03:" + header.getTransferCount() + "\r\n" +
                ":04:" + header.getPrincipalBankSwiftCode() + "\r\n" +
                ":05:" + splitLines(header.getPrincipalName(), header.getPrincipalAddress()) + "\r\n" +
                ":07:" + header.getFilename();
    }

    /**
     * Builds one PLA transfer message: two header blocks with padded bank identifiers, then the
     * {4: block of tagged fields closed by -}.
     */
    public String plaTransfer(PlaBankTransferDto.PlaTransferDto transfer, String decimalSeparator) {
        // A non-blank SWIFT code is written under :57A:; otherwise the bank name and address go
        // under :57D: as up to four lines.
        String beneficiaryBankData = StringUtils.isNotBlank(transfer.getBeneficiaryBankSwiftCode())
                ? "\r\n:57A:" + transfer.getBeneficiaryBankSwiftCode()
                : "\r\n:57D:" + splitLines(transfer.getBeneficiaryBankName(), transfer.getBeneficiaryBankAddress());
        // Fixed fee prefix; non-blank extra data follows on up to four further lines.
        String feesData = "00 00 00 00";
        if (StringUtils.isNotBlank(transfer.getExtraData()))
            feesData += "\r\n" + splitLines(transfer.getExtraData());
        // The receiver identifier prefers the bank number and falls back to the SWIFT code when
        // the number is blank.
        String beneficiaryBankIdentifier = StringUtils.isNotBlank(transfer.getBeneficiaryBankNumber()) ? transfer.getBeneficiaryBankNumber() : transfer.getBeneficiaryBankSwiftCode();
        // "%1$-12s" pads on the right to at least 12 characters and every space then becomes X,
        // e.g. ABCDPLPW becomes ABCDPLPWXXXX. Longer values are not cut, and inner spaces also
        // turn into X. :32A: joins a yyMMdd date, currency and amount, and the country-code line
        // is indented by 15 spaces.
        return "\r\n{:F01" + String.format("%1$-12s", transfer.getPrincipalBankSwiftCode()).replace(' ', 'X') + transfer.getShipmentNumber() + transfer.getTransferNumber() + "}" +
                "{2:I100" + String.format("%1$-12s", beneficiaryBankIdentifier).replace(' ', 'X') + transfer.getTransferType() + "1}" +
                "{4:" +
                "\r\n" +
                ":20:" + transfer.getSignature() +
                "\r\n" +
                ":32A:" + transfer.getTransferDate().toString("yyMMdd") + transfer.getCurrency() + transfer.getAmount().toString().replace(".", decimalSeparator) +
                "\r\n" +
                ":50:" + splitLines(transfer.getPrincipalName(), transfer.getPrincipalAddress()) +
                "\r\n" +
                ":52D:" + transfer.getPrincipalAccountNumber() +
                "\r\n" +
                transfer.getFeesAccountNumber() +
                "\r\n" +
                transfer.getReferenceCurrencyCode() + transfer.getReferenceCurrencyAmount().toString().replace(".", decimalSeparator) +
                "\r\n" +
                String.join("", Collections.nCopies(15, " ")) + transfer.getBeneficiaryCountryCode() + " " + transfer.getBeneficiaryBankCountryCode() +
                "\r\n" +
                beneficiaryBankData +
                "\r\n:59:/" + transfer.getBeneficiaryAccountNumber() + "\r\n" + splitLines(transfer.getBeneficiaryName(), transfer.getBeneficiaryAddress()) +
                "\r\n:70:" + splitLines(transfer.getPaymentDetails()) +
                "\r\n:71A:" + transfer.getFeesPaymentMode() +
                "\r\n:72:" + feesData +
                "\r\n" +
                "-}";
    }
}
