/*
 * Renders headers and single transfers for the two DTO families as tagged text fields, such as
 * ":20:" and ":32A:", joined by CRLF. Each record starts with a CRLF and has none at its end, so
 * records that are concatenated still fall on separate lines. Free text such as a name plus an
 * address is wrapped into lines of at most 35 characters through splitByNewLine. Optional fields
 * are chosen by whether SWIFT codes, the fee mode, exchange fields or extra data are blank.
 */
package com.valdador.plugin.plusingintegrator.elixir.util;

import com.valdador.plugin.plusingintegrator.elixir.dto.multicashint.MultiCashIntDto;
import com.valdador.plugin.plusingintegrator.elixir.dto.multicashpla.MultiCashPlaDto;

import java.util.Collections;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;

public class Formatter {

    private static final String END_LINE = "\r\n";


    /**
     * The callback reads the same builder that splitString fills and trims it, which drops the
     * CRLF after the last chunk. For example, with a limit of 35, an 80-character value becomes
     * lines of 35, 35 and 10 characters.
     */
    private String splitByNewLine(String text, int maxLetters) {
        StringBuilder sb = new StringBuilder();
        return splitString(sb, text, END_LINE, maxLetters, () -> sb.toString().trim());
    }

    // Cuts text into chunks of maxLetters, each followed by splitChar; short text is returned unchanged
    @SneakyThrows
    private String splitString(StringBuilder sb, String text, String splitChar, int maxLetters, Callable<String> afterSplit) {
        // Text must be non-null because its length is read first. Short text skips the builder, so
        // it is not trimmed.
        if (text.length() <= maxLetters) {
            return text;
        }

        // Cuts purely by character count, so a word can be split across two lines.
        for (int prevIndex = 0; prevIndex < text.length(); prevIndex += maxLetters) {
            int nextIndex = Math.min(prevIndex + maxLetters, text.length());

            sb.append(text, prevIndex, nextIndex);
            sb.append(splitChar);
        }

        // call() declares Exception, and @SneakyThrows lets it propagate without a throws clause
        // here.
        return afterSplit.call();
    }

    /**
     * Writes fields :01: to :07:. The :05: field holds the principal name and address joined by a
     * space and wrapped at 35 characters.
     */
    public String multiCashIntTransferHeader(MultiCashIntDto.MultiCashIntHeaderDto dto) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(END_LINE)
                .append(":01:").append(dto.getReference()).append(END_LINE)
                .append(":02:").append(dto.getTotalAmount()).append(END_LINE)
                .append(":03:").append(dto.getTransferCount()).append(END_LINE)
                .append(":04:").append(dto.getPrincipalBankNumber()).append(END_LINE)
                .append(":05:").append(this.splitByNewLine(dto.getPrincipalName() + " " + dto.getPrincipalAddress(), 35)).append(END_LINE)
                .append(":06:").append(dto.getBpdFileNumber()).append(END_LINE)
                .append(":07:").append(dto.getFilename());

        return stringBuilder.toString();
    }

    public String multiCashIntTransfer(MultiCashIntDto.MultiCashIntTransferDto transferDto) {
        String beneficiaryBankData;
        // A non-blank SWIFT code selects the short :57A: form. Otherwise :57D: carries the wrapped
        // bank name and address, with the bank country code on the next line.
        if (StringUtils.isNotBlank(transferDto.getBeneficiaryBankSwiftCode())) {
            beneficiaryBankData = ":57A:" + transferDto.getBeneficiaryBankSwiftCode();
        } else {
            beneficiaryBankData = ":57D:" + this.splitByNewLine(transferDto.getBeneficiaryBankName() + " " + transferDto.getBeneficiaryBankAddress(), 35) + END_LINE
                    + transferDto.getBeneficiaryBankCountryCode();
        }

        // The :53A: tag is always emitted and is left empty when there is no intermediary SWIFT
        // code.
        String intermediaryBankData = "";
        if (StringUtils.isNotBlank(transferDto.getIntermediaryBankSwiftCode())) {
            intermediaryBankData = transferDto.getIntermediaryBankSwiftCode();
        }

        String feesData = "";
        // StringUtils.equals is null-safe, so a null fee mode counts as not "BEN" and still
        // produces the :72: fee block.
        boolean isFeesPaymentModeBen = StringUtils.equals(transferDto.getFeesPaymentMode(), "BEN");
        if (!isFeesPaymentModeBen) {
            // When all three exchange fields are blank, the block is the fees account followed by
            // a TKDW line with the date as ddMMyy. If any of them is set, a mode-currency-rate
            // line is inserted between those two lines.
            if (StringUtils.isBlank(transferDto.getFeesExchangeRate()) && StringUtils.isBlank(transferDto.getFeesExchangeCurrency()) &&
                    StringUtils.isBlank(transferDto.getFeesExchangeMode())) {
                feesData = transferDto.getFeesAccountNumber() + END_LINE + "TKDW" + transferDto.getFeesExchangeDate().toString("ddMMyy");
            } else {
                feesData = transferDto.getFeesAccountNumber() + END_LINE
                        + transferDto.getFeesExchangeMode() + transferDto.getFeesExchangeCurrency() + transferDto.getFeesExchangeRate() + END_LINE
                        + "TKDW" + transferDto.getFeesExchangeDate().toString("ddMMyy");
            }

        }


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(END_LINE)
                .append(":20:").append(transferDto.getCustomerReferenceNumber()).append(END_LINE)
                .append(":32A:").append(transferDto.getTransferDate().toString("yyMMdd")).append(transferDto.getCurrency()).append(transferDto.getAmount()).append(END_LINE)
                .append(":50:").append(this.splitByNewLine(transferDto.getPrincipalName() + " " + transferDto.getPrincipalAddress(), 35)).append(END_LINE)
                .append(":52A:").append("/").append(transferDto.getTransferTypePrefix()).append("/").append(transferDto.getPrincipalAccountNumber()).append(END_LINE)
                .append(transferDto.getPrincipalBankNumber()).append(END_LINE)
                .append(":53A:").append(intermediaryBankData).append(END_LINE)
                .append(beneficiaryBankData).append(END_LINE)
                .append(":59:").append("/").append(transferDto.getBeneficiaryAccountNumber()).append(END_LINE)
                .append(this.splitByNewLine(transferDto.getBeneficiaryName() + " " + transferDto.getBeneficiaryAddress(), 35)).append(END_LINE)
                .append(transferDto.getBeneficiaryCountryCode()).append(END_LINE)
                .append(":70:").append(this.splitByNewLine(transferDto.getPaymentDetails(), 35)).append(END_LINE)
                .append(":71A:").append(transferDto.getFeesPaymentMode());

        // Reuses the same flag as the fee step, so :72: appears exactly when feesData was built.
        if (!isFeesPaymentModeBen) {
            stringBuilder.append(END_LINE)
                    .append(":72:").append(feesData);
        }

        return stringBuilder.toString();
    }

    /**
     * Matches the international header, except that :04: holds the principal bank SWIFT code and
     * there is no :06: field.
     */
    public String multiCashPlaTransferHeader(MultiCashPlaDto.MultiCashPlaHeaderDto dto) {
        return END_LINE + ":01:" + dto.getReference() + END_LINE
                + ":02:" + dto.getTotalAmount() + END_LINE
                + ":03:" + dto.getTransferCount() + END_LINE
                + ":04:" + dto.getPrincipalBankSwiftCode() + END_LINE
                + ":05:" + this.splitByNewLine(dto.getPrincipalName() + " " + dto.getPrincipalAddress(), 35) + END_LINE +
                ":07:" + dto.getFilename();
    }

    public String multiCashPlaTransfer(MultiCashPlaDto.MultiCashPlaTransferDto transferDto) {
        String beneficiaryBankData;
        if (StringUtils.isNotBlank(transferDto.getBeneficiaryBankSwiftCode())) {
            // Unlike the international form, this value carries its own leading CRLF.
            beneficiaryBankData = END_LINE + ":57A:" + transferDto.getBeneficiaryBankSwiftCode();
        } else {
            beneficiaryBankData = END_LINE + ":57D:" + this.splitByNewLine(transferDto.getBeneficiaryBankName() + " " + transferDto.getBeneficiaryBankAddress(), 35);
        }

        // The :72: value always starts with "00 00 00 00". Extra data and a /deadline/ line are
        // appended only when they are non-blank.
        String feesData = "00 00 00 00";
        if (StringUtils.isNotBlank(transferDto.getExtraData())) {
            feesData += END_LINE + transferDto.getExtraData();
        }

        if (StringUtils.isNotBlank(transferDto.getExtraDeadline())) {
            feesData += END_LINE + "/" + transferDto.getExtraDeadline() + "/";
        }

        // Wraps the record in brace blocks: two header blocks, then a {4: block holding the tagged
        // fields, closed by -}.
        return END_LINE
                + "{:F01" + String.format("%1$-12s", transferDto.getPrincipalBankNumber()).replace(' ', 'X') + transferDto.getShipmentNumber() + transferDto.getTransferNumber()
                + "}" +
                "{2:I100" + String.format("%1$-12s", transferDto.getBeneficiaryBankSwiftCode()).replace(' ', 'X') + transferDto.getTransferType() + "1" + "}" +
                "{4:" + END_LINE +
                ":20:" + transferDto.getCustomerReferenceNumber() + END_LINE +
                ":32A:" + transferDto.getTransferDate().toString("yyMMdd") + transferDto.getCurrency() + transferDto.getAmount() +
                END_LINE + ":50:" + this.splitByNewLine(transferDto.getPrincipalName() + " " + transferDto.getPrincipalAddress(), 35) +
                END_LINE + ":52D:" + transferDto.getPrincipalAccountNumber() + END_LINE +
                transferDto.getFeesAccountNumber() + END_LINE + END_LINE +
                String.join("", Collections.nCopies(15, " ")) + transferDto.getBeneficiaryCountryCode() + " " + transferDto.getBeneficiaryBankCountryCode() + END_LINE +
                beneficiaryBankData + END_LINE +
                ":59:/" + transferDto.getBeneficiaryAccountNumber() + END_LINE +
                this.splitByNewLine(transferDto.getBeneficiaryName() + " " + transferDto.getBeneficiaryAddress(), 35) + END_LINE
                + ":70:" + this.splitByNewLine(transferDto.getPaymentDetails(), 35) + END_LINE
                + ":71A:" + transferDto.getFeesPaymentMode() + END_LINE
                + ":72:" + feesData +
                END_LINE +
                "-}";
    }

}
