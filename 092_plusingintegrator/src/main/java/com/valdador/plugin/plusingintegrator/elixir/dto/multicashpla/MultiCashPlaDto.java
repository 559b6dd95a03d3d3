/*
 * Holds one payment batch as a header plus a list of transfer records, built through Lombok
 * builders. Constructors are package-private, so code outside this package creates instances only
 * through builder(); the outer class and transfer records get getters only, while the header also
 * gets setters.
 */
package com.valdador.plugin.plusingintegrator.elixir.dto.multicashpla;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import org.joda.time.LocalDate;

@Builder
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class MultiCashPlaDto {

    private MultiCashPlaHeaderDto header;
    /**
     * Keeps the list reference given to the builder; a batch built without setting transfers
     * leaves this null, not empty.
     */
    private List<MultiCashPlaTransferDto> transfers;

    @Getter
    @Setter
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Builder
    public static class MultiCashPlaHeaderDto {
        private String reference;
        /**
         * Boxed, so an unset total stays null; a binary double cannot hold most decimal fractions
         * exactly.
         */
        private Double totalAmount;
        private Integer transferCount;
        private String principalBankSwiftCode;
        private String principalName;
        private String principalAddress;
        private String principalAccountNumber;
        private String filename;
    }

    @Getter
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    public static class MultiCashPlaTransferDto {
        private String principalBankNumber;
        private String shipmentNumber;
        private String transferNumber;
        private String beneficiaryBankSwiftCode;
        private String transferType;
        private String customerReferenceNumber;
        /**
         * Joda-Time date with no time of day or zone.
         */
        private LocalDate transferDate;
        private String currency;
        private Double amount;
        private String principalName;
        private String principalAddress;
        private String principalAccountNumber;
        private String feesAccountNumber;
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
        private String extraDeadline;

    }
}
