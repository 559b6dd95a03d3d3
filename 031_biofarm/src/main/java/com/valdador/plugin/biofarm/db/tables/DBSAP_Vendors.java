/*
 * JPA entity for one row of table pm_sap_vendors: a generated numeric id, the unique natural key
 * lifnr, and six more text columns, all mapped as non-null. The class holds only plain accessors
 * plus hand-written equals, hashCode and toString. Those three read every one of the eight fields
 * through its getter, including the generated id. So an instance's hash and equality change once
 * the id is assigned or any setter runs, and an instance should not sit in a hash-based collection
 * while it is being filled or persisted.
 */
package com.valdador.plugin.biofarm.db.tables;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import org.hibernate.annotations.NaturalId;

/**
 * Mapped to pm_sap_vendors. The table-level unique constraints on id and lifnr match the unique
 * flags on those columns, and the generator name declared here is the one the id field refers to.
 */
@Entity
@Table(name = "pm_sap_vendors", uniqueConstraints = {@UniqueConstraint(columnNames = {"id"}), @UniqueConstraint(columnNames = {"lifnr"})})
@SequenceGenerator(name="pm_sap_vendors_seq", sequenceName="pm_sap_vendors_seq")
public class DBSAP_Vendors {
	// Filled from the database sequence pm_sap_vendors_seq when the entity is persisted. setId can
	// still overwrite it by hand.
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="pm_sap_vendors_seq")
	@Column(name="id", unique = true, nullable = false)
	private Long id;

	// Hibernate natural id: unique and non-null, so it identifies a vendor without the surrogate
	// id.
	@NaturalId
	@Column(name="lifnr", unique = true, nullable = false)
	private String lifnr;
	
	@Column(name="zterm", unique = false, nullable = false)
	private String zterm;
	
	@Column(name="vendor_name", unique = false, nullable = false)
	private String vendorName;
	
	@Column(name="nip", unique = false, nullable = false)
	private String nip;
	
	@Column(name="vendor_address", unique = false, nullable = false)
	private String vendorAddress;
	
	@Column(name="country", unique = false, nullable = false)
	private String country;
	
	// Kept as a String column rather than a boolean, so whatever marker text the data source uses
	// is stored unchanged.
	@Column(name="active", unique = false, nullable = false)
	private String active;

	public Long getId() {
		return id;
	}

	public String getLifnr() {
		return lifnr;
	}

	public String getZterm() {
		return zterm;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getNip() {
		return nip;
	}

	public String getVendorAddress() {
		return vendorAddress;
	}

	public String getCountry() {
		return country;
	}

	public String getActive() {
		return active;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLifnr(String lifnr) {
		this.lifnr = lifnr;
	}

	public void setZterm(String zterm) {
		this.zterm = zterm;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}

	public void setVendorAddress(String vendorAddress) {
		this.vendorAddress = vendorAddress;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setActive(String active) {
		this.active = active;
	}

	// Compares field by field in declaration order and returns false at the first mismatch. It
	// runs only after the identity shortcut, the type check and the canEqual handshake.
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof DBSAP_Vendors)) return false;
		final DBSAP_Vendors other = (DBSAP_Vendors) o;
		// Asks the other object whether it accepts this one. A subclass that overrides canEqual
		// can refuse equality with plain instances, which keeps equals symmetric in both
		// directions.
		if (!other.canEqual((Object) this)) return false;
		final Object this$id = this.getId();
		final Object other$id = other.getId();
		// Null-safe test repeated for every field: two nulls count as equal, while null against a
		// value, or two unequal values, ends the comparison with false.
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		final Object this$lifnr = this.getLifnr();
		final Object other$lifnr = other.getLifnr();
		if (this$lifnr == null ? other$lifnr != null : !this$lifnr.equals(other$lifnr)) return false;
		final Object this$zterm = this.getZterm();
		final Object other$zterm = other.getZterm();
		if (this$zterm == null ? other$zterm != null : !this$zterm.equals(other$zterm)) return false;
		final Object this$vendorName = this.getVendorName();
		final Object other$vendorName = other.getVendorName();
		if (this$vendorName == null ? other$vendorName != null : !this$vendorName.equals(other$vendorName))
			return false;
		final Object this$nip = this.getNip();
		final Object other$nip = other.getNip();
		if (this$nip == null ? other$nip != null : !this$nip.equals(other$nip)) return false;
		final Object this$vendorAddress = this.getVendorAddress();
		final Object other$vendorAddress = other.getVendorAddress();
		if (this$vendorAddress == null ? other$vendorAddress != null : !this$vendorAddress.equals(other$vendorAddress))
			return false;
		final Object this$country = this.getCountry();
		final Object other$country = other.getCountry();
		if (this$country == null ? other$country != null : !this$country.equals(other$country)) return false;
		final Object this$active = this.getActive();
		final Object other$active = other.getActive();
		if (this$active == null ? other$active != null : !this$active.equals(other$active)) return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof DBSAP_Vendors;
	}

	// Folds each field into result as result * 59 + hash, with 43 standing in for a null field.
	// For example, with every field null: 1*59+43 = 102, then 102*59+43 = 6061, and so on for all
	// eight fields. Overflow wraps silently in int arithmetic.
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		final Object $lifnr = this.getLifnr();
		result = result * PRIME + ($lifnr == null ? 43 : $lifnr.hashCode());
		final Object $zterm = this.getZterm();
		result = result * PRIME + ($zterm == null ? 43 : $zterm.hashCode());
		final Object $vendorName = this.getVendorName();
		result = result * PRIME + ($vendorName == null ? 43 : $vendorName.hashCode());
		final Object $nip = this.getNip();
		result = result * PRIME + ($nip == null ? 43 : $nip.hashCode());
		final Object $vendorAddress = this.getVendorAddress();
		result = result * PRIME + ($vendorAddress == null ? 43 : $vendorAddress.hashCode());
		final Object $country = this.getCountry();
		result = result * PRIME + ($country == null ? 43 : $country.hashCode());
		final Object $active = this.getActive();
		result = result * PRIME + ($active == null ? 43 : $active.hashCode());
		return result;
	}

	// Lists all eight fields, in the same order equals and hashCode use.
	public String toString() {
		return "DBSAP_Vendors(id=" + this.getId() + ", lifnr=" + this.getLifnr() + ", zterm=" + this.getZterm() + ", vendorName=" + this.getVendorName() + ", nip=" + this.getNip() + ", vendorAddress=" + this.getVendorAddress() + ", country=" + this.getCountry() + ", active=" + this.getActive() + ")";
	}
}
