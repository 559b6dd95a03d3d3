/*
 * Holds one outgoing bank transfer batch as plain data: a header with totals and the principal's
 * details, a list of per-transfer records, and a decimal separator string. Lombok builders create
 * all three classes, and no logic lives here.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.joda.time.LocalDate;

/**
 * Lombok generates only getters and a builder here, so values are fixed at build time; any field
 * not set on the builder stays null.
 */
@Getter
@Builder
public class PlaBankTransferDto {

	private PlaTransferHeaderDto header;
	private List<PlaTransferDto> transfers;
	/**
	 * Kept as a String rather than a char.
	 */
	private String decimalSeparator;
	
	/**
	 * Unlike the other two classes, this one also gets setters, so header values can be changed
	 * after building.
	 */
	@Getter
	@Setter
	@Builder
	public static class PlaTransferHeaderDto {
		
		private String reference;
		/**
		 * Nothing here ties totalAmount or transferCount to the transfers list; callers must keep
		 * them consistent.
		 */
		private Double totalAmount;
		private Integer transferCount;
		private String principalName;
		private String principalAddress;		
		private String principalBankSwiftCode;		
		private String filename;
	}	
	
	@Getter
	@Builder
	public static class PlaTransferDto {
		
		private String shipmentNumber;
		private String transferNumber;
		private String beneficiaryBankSwiftCode;
		private String beneficiaryBankNumber;
		private String transferType;
		private String signature;
		/**
		 * A Joda-Time LocalDate, which holds only a date, with no time or zone.
		 */
		private LocalDate transferDate;
		private String currency;
		private Double amount;
		private String principalName;
		private String principalAddress;
		private String principalBankSwiftCode;
		private String principalAccountNumber;		
		private String feesAccountNumber;		
		private String referenceCurrencyCode;
		private Double referenceCurrencyAmount;		
		private String beneficiaryCountryCode;		
		private String beneficiaryBankCountryCode;		
		private String beneficiaryBankName;		
		private String beneficiaryBankAddress;		
		private String beneficiaryAccountNumber;		
		private String beneficiaryName;		
		private String beneficiaryAddress;		
		private String paymentDetails;		
		private String feesPaymentMode;		
		private String extraData;		
		private String statisticsCode;		
		private String instructionCodes;		
		private String confirmationSmsNumber;		
		private String confirmationEmailAddress;
	}

}
