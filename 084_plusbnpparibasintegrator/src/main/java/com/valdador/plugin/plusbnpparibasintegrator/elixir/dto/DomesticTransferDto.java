/*
 * Holds the values of one domestic transfer in a read-only object with Lombok getters and a
 * builder; any field the builder does not set stays at zero or null.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.dto;

import lombok.Builder;
import lombok.Getter;

import org.joda.time.LocalDate;

@Getter
@Builder
public class DomesticTransferDto {
    private LocalDate executionDate;
    private double amount;
    private int principalBankBillingNumber;
    private String principalAccountNumber;
    private String beneficiaryAccountNumber;
    private String principalNameAndAddress;
    private String beneficiaryNameAndAddress;
    private int beneficiaryBankBillingNumber;
    private String paymentDetails;
    private int transferType;
    private String references;
}
