/*
 * Carries the data of one foreign bank transfer. Lombok's @Builder generates the builder that
 * fills it, and @Getter generates the read accessors. With no setters, values stay fixed after
 * build(), and any field the builder never sets stays null.
 */
package com.valdador.plugin.pluspkobpintegrator.elixir.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ForeignBankTransferDto {

	private String paymentDate;

	/**
	 * Boxed Integer, so an unset amount reads back as null rather than zero.
	 */
	private Integer paymentAmountInPennies;

	private String principalBank;

	private Integer foreignTransferType;

	private String principalAccountNumber;

	private String beneficiaryAccountNumber;

	private String principalName;

	private String principalNameCont;

	private String principalAddress;

	private String principalAddressCont;

	private String beneficiaryNameAndAddress;

	private String beneficiaryNameAndAddressCont1;

	private String beneficiaryNameAndAddressCont2;

	private String coverFees;

	private String paymentDetails;

	private String paymentDetailsCont1;

	private String paymentDetailsCont2;

	private String paymentDetailsCont3;

	private String reference;

	private String currencyCode;

	private String bankCode;

	private String bankCountryCode;

}
