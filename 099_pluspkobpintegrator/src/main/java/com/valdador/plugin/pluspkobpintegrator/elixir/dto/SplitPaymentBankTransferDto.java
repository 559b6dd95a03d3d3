/*
 * Carries the data of one split payment bank transfer, filled through the Lombok-generated builder
 * and read through generated getters. No setters exist, and fields the builder never sets read as
 * null.
 */
package com.valdador.plugin.pluspkobpintegrator.elixir.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class SplitPaymentBankTransferDto {

	private String paymentDate;

	private Integer paymentAmountInPennies;

	private String principalBank;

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

	/**
	 * Kept as text alongside the Integer paymentAmountInPennies, and nothing in this class keeps
	 * the two consistent.
	 */
	private String amount;

	private String identificationNumber;

	private String invoiceNumber;

	private String optionalText;

	private String customerBankInformation;

}
