/*
 * Carries the same fields as DomesticBankTransferDto, but each field holds an array of the
 * matching type instead of a single value. Lombok supplies the builder and getters, and nothing in
 * the class keeps the arrays at equal lengths.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto;

import lombok.Builder;
import lombok.Getter;

import org.joda.time.LocalDate;

@Builder
@Getter
public class DomesticBankTransferParametersDto {
	
	private Double[] amount;
	
	private String[] beneficiaryName;
	
	private String[] beneficiaryAccountNumber;
	
	private String[] principalAccountNumber;
	
	private String[] paymentDetails;
	
	private LocalDate[] executionDate;
	
	private String[] ignoreField;
	
	private String[] beneficiaryCityName;
	
	private String[] signature;
	
	private String[] processingType;
	
	private String[] beneficiaryStreetName;
	
	private String[] confirmationEmailAddress;
	
	private String[] confirmationSmsNumber;
}
