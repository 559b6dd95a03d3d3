/*
 * Carries the parameters for a MultiCash payment file as two immutable Lombok value holders: a
 * header of single values and a set of per-transfer column arrays. Outside this package, instances
 * can only be made through the generated builders.
 */
package com.valdador.plugin.plusingintegrator.elixir.dto.multicashint;

import org.joda.time.LocalDate;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
@Builder
public class MultiCashIntParametersDto {

	/**
	 * The constructor is package-private, so other packages must use MultiCashIntHeader.builder();
	 * fields without setters stay fixed after build().
	 */
	@AllArgsConstructor(access = AccessLevel.PACKAGE)
	@Builder
	@Getter
	public static class MultiCashIntHeader {

		private String reference;
		private String principalBankNumber;
		private String principalName;
		private String principalAddress;
		private String principalAccountNumber;
		private String bpdFileNumber;
		private String filename;

	}

	/**
	 * Each field is a whole column of arrays, and nothing here checks that the arrays have equal
	 * lengths.
	 */
	@AllArgsConstructor(access = AccessLevel.PACKAGE)
	@Builder
	@Getter
	public static class MultiCashIntTransfers {

		private String[] customerReferenceNumber;
		/**
		 * These are Joda-Time dates, not java.time, so callers must convert.
		 */
		private LocalDate[] transferDate;
		private String[] currency;
		/**
		 * Boxed Double elements allow null entries, so reading an amount as a primitive can throw
		 * NullPointerException.
		 */
		private Double[] amount;
		private String[] transferType;
		private String[] intermediaryBankSwiftCode;
		private String[] beneficiaryBankSwiftCode;
		private String[] beneficiaryBankName;
		private String[] beneficiaryBankAddress;
		private String[] beneficiaryBankCountryCode;
		private String[] beneficiaryAccountNumber;
		private String[] beneficiaryName;
		private String[] beneficiaryAddress;
		private String[] beneficiaryCountryCode;
		private String[] paymentDetails;
		private String[] feesPaymentMode;
		private String[] feesAccountNumber;
		private String[] feesExchangeRate;
		private String[] feesExchangeMode;
		private String[] feesExchangeCurrency;
		private LocalDate[] feesExchangeDate;

	}

}
