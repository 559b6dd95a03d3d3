/*
 * Carries one domestic transfer whose names, addresses and payment details are split into base and
 * continuation fields. Instances are made through the Lombok builder and are read-only through
 * getters.
 */
package com.valdador.plugin.pluspkobpintegrator.elixir.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class DomesticBankTransferDto {

    private String paymentDate;
    private Integer paymentAmountInPennies;
    private String principalBank;
    /**
     * Unlike the custom DTO's String type field, this is a boxed Integer, so it stays null when
     * the builder never sets it.
     */
    private Integer transferType;
    private String principalAccountNumber;
    private String beneficiaryAccountNumber;
    private String principalName;
    private String principalNameCont;
    private String principalAddress;
    private String principalAddressCont;
    private String beneficiaryName;
    private String beneficiaryNameCont;
    private String beneficiaryAddress;
    private String beneficiaryAddressCont;
    private String beneficiaryBank;
    private String paymentDetails;
    private String paymentDetailsCont1;
    private String paymentDetailsCont2;
    private String paymentDetailsCont3;
    private String customerBankInformation;

}
