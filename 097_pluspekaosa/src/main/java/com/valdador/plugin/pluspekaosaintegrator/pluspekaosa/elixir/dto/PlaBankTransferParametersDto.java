/*
 * Lombok-generated value holders carry the parameters of a bank transfer file: one header with the
 * principal's details and a file name, and a set of transfers whose every attribute is held as its
 * own array.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.joda.time.LocalDate;

/**
 * The outer class has no fields, so the builder's build() relies on the private no-argument
 * constructor; instances come only through builder().
 */
@Builder
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class PlaBankTransferParametersDto {

    /**
     * Fields get getters but no setters, so values are fixed once build() returns.
     */
    @Getter
    @Builder
    public static class PlaHeader {
        private String reference;
        private String principalName;
        private String principalAddress;
        private String principalBankSwiftCode;
        private String filename;
    }

    @Getter
    @Builder
    public static class PlaTransfers {
        /**
         * Nothing here checks that these arrays share one length.
         */
        private String[] shipmentNumber;
        private String[] transferNumber;
        private String[] beneficiaryBankSwiftCode;
        private String[] beneficiaryBankNumber;
        private String[] transferType;
        private String[] signature;
        /**
         * Joda LocalDate holds a date without time or zone.
         */
        private LocalDate[] transferDate;
        private String[] currency;
        /**
         * Boxed Double elements may be null.
         */
        private Double[] amount;
        private String[] principalAccountNumber;
        private String[] feesAccountNumber;
        private String[] referenceCurrencyCode;
        private Double[] referenceCurrencyAmount;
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
    }
}
