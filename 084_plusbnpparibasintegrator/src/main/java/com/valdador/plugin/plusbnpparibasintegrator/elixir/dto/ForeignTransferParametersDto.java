/*
 * Carries the parameters of a foreign transfer as Lombok-generated getters over per-field arrays,
 * filled once through a generated builder, with no setters.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.dto;

import org.joda.time.LocalDate;

import lombok.Builder;
import lombok.Getter;

/**
 * Any field the builder call does not set stays null, since no defaults are declared.
 */
@Builder
@Getter
public class ForeignTransferParametersDto {

    /**
     * The class enforces no shared length or alignment across these arrays.
     */
    private String[] principalBankSwiftCode;
    private Integer[] shipmentNumber;
    private Integer[] transferNumber;
    private String[] beneficiaryBankSwiftCode;
    private String[] transferType;
    private String[] reference;
    /**
     * Joda LocalDate holds a calendar date only, without time or zone.
     */
    private LocalDate[] referralCurrencyDate;
    private String[] referralCurrencyCode;
    private Double[] referralCurrencyAmount;
    private String[] principalNameAndAddress;
    private String[] principalAccountNumber;
    private String[] feesAccountNumber;
    private String[] referenceCurrencyCode;
    private Double[] referenceCurrencyAmount;
    private String[] beneficiaryCountryCode;
    private String[] beneficiaryBankCountryCode;
    private String[] beneficiaryBankNameAndAddress;
    private String[] beneficiaryAccountNumber;
    private String[] beneficiaryNameAndAddress;
    private String[] paymentDetails;
    private String[] costAccounting;
    private String[] extraInfoCodes;
    private String[] extra1;
    private String[] extra2;
    private String[] extra3;
    private String[] extra4;
}
