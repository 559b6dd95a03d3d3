/*
 * Holds fields with the same names as DomesticTransferDto, but each one is an array, exposed
 * through Lombok getters and a builder; the boxed element types let single entries be null, and
 * any array left unset stays null.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.dto;

import lombok.Builder;
import lombok.Getter;

import org.joda.time.LocalDate;

@Getter
@Builder
public class DomesticTransferParametersDto {
    private LocalDate[] executionDate;
    private Double[] amount;
    private Integer[] principalBankBillingNumber;
    private Integer[] beneficiaryBankBillingNumber;
    private String[] principalAccountNumber;
    private String[] beneficiaryAccountNumber;
    private String[] beneficiaryNameAndAddress;
    private String[] principalNameAndAddress;
    private String[] paymentDetails;
    private Integer[] transferType;
    private String[] references;
}
