/*
 * Renders bank transfer records as text strings. Generic, domestic and foreign transfers become
 * semicolon-separated rows ending in CRLF, and PLA files become a tagged multi-line layout made of
 * a header and per-transfer blocks. The row builders join values in a fixed column order. The PLA
 * builders assemble numbered tags, pad identifiers to fixed widths and use splitLines to fold
 * free-text fields into a bounded number of short lines. Nothing is written here; callers
 * concatenate the returned strings.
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
     * Written as regex character-class ranges so they can be passed as the accept argument of
     * substringAndReplace.
     */
    public static final String CHARS = "A-Za-z";
    public static final String NUMERIC_CHARS = "0-9";
    private static final String SEMICOLON = ";";
    private static final String END_LINE = "\r\n";
    /**
     * Placed between consecutive PLA transfer blocks; since each block begins with END_LINE, the
     * "$" ends up on a line of its own.
     */
    public static final String PLA_TRANSFER_SEPARATOR = "\r\n" + "$";
    /**
     * As a regex this matches the two characters backslash and n, not a real line break.
     */
    private static final String NEW_LINE_REGEXP = "\\\\n";
    private static final String NEW_LINE = "\n";
    /**
     * Limits used by splitLines: at most 4 output lines, each cut to 35 characters.
     */
    private static final int MAX_MULTILINES = 4;
    private static final int MAX_LINE_LENGTH = 35;

    public static String writeHeaderLine(List<String> headerLine) {
        return String.join(SEMICOLON, headerLine) + END_LINE;
    }

    public static String bankTransfer(List<String> line) {
        return String.join(SEMICOLON, line) + END_LINE;
    }

    /**
     * Strips the leading run of characters outside the accept classes, then cuts to length.
     * Example: value "PL12 34", accept "0-9", length 3 gives "12 34" after stripping and "12 "
     * after cutting. Only leading characters are removed, and with no accept classes only the cut
     * happens.
     */
    public static String substringAndReplace(String value, int length, String... accept) {
        if (accept.length > 0) {
            value = value.replaceAll("^[^" + String.join("", accept) + "]+", "");
        }
        return value.length() > length ? value.substring(0, length) : value;
    }

    // Splits the parts on literal "\n" sequences and keeps at most MAX_MULTILINES lines of MAX_LINE_LENGTH characters.
    private String splitLines(String... parts) {
        StringBuilder sb = new StringBuilder();
        List<String> lines = new ArrayList<>();
        // split drops trailing empty pieces but returns at least one element, so each part
        // contributes at least one line; lines after the fourth overall are dropped.
        for (String part : parts) {
            String[] split = part.split(NEW_LINE_REGEXP);
            Collections.addAll(lines, split);
        }
        int lineCounter = Math.min(lines.size(), MAX_MULTILINES);
        for (int i = 0; i < lineCounter; i++) {
            // Example: parts "Name\nStreet 1" (with a literal backslash-n) and "City" give "Name",
            // "Street 1" and "City" joined by LF.
            String line = StringUtils.substring(lines.get(i), 0, MAX_LINE_LENGTH);
            sb.append(line).append(NEW_LINE);
        }
        // Removes the LF appended after the last line. With no parts the builder stays empty and
        // nothing is removed. Lines are joined by a bare LF, unlike the CRLF used elsewhere.
        int lastNewLine = sb.lastIndexOf(NEW_LINE);
        if (lastNewLine >= 0) {
            sb.delete(lastNewLine, sb.length());
        }
        return sb.toString();
    }

    /**
     * Produces 13 columns in this fixed order followed by CRLF. Values are not escaped, and a null
     * field appears as the text "null".
     */
    public String domesticBankTransfer(DomesticBankTransferDto domesticBankTransfer) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(domesticBankTransfer.getAmount()).append(SEMICOLON)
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
                .append(domesticBankTransfer.getConfirmationSmsNumber()).append(END_LINE);
        return stringBuilder.toString();
    }

    /**
     * Same scheme as the domestic row but with 37 columns. Positions come only from this append
     * order, so inserting a field shifts every later column.
     */
    public String foreignBankTransfer(ForeignBankTransferDto foreignBankTransfer) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(foreignBankTransfer.getBeneficiaryBankCountryCode()).append(SEMICOLON)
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
                .append(foreignBankTransfer.getConfirmationSmsNumber()).append(END_LINE);
        return stringBuilder.toString();
    }

    /**
     * Tags run :01: to :05: and then :07:. The header opens with CRLF and ends after the filename
     * without one, so the first transfer block, which opens with CRLF, starts on the next line.
     * Each '.' in the total's string form becomes decimalSeparator, e.g. "1250.50" with "," gives
     * "1250,50". Principal name and address share :05: via splitLines.
     */
    public String plaTransferHeader(PlaBankTransferDto.PlaTransferHeaderDto header, String decimalSeparator) {
        return new StringBuilder()
                .append(END_LINE)
                .append(":01:").append(header.getReference()).append(END_LINE)
                .append(":02:").append(header.getTotalAmount().toString().replace(".", decimalSeparator)).append(END_LINE)
                .append(":03:").append(header.getTransferCount()).append(END_LINE)
                .append(":04:").append(header.getPrincipalBankSwiftCode()).append(END_LINE)
                .append(":05:").append(splitLines(header.getPrincipalName(), header.getPrincipalAddress())).append(END_LINE)
                .append(":07:").append(header.getFilename())
                .toString();
    }

    public String plaTransfer(PlaBankTransferDto.PlaTransferDto transfer, String decimalSeparator) {
        // A non-blank SWIFT code wins and goes under :57A:. Otherwise the bank name and address
        // are folded by splitLines under :57D:.
        String beneficiaryBankData = StringUtils.isNotBlank(transfer.getBeneficiaryBankSwiftCode()) ?
                END_LINE + ":57A:" + transfer.getBeneficiaryBankSwiftCode() :
                END_LINE + ":57D:" + splitLines(transfer.getBeneficiaryBankName(), transfer.getBeneficiaryBankAddress());
        // The :72: content starts from the instruction codes, or "00 00 00 00" when they are
        // blank. Extra data, SMS and email lines are then appended in that order, each after CRLF
        // and only when non-blank.
        String feesData = StringUtils.defaultIfBlank(transfer.getInstructionCodes(), "00 00 00 00");
        if (StringUtils.isNotBlank(transfer.getExtraData())) {
            feesData += END_LINE + splitLines(transfer.getExtraData());
        }
        if (StringUtils.isNotBlank(transfer.getConfirmationSmsNumber())) {
            feesData += END_LINE + "/SMS/" + transfer.getConfirmationSmsNumber() + "/";
        }
        if (StringUtils.isNotBlank(transfer.getConfirmationEmailAddress())) {
            feesData += END_LINE + "/EMAIL/" + transfer.getConfirmationEmailAddress() + "/";
        }

        // Always 15 characters. A blank code gives 15 spaces; otherwise at most the first 14
        // characters are left-aligned and space-padded. For example, "ABC" gives "ABC" plus 12
        // spaces.
        String statisticsCodeField = StringUtils.isBlank(transfer.getStatisticsCode()) ?
                String.join("", Collections.nCopies(15, " ")) :
                String.format("%-15s", StringUtils.substring(transfer.getStatisticsCode(), 0, 14));

        // The bank number takes precedence over the SWIFT code. Below, this value and the
        // principal SWIFT code are left-aligned to 12 characters, and every space becomes 'X', so
        // "ABCDPLPW" gives "ABCDPLPWXXXX"; longer values are not cut.
        String beneficiaryBankIdentifier = StringUtils.isNotBlank(transfer.getBeneficiaryBankNumber()) ?
                transfer.getBeneficiaryBankNumber() :
                transfer.getBeneficiaryBankSwiftCode();

        // Block {1:F01 holds the padded principal code, shipment number and transfer number. Block
        // {2:I100 holds the beneficiary identifier, transfer type and "1". Block {4: holds the
        // tagged lines up to "-}". :32A: joins the yyMMdd date, currency and amount without
        // separators. Lines after :52D: carry no tag of their own: fees account, reference
        // currency with amount, then the statistics field with both country codes. :59: holds the
        // beneficiary account, followed by the folded name and address.
        return new StringBuilder()
                .append(END_LINE)
                .append("{1:F01")
                .append(String.format("%1$-12s", transfer.getPrincipalBankSwiftCode()).replace(' ', 'X'))
                .append(transfer.getShipmentNumber())
                .append(transfer.getTransferNumber())
                .append("}{2:I100")
                .append(String.format("%1$-12s", beneficiaryBankIdentifier).replace(' ', 'X'))
                .append(transfer.getTransferType())
                .append("1}{4:")
                .append(END_LINE)
                .append(":20:").append(transfer.getSignature()).append(END_LINE)
                .append(":32A:").append(transfer.getTransferDate().toString("yyMMdd")).append(transfer.getCurrency())
                .append(transfer.getAmount().toString().replace(".", decimalSeparator)).append(END_LINE)
                .append(":50:").append(splitLines(transfer.getPrincipalName(), transfer.getPrincipalAddress())).append(END_LINE)
                .append(":52D:").append(transfer.getPrincipalAccountNumber()).append(END_LINE)
                .append(transfer.getFeesAccountNumber()).append(END_LINE)
                .append(transfer.getReferenceCurrencyCode())
                .append(transfer.getReferenceCurrencyAmount().toString().replace(".", decimalSeparator)).append(END_LINE)
                .append(statisticsCodeField)
                .append(transfer.getBeneficiaryCountryCode()).append(" ").append(transfer.getBeneficiaryBankCountryCode()).append(END_LINE)
                .append(beneficiaryBankData).append(END_LINE)
                .append(":59:/").append(transfer.getBeneficiaryAccountNumber()).append(END_LINE)
                .append(splitLines(transfer.getBeneficiaryName(), transfer.getBeneficiaryAddress())).append(END_LINE)
                .append(":70:").append(splitLines(transfer.getPaymentDetails())).append(END_LINE)
                .append(":71A:").append(transfer.getFeesPaymentMode()).append(END_LINE)
                .append(":72:").append(feesData).append(END_LINE)
                .append("-}")
                .toString();
    }
}
