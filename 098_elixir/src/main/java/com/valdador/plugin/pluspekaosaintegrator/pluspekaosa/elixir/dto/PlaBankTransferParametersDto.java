/*
 * Groups transfer parameters into two nested value holders, each filled through its Lombok builder
 * and read through generated getters. Header values are single strings, while transfer data is
 * stored column-wise, one array per attribute.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto;

import org.joda.time.LocalDate;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * With a private no-arg constructor and no fields, the outer builder yields only empty instances;
 * the nested builders carry the data.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@Builder
public class PlaBankTransferParametersDto {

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
         * Nothing here checks that these arrays share a length or that one index lines up across
         * them.
         */
        private String[] shipmentNumber;
        private String[] transferNumber;
        private String[] beneficiaryBankSwiftCode;
        private String[] beneficiaryBankNumber;
        private String[] transferType;
        private String[] signature;
        /**
         * Joda-Time LocalDate holds a date with no time of day or zone.
         */
        private LocalDate[] transferDate;
        private String[] currency;
        /**
         * Boxed Double allows null entries.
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
        private String[] statisticsCode;
        private String[] instructionCodes;
        private String[] confirmationSmsNumber;
        private String[] confirmationEmailAddress;
    }
}
