/*
 * Holds the values of one domestic bank transfer, with the amount as a Double and the execution
 * date as a Joda LocalDate. Lombok generates getters and a builder but no setters, so instances
 * are filled through the builder.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto;

import lombok.Builder;
import lombok.Getter;

import org.joda.time.LocalDate;

@Builder
@Getter
public class DomesticBankTransferDto {
	
	private Double amount;
	
	private String beneficiaryName;
	
	private String beneficiaryAccountNumber;
	
	private String principalAccountNumber;
	
	private String paymentDetails;
	
	private LocalDate executionDate;
	
	private String ignoreField;
	
	private String beneficiaryCityName;
	
	private String signature;
	
	private String processingType;
	
	private String beneficiaryStreetName;
	
	private String confirmationEmailAddress;
	
	private String confirmationSmsNumber;
}
