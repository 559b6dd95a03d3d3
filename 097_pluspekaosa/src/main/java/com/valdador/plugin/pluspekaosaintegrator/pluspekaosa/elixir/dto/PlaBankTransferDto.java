/*
 * Holds one batch of bank transfers as plain data: a header with batch totals and principal
 * details, the list of individual transfers, and a decimal separator string. All three classes are
 * built through Lombok builders, and only the header also gets setters, so it alone can be changed
 * after building.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.joda.time.LocalDate;

@Builder
@Getter
public class PlaBankTransferDto {

    /**
     * Nothing here checks that the header's totalAmount and transferCount agree with the transfers
     * list.
     */
    private PlaTransferHeaderDto header;
    private List<PlaTransferDto> transfers;
    private String decimalSeparator;

    @Getter
    @Setter
    @Builder
    public static class PlaTransferHeaderDto {
        private String reference;
        /**
         * Wrapper types stay null when the builder does not set them.
         */
        private Double totalAmount;
        private Integer transferCount;
        private String principalName;
        private String principalAddress;
        private String principalBankSwiftCode;
        private String filename;
    }

    @Getter
    @Builder
    public static class PlaTransferDto {
        private String shipmentNumber;
        private String transferNumber;
        private String beneficiaryBankSwiftCode;
        private String beneficiaryBankNumber;
        private String transferType;

        private String signature;
        /**
         * Joda LocalDate carries a calendar date with no time or zone.
         */
        private LocalDate transferDate;
        private String currency;
        private Double amount;
        private String principalName;
        private String principalAddress;
        private String principalBankSwiftCode;
        private String principalAccountNumber;
        private String feesAccountNumber;
        private String referenceCurrencyCode;
        private Double referenceCurrencyAmount;
        private String beneficiaryCountryCode;
        private String beneficiaryBankCountryCode;
        private String beneficiaryBankName;
        private String beneficiaryBankAddress;
        private String beneficiaryAccountNumber;
        private String beneficiaryName;
        private String beneficiaryAddress;
        private String paymentDetails;
        private String feesPaymentMode;
        private String extraData;
    }
}
