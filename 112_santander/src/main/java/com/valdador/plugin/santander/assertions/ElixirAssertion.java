/*
 * Static guard methods that validate Elixir transfer fields. Each throws IllegalArgumentException
 * with a descriptive message at the first rule broken and returns normally otherwise. Public
 * methods check single fields, such as dates, amounts, 26-character account numbers, names and
 * document names, or whole title groups: split-payment details, the "US" details, and ZUS details
 * read from an ElixirZUSTitleDto. The group methods call private checks in a fixed order, so the
 * error reported is the first failing field in that order. The class holds no state.
 */
package com.valdador.plugin.santander.assertions;

import com.valdador.plugin.santander.elixir.dto.ElixirZUSTitleDto;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

public class ElixirAssertion {

	/**
	 * Private constructor blocks instantiation, since every member is static.
	 */
	private ElixirAssertion() {
	}

	/**
	 * Checks Execution date of transfer. Can't be null or in the past
	 * 
	 * @param executionDateTransfer past or null throw errors
	 * @exception IllegalArgumentException Execution transfer date is Null or
	 *                                     in the past
	 */
	public static void assertExecutionDateTransfer(LocalDate executionDateTransfer) {
		if (executionDateTransfer == null) {

			throw new IllegalArgumentException("Execution date transfer is Null");
		}

		// Compares with today's date in the JVM default time zone, so a date of today passes and
		// only earlier dates fail.
		if (executionDateTransfer.isBefore(LocalDate.now())) {
			throw new IllegalArgumentException(
					("Execution date transfer " + executionDateTransfer + " is before " + LocalDate.now()));
		}
	}

	/**
	 * Checks Amount of transfer. Can't be null and negative or zero
	 * 
	 * @param amount transfer
	 * @exception IllegalArgumentException Amount is Null or not a positive
	 *                                     number
	 */

	public static void assertAmount(Double amount) {
		if (amount == null)
			throw new IllegalArgumentException("Amount is Null");

		// Zero and negative amounts are rejected: 0.0 and -5.0 fail, 0.01 passes.
		if (amount <= 0.00)
			throw new IllegalArgumentException("Amount must be greater than 0 ");
	}

	/**
	 * Checks only that the value is non-blank and exactly 26 characters long. The characters
	 * themselves are not examined, and surrounding spaces count toward the length.
	 */
	public static void assertNumberTheBillPrincipals(String numberTheBillPrincipal) {
		if (StringUtils.isBlank(numberTheBillPrincipal)) {
			throw new IllegalArgumentException("Principal's account number is blank");
		} else if (numberTheBillPrincipal.length() != 26) {
			throw new IllegalArgumentException("Principal's account number has wrong length. "
					+ "Need NRB format. Account number : " + numberTheBillPrincipal);
		}
	}

	/**
	 * Same rule as the principal account check, with beneficiary wording in the messages.
	 */
	public static void assertNumberTheBillBeneficiary(String numberTheBillBeneficiary) {
		if (StringUtils.isBlank(numberTheBillBeneficiary)) {
			throw new IllegalArgumentException("Beneficiary's account number is blank");
		} else if (numberTheBillBeneficiary.length() != 26) {
			throw new IllegalArgumentException("Beneficiary's account number has wrong length. "
					+ "Need NRB format. Account number : " + numberTheBillBeneficiary);
		}
	}

	/**
	 * Rejects null, empty and whitespace-only text, with no length limit.
	 */
	public static void assertNameAndAddressPrincipals(String nameAndAddressPrincipal) {
		if (StringUtils.isBlank(nameAndAddressPrincipal))
			throw new IllegalArgumentException("Principal's name and address is blank");
	}

	public static void assertNameAndAddressBeneficiary(String nameAndAddressBeneficiary) {
		if (StringUtils.isBlank(nameAndAddressBeneficiary))
			throw new IllegalArgumentException("Beneficiary's name and address is blank");
	}

	/**
	 * Also called first by assertSplitDetailsPayments.
	 */
	public static void assertDetailsPayments(String detailsPayment) {
		if (StringUtils.isBlank(detailsPayment))
			throw new IllegalArgumentException("Detail Payments is blank");
	}
	
	/**
	 * Runs in this order: details text, invoice text (max 35), NIP (max 14), then VAT amount (>
	 * 0). The first failure ends the chain, so a blank NIP is reported only if the details and
	 * invoice checks pass.
	 */
	public static void assertSplitDetailsPayments(String detailsPayment, Double splitVAT, String splitIDC,
			String splitINV) {
		assertDetailsPayments(detailsPayment);
		
		assertSplitInvoices(splitINV);
		
		assertSplitNip(splitIDC);
		
		assertSplitVat(splitVAT);
		
	}

	private static void assertSplitVat(Double splitVAT) {
		if (splitVAT == null)
			throw new IllegalArgumentException("Amount vat is Null");

		// Same positivity rule as assertAmount, applied to the VAT part.
		if (splitVAT <= 0.00)
			throw new IllegalArgumentException("Amount  vat must be greater than 0 ");
		
	}

	/**
	 * The limit is inclusive: 14 characters pass and 15 fail.
	 */
	private static void assertSplitNip(String nip) {
		if (StringUtils.isBlank(nip))
			throw new IllegalArgumentException("Split NIP is blank");
		else if (nip.length()>14) {
			throw new IllegalArgumentException("Split NIP  is too long. Max 14  characters");
		}
		
	}

	private static void assertSplitInvoices(String splitINV) {
		if (StringUtils.isBlank(splitINV))
			throw new IllegalArgumentException("Invoices is blank");
		else if (splitINV.length()>35) {
			throw new IllegalArgumentException("Invoices is t0o long. Max 35 characters");
		}
		
	}
	
	/**
	 * Rejects blank names and names made only of dots and whitespace. "..." becomes "" once dots
	 * are removed and " . " becomes " ", both blank, while "a.pdf" passes.
	 */
	public static void assertDocumentName(String documentName) {
		if (StringUtils.isBlank(documentName))
			throw new IllegalArgumentException("Document name is blank");
		else if (StringUtils.isBlank(documentName.replace(".", "")))
			throw new IllegalArgumentException("Wrong document name: " + documentName);
	}

	/**
	 * Checks the identifier pair, then the period, then the form or payment symbol, stopping at
	 * the first failure.
	 */
	public static void assertUSDetailsPayments(String typeIdentifier, String contentIdentifier, String periodYear,
			String periodTypeAndNumber, String symbolFormOrPayment) {
		assertIdentifier(typeIdentifier, contentIdentifier);
		assertPeriod(periodYear, periodTypeAndNumber);
		assertFormOrPayment(symbolFormOrPayment);
	}

	/**
	 * Inclusive limit: 6 characters pass, 7 fail.
	 */
	private static void assertFormOrPayment(String symbolFormOrPayment) {
		if (StringUtils.isBlank(symbolFormOrPayment)) {
			throw new IllegalArgumentException("Symbol Form or Symbol Payment year is blank");
		} else if (symbolFormOrPayment.length()>6) {
			throw new IllegalArgumentException("Symbol Form or Symbol Payment is too long. Max 6 characters");
		} 
			
		
	}

	/**
	 * The type-and-number value is checked before the year. A value of exactly "0" skips the year
	 * check. Any other non-blank value of up to 5 characters needs a 2-character year:
	 * ("23","M01") passes, (null,"M01") fails, (null,"0") passes.
	 */
	private static void assertPeriod(String periodYear, String periodTypeAndNumber) {

		if (StringUtils.isBlank(periodTypeAndNumber)) {
			throw new IllegalArgumentException("Period type and number is blank");
		} else if (periodTypeAndNumber.length()>5) {
			throw new IllegalArgumentException("Period type and number is too long");
		}else if (!periodTypeAndNumber.equals("0")){
			
			if (StringUtils.isBlank(periodYear)) {
				throw new IllegalArgumentException("Period year is blank");
			} 
			else if (periodYear.length() != 2) {
				throw new IllegalArgumentException("Period year must have only 2 characters");
			} 
		}
		
	}

	private static void assertIdentifier(String typeIdentifier, String contentIdentifier) {
		asserTypeIdentifier(typeIdentifier);
		assertContentIdentifier(contentIdentifier);

	}

	/**
	 * Inclusive limit of 14 characters; the content is not otherwise checked.
	 */
	private static void assertContentIdentifier(String contentIdentifier) {
		if (StringUtils.isBlank(contentIdentifier)) 
			throw new IllegalArgumentException("Identifier content is blank");
		else if (contentIdentifier.length()>14){
			throw new IllegalArgumentException("Identifier content is too long. Max 14 characters");
		}
	}

	private static void asserTypeIdentifier(String typeIdentifier) {
		// Allowed identifier types. The match is case-sensitive, so "n" fails.
		String[] identifierTypeFormat= {"N", "P", "R", "1", "2", "3"};
		
		// Checks for blankness, then length, then membership, so "NP" is reported as a length
		// error rather than an invalid value.
		if (StringUtils.isBlank(typeIdentifier)) 
			throw new IllegalArgumentException("Identifier type is blank");
		else if (typeIdentifier.length() != 1) 
			throw new IllegalArgumentException("Identifier type must have only 1 character");
		else if (Arrays.stream(identifierTypeFormat).noneMatch(type -> type.equals(typeIdentifier))) 
			throw new IllegalArgumentException("Identifier type is incorrect value: Must have one from :"
					+ String.join(",", identifierTypeFormat));


	}

	/**
	 * Needs a non-null DTO. Checks run in this order: the presence rule, NIP, complementary
	 * identifier, statement (deposit type, date, number), then decision number.
	 */
	public static void assertZUSDetailsPayments(ElixirZUSTitleDto elixirZusTitleDto) {
		
		// At least one of payer NIP and complementary identifier type must be non-blank. For
		// example, NIP "" with type null throws, while NIP "123" with type null goes on.
		if (StringUtils.isBlank(elixirZusTitleDto.getPayerNIP()) && StringUtils.isBlank(elixirZusTitleDto.getComplementaryIdentifierType())) {
			throw new IllegalArgumentException("ZUS NIP And Complementary identifier  are blank. Complete one");
		}
		assertZUStNip(elixirZusTitleDto.getPayerNIP());
		
		assertComplementaryIdentifier(elixirZusTitleDto.getComplementaryIdentifierType(), 
				elixirZusTitleDto.getComplementaryIdentifierPayer());
		
		assertStatement(elixirZusTitleDto.getDepositType(), elixirZusTitleDto.getStatementYear(),
				elixirZusTitleDto.getStatementMonth(), elixirZusTitleDto.getStatementNumber());
		
		assertDecisionNumberAgreementTitle(elixirZusTitleDto.getDecisionNumberAgreementTitle(),elixirZusTitleDto.getDepositType());
		
	}

	private static void assertDecisionNumberAgreementTitle(
			String decisionNumberAgreementTitle,String depositType) {
		// Deposit types S and M skip this check. Every other type needs a non-blank title of at
		// most 15 characters.
		if (!((depositType.equals("S") || depositType.equals("M")))) {
			if (StringUtils.isBlank(decisionNumberAgreementTitle)) 
				throw new IllegalArgumentException(
						"Decision number agreement title is blank for deposit type: " + depositType);
			else if (decisionNumberAgreementTitle.length()>15) {
					throw new IllegalArgumentException("Invoices is to long. Max 15 characters");
				}
		}
	}

	private static void assertComplementaryIdentifier(String complementaryIdentifierType,
			String complementaryIdentifierPayer) {
		
		assertComplementaryIdentifierType(complementaryIdentifierType);
		assertComplementaryIdentifierPayer(complementaryIdentifierType, complementaryIdentifierPayer);
	}

	private static void assertComplementaryIdentifierPayer(String complementaryIdentifierType,
			String complementaryIdentifierPayer) {
		// The payer is required only when a type is given. A payer sent without a type is still
		// length-checked, and the null guard keeps the length call from failing on an absent
		// payer.
		if (!StringUtils.isBlank(complementaryIdentifierType) && StringUtils.isBlank(complementaryIdentifierPayer)) 
			throw new IllegalArgumentException("Complementary identifier payer is blank");
		else if (complementaryIdentifierPayer != null && complementaryIdentifierPayer.length()>14) 
			throw new IllegalArgumentException("Complementary identifier payer is to long. Max length 14 characters");
	}

	private static void assertComplementaryIdentifierType(String complementaryIdentifierType) {
		String[] complementaryIdentifierTypeFormat = {"P", "R", "1", "2"};
		// A blank type is accepted here because the caller's first check already forces a NIP in
		// that case.
		if (!StringUtils.isBlank(complementaryIdentifierType)) {
			if (complementaryIdentifierType.length() != 1) 
				throw new IllegalArgumentException("Complementary identifier type must have 1 character");
			else if (Arrays.stream(complementaryIdentifierTypeFormat).noneMatch(character -> character.equals(complementaryIdentifierType))) 
				throw new IllegalArgumentException("Complementary identifier type is incorrect value. Must one of "
						+ String.join(",", complementaryIdentifierTypeFormat));
				
			
		}
	}

	private static void assertStatement(String depositType, String statementYear, String statementMonth,
			String statementNumber) {
		// The deposit type is validated before the statement number, whose rules depend on it.
		assertDepositType(depositType);
		assertStatementDate(statementYear, statementMonth);
		assertStatementNumber(statementNumber, depositType);
	}

	private static void assertStatementNumber(String statementNumber, String depositType) {
		// Allowed statement numbers for every deposit type except S and M. For S and M any
		// 2-character value passes, so "99" passes for S but fails for A.
		String[] statementNumberForDepositTypeABDEMTU = { "01", "40", "51", "70", "80" };

		if (StringUtils.isBlank(statementNumber))
			throw new IllegalArgumentException("Declaration number type is blank");
		else if (statementNumber.length() != 2) 
			throw new IllegalArgumentException("Declaration number  type must have 2 characters");
			else if (!(depositType.equals("S") || depositType.equals("M"))
					&& Arrays.stream(statementNumberForDepositTypeABDEMTU)
							.noneMatch(character -> character.equals(statementNumber))) 
				throw new IllegalArgumentException("Declaration number for type " + depositType
						+ " , must take one of the values; " + String.join(",", statementNumberForDepositTypeABDEMTU));
				
			

	}

	private static void assertStatementDate(String statementYear, String statementMonth) {

		assertStatementYear(statementYear);
		assertStatementMonth(statementMonth);

	}

	private static void assertStatementYear(String statementYear) {
		if (StringUtils.isBlank(statementYear)) 
			throw new IllegalArgumentException("Statement Year is blank");
		
		Long year;
		try {
			// Long.valueOf rejects letters and surrounding spaces with NumberFormatException. It
			// is rethrown as IllegalArgumentException, so callers see a single exception type.
			year = Long.valueOf(statementYear);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Statement year is incorrect format: " + statementYear);
		}
			
		// Inclusive range: "1998" and "9999" pass, "1997" fails, and "0000" fails because it
		// parses to 0.
		if (!(year >= 1998L && year <= 9999L)) 
			throw new IllegalArgumentException("Statement  year must be in the range 1998-9999");
		
	}

	private static void assertStatementMonth(String statementMonth) {
		// Only exact two-digit strings match, so "01" passes while "1" or " 01" fails.
		String[] monthFormat = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
		
		
		if (StringUtils.isBlank(statementMonth)) 
			throw new IllegalArgumentException("Statement month is blank");
		else if (Arrays.stream(monthFormat).noneMatch(character -> character.equals(statementMonth))) 
				throw new IllegalArgumentException("Statement month is incorrect format: " + statementMonth);
			
		
	}

	private static void assertDepositType(String depositType) {
		String[] depositTypeCharacters = {"A", "B", "D", "E", "M", "S", "T", "U"};
		
		// A blank deposit type is not rejected here. A non-blank one must be one of the listed
		// single letters, matched case-sensitively.
		if (!StringUtils.isBlank(depositType)) {
			if (depositType.length() != 1) 
				throw new IllegalArgumentException("Deposit type must have 1 character");
			else if (Arrays.stream(depositTypeCharacters).noneMatch(character -> character.equals(depositType))) 
				throw new IllegalArgumentException("Deposit type is incorrect value. Must one of "
						+ String.join(",", depositTypeCharacters));
				
			
		}
	}

	private static void assertZUStNip(String nip) {
		// A blank NIP is skipped because assertZUSDetailsPayments already requires a complementary
		// identifier type in that case. A NIP that is present may have at most 10 characters.
		if (!StringUtils.isBlank(nip)) {
			if (nip.length()>10) 
				throw new IllegalArgumentException("ZUS NIP  is to long. Max 10  characters");
			
		}
	}
}
