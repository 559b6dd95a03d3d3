/*
 * Groups the values for a payment file into two nested types: a header with one string per field,
 * and a transfers holder whose fields are all arrays. Instances of both nested types are made
 * through their Lombok builders and read through generated getters. The outer class has no fields
 * of its own, so its builder yields an empty object.
 */
package com.valdador.plugin.plusingintegrator.elixir.dto.multicashpla;

import org.joda.time.LocalDate;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class MultiCashPlaParametersDto {

    @Builder
    @Getter
    public static class MultiCashPlaHeader {

        private String reference;
        private String principalBankSwiftCode;
        private String principalName;
        private String principalAddress;
        private String principalBankNumber;
        private String principalAccountNumber;
        private String feesAccountNumber;
        private String filename;
    }

    @Builder
    @Getter
    public static class MultiCashPlaTransfers {

        private String[] shipmentNumber;
        private String[] transferNumber;
        private String[] beneficiaryBankSwiftCode;
        private String[] transferType;
        private String[] customerReferenceNumber;
        /**
         * Joda's LocalDate holds a date with no time of day or time zone.
         */
        private LocalDate[] transferDate;
        private String[] currency;
        /**
         * Boxed Double elements can be null, unlike a primitive double array.
         */
        private Double[] amount;
        private String[] beneficiaryCountryCode;
        private String[] beneficiaryBankCountryCode;
        private String[] beneficiaryBankName;
        private String[] beneficiaryBankAddress;
        private String[] beneficiaryAccountNumber;
        private String[] beneficiaryName;
        private String[] beneficiaryAddress;
        private String[] paymentDetails;
        private String[] feesPaymentMode;
        private String[] extraData;
        private String[] extraDeadline;
    }
}
