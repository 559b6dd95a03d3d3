/*
 * Holds the values for one MT103-style transfer message and is built only through its Lombok
 * builder, with getters for reading. Block tag literals and counters have defaults, while the
 * transfer data itself must be supplied.
 */
package com.valdador.plugin.santander.mt103.model;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

import lombok.Builder;
import lombok.Getter;

/**
 * There are no setters, so every value is fixed when the builder's build() runs.
 */
@Getter
@Builder(builderClassName="TransferDetailsBuilder")
public class TransferDetails {	
	// "{1:F01" – blok "Basic Header"
	@Builder.Default
	private final String tagF01 = "{1:F01";
	/**
	 * Fields without a builder default stay null if the builder never sets them.
	 */
	private String numberClearingBankPrincipal;
	@Builder.Default
	private final String packageNumberExport = "0001";
	@Builder.Default
	private String transactionNumber = "000001";
	@Builder.Default
	private final String endTagF01 = "}";
	// "{2:I100" – blok "Application Header"
	@Builder.Default
	private final String tagI100 = "{2:I100";
	private String codeSWIFTBankBeneficiary;
	@Builder.Default
	private String typePayments = "N1";
	@Builder.Default
	private final String endTagI100 = "}";
	@Builder.Default
	private final String startTagTransferDetails = "{4:";		
	private String principalReference;
	@Builder.Default
	private final String startTagDescriptionPayment = ":32A:";		
	private LocalDate currencyDate;
	private String currencyCode;
	private Double currencyAmount;
	private String nameAndAddressPrincipal;
	private String billPrincipals;
	@Builder.Default
	private String billFees = "";
	private String baseCurrencyCode;
	private Double baseCurrencyAmount;
	@Builder.Default
	private final String spaces15char = StringUtils.repeat(" ", 15);
	private String codeCountryBeneficiary;
	private String codeCountryBankBeneficiary;
	@Builder.Default
	private String nameAndAddressBankBeneficiary = "";
	private String numberBankAccountBeneficiary;
	private String nameAndAdresBeneficiary;
	private String transactionTitle;
	private AllocationCostsType allocationCosts;
	
}
