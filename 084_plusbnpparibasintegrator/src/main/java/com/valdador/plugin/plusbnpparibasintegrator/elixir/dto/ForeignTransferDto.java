/*
 * Holds the values of one foreign transfer, set once through the Lombok-generated builder and read
 * back through generated getters; with no setters, an instance cannot be changed after it is
 * built.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.dto;

import org.joda.time.LocalDate;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ForeignTransferDto {

    private String principalBankSwiftCode;
    /**
     * Primitive int and double fields left unset on the builder come out as 0, while unset String
     * and date fields stay null.
     */
    private int shipmentNumber;
    private int transferNumber;
    private String beneficiaryBankSwiftCode;
    private String transferType;
    private String reference;
    /**
     * This is the Joda-Time LocalDate, not java.time.
     */
    private LocalDate referralCurrencyDate;
    private String referralCurrencyCode;
    private double referralCurrencyAmount;
    private String principalNameAndAddress;
    private String principalAccountNumber;
    private String feesAccountNumber;
    private String referenceCurrencyCode;
    private double referenceCurrencyAmount;
    private String beneficiaryCountryCode;
    private String beneficiaryBankCountryCode;
    private String beneficiaryBankNameAndAddress;
    private String beneficiaryAccountNumber;
    private String beneficiaryNameAndAddress;
    private String paymentDetails;
    private String costAccounting;
    private String conversationPartner;
    private String extraInfoCodes;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;

}
