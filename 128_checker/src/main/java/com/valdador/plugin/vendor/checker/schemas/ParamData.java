package com.valdador.plugin.vendor.checker.schemas;

import com.valdador.plugin.vendor.checker.enums.SearchType;
import com.valdador.plugin.vendor.checker.enums.TypeParam;
import com.valdador.plugin.vendor.checker.utils.DateStringConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.joda.time.LocalDate;

/**
 * The values of one request to the register: a NIP, REGON or account (NRB), or lists of NIPs or
 * accounts (at most 30), and the date. Equal requests are equal keys of the caches; the process
 * id is no part of the request.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(exclude = "processId")
public class ParamData {

	private String nip;
	private String nrb;
	private String regon;
	private LocalDate date;
	private SearchType searchType;
	private TypeParam type = TypeParam.NIP;
	private List<String> nips = new ArrayList<>();
	private List<String> nrbs = new ArrayList<>();
	private String processId;

	public void setDate(LocalDate date) {
		this.date = date;
	}

	/**
	 * Reads a yyyy-MM-dd date; blank gives null.
	 */
	public void setDate(String date) {
		this.date = DateStringConverter.stringToDate(date);
	}

	public void addNIPs(String nip) {
		nips.add(nip);
	}

	public void addNRB(String nrb) {
		nrbs.add(nrb);
	}

	public String getNrb() {
		return nrb;
	}

	public String getNRB() {
		return getSanitizedNRB();
	}

	public String getConvertedNIP() {
		return getSanitizedNIP();
	}

	public String getConvertedREGON() {
		return digits(regon);
	}

	/**
	 * The NIP as the register takes it: digits only (no country prefix, dashes or spaces).
	 */
	public String getSanitizedNIP() {
		return digits(nip);
	}

	/**
	 * The account number as the register takes it: the 26 digits of the NRB (an IBAN's country
	 * prefix, spaces and dashes dropped).
	 */
	public String getSanitizedNRB() {
		return digits(nrb);
	}

	public String getSanitizedNIPs() {
		return nips.stream().map(ParamData::digits).collect(Collectors.joining(","));
	}

	public String getSanitizedNRBs() {
		return nrbs.stream().map(ParamData::digits).collect(Collectors.joining(","));
	}

	private static String digits(String value) {
		return value == null ? null : value.replaceAll("[^0-9]", "");
	}
}
