/*
 * Mutable bean for one looked-up subject. It holds identifiers and addresses as strings, three
 * arrays of EntityPerson, a run of registration, restoration and removal dates with their bases,
 * an array of account numbers and a virtual-accounts flag. The class does no parsing or
 * validation: every setter stores its argument as given and every getter returns the stored value.
 * Array fields therefore share the caller's array, and later changes to it show through. toString
 * is the only method with logic, rendering arrays by content.
 */
package com.valdador.plugin.vendor.checker.schemas;

import java.util.Arrays;

public class Entity {
	
	private String name;
	private String nip;
	private String statusVat;
	private String regon;
	private String pesel;
	private String krs;
	
	private String residenceAddress;
	private String workingAddress;
	
	/**
	 * Each of these arrays stays null until set, so code reading them must handle both null and an
	 * empty array.
	 */
	private EntityPerson[] representatives;
	private EntityPerson[] authorizedClerks;
	private EntityPerson[] partners;
	
	/**
	 * Dates are kept as raw strings, so no format is checked and a getter returns exactly the text
	 * that was set.
	 */
	private String registrationLegalDate;
	private String registrationDenialDate;
	private String registrationDenialBasis;
	private String restorationDate;
	private String restorationBasis;
	private String removalDate;
	private String removalBasis;	
	
	/**
	 * Plain string array; no element is checked or normalized.
	 */
	private String[] accountNumbers;
	/**
	 * Boxed, so it has three states: null when never set, true or false.
	 */
	private Boolean hasVirtualAccounts;
	
	public void setName(String name) {
		this.name = name;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}

	public void setStatusVat(String statusVat) {
		this.statusVat = statusVat;
	}

	public void setRegon(String regon) {
		this.regon = regon;
	}

	public void setPesel(String pesel) {
		this.pesel = pesel;
	}

	public void setKrs(String krs) {
		this.krs = krs;
	}

	public void setResidenceAddress(String residenceAddress) {
		this.residenceAddress = residenceAddress;
	}

	public void setWorkingAddress(String workingAddress) {
		this.workingAddress = workingAddress;
	}

	/**
	 * Stores the reference, not a copy; getRepresentatives later returns this same array.
	 */
	public void setRepresentatives(EntityPerson[] representatives) {
		this.representatives = representatives;
	}

	public void setAuthorizedClerks(EntityPerson[] authorizedClerks) {
		this.authorizedClerks = authorizedClerks;
	}

	public void setPartners(EntityPerson[] partners) {
		this.partners = partners;
	}

	public void setRegistrationLegalDate(String registrationLegalDate) {
		this.registrationLegalDate = registrationLegalDate;
	}

	public void setRegistrationDenialDate(String registrationDenialDate) {
		this.registrationDenialDate = registrationDenialDate;
	}

	public void setRegistrationDenialBasis(String registrationDenialBasis) {
		this.registrationDenialBasis = registrationDenialBasis;
	}

	public void setRestorationDate(String restorationDate) {
		this.restorationDate = restorationDate;
	}

	public void setRestorationBasis(String restorationBasis) {
		this.restorationBasis = restorationBasis;
	}

	public void setRemovalDate(String removalDate) {
		this.removalDate = removalDate;
	}

	public void setRemovalBasis(String removalBasis) {
		this.removalBasis = removalBasis;
	}

	/**
	 * Keeps the caller's array, so editing it afterwards changes what getAccountNumbers returns
	 * and what toString prints.
	 */
	public void setAccountNumbers(String[] accountNumbers) {
		this.accountNumbers = accountNumbers;
	}

	public void setHasVirtualAccounts(Boolean hasVirtualAccounts) {
		this.hasVirtualAccounts = hasVirtualAccounts;
	}

	public String getName() {
		return name;
	}

	public String getNip() {
		return nip;
	}

	public String getStatusVat() {
		return statusVat;
	}

	public String getRegon() {
		return regon;
	}

	public String getPesel() {
		return pesel;
	}

	public String getKrs() {
		return krs;
	}

	public String getResidenceAddress() {
		return residenceAddress;
	}

	public String getWorkingAddress() {
		return workingAddress;
	}

	public EntityPerson[] getRepresentatives() {
		return representatives;
	}

	public EntityPerson[] getAuthorizedClerks() {
		return authorizedClerks;
	}

	public EntityPerson[] getPartners() {
		return partners;
	}

	public String getRegistrationLegalDate() {
		return registrationLegalDate;
	}

	public String getRegistrationDenialDate() {
		return registrationDenialDate;
	}

	public String getRegistrationDenialBasis() {
		return registrationDenialBasis;
	}

	public String getRestorationDate() {
		return restorationDate;
	}

	public String getRestorationBasis() {
		return restorationBasis;
	}

	public String getRemovalDate() {
		return removalDate;
	}

	public String getRemovalBasis() {
		return removalBasis;
	}

	public String[] getAccountNumbers() {
		return accountNumbers;
	}

	public Boolean getHasVirtualAccounts() {
		return hasVirtualAccounts;
	}

	@Override
	public String toString() {
		// Arrays.deepToString prints each array's elements, each EntityPerson through its own
		// toString. It prints null for an unset array, so a partly filled entity still renders
		// every field.
		return "Entity(name=" + this.getName() + ", nip=" + this.getNip() + ", statusVat=" + this.getStatusVat() + ", regon=" + this.getRegon() + ", pesel=" + this.getPesel() + ", krs=" + this.getKrs() + ", residenceAddress=" + this.getResidenceAddress() + ", workingAddress=" + this.getWorkingAddress() + ", representatives=" + Arrays.deepToString(this.getRepresentatives()) + ", authorizedClerks=" + Arrays.deepToString(this.getAuthorizedClerks()) + ", partners=" + Arrays.deepToString(this.getPartners()) + ", registrationLegalDate=" + this.getRegistrationLegalDate() + ", registrationDenialDate=" + this.getRegistrationDenialDate() + ", registrationDenialBasis=" + this.getRegistrationDenialBasis() + ", restorationDate=" + this.getRestorationDate() + ", restorationBasis=" + this.getRestorationBasis() + ", removalDate=" + this.getRemovalDate() + ", removalBasis=" + this.getRemovalBasis() + ", accountNumbers=" + Arrays.deepToString(this.getAccountNumbers()) + ", hasVirtualAccounts=" + this.getHasVirtualAccounts() + ")";
	}
}
