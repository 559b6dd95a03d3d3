/*
 * Holds one bank transfer as sixteen numbered fields. Instances are made through the Lombok
 * builder and read through generated getters, since no setters exist.
 */
package com.valdador.plugin.pluspkobpintegrator.elixir.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class CustomBankTransferDto {

    private String fieldNo1MessageType;
    private String fieldNo2PaymentDate;
    /**
     * The amount is in pennies as a boxed Integer, so it can be null and caps at 2147483647
     * pennies, which is 21,474,836.47 in whole units.
     */
    private Integer fieldNo3PaymentAmountInPennies;
    private String fieldNo4PrincipalBank;
    private String fieldNo5TransferType;
    private String fieldNo6PrincipalAccountNumber;
    private String fieldNo7BeneficiaryAccountNumber;
    private String fieldNo8PrincipalNameAndAddress;
    private String fieldNo9BeneficiaryNameAndAddress;
    private String fieldNo10UnusedOrCoverFees;
    private String fieldNo11BeneficiaryBank;
    private String fieldNo12PaymentDetails;
    private String fieldNo13EmptyField;
    private String fieldNo14EmptyField;
    private String fieldNo15AdditionalIdentification;
    private String fieldNo16CustomerBankInformation;

}
