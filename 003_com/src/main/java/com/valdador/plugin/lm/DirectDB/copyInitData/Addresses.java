/*
 * JPA entity for a row of pm_cast_addresses that holds six text columns, all declared not-null. It
 * inherits id and nr from BasicTable. Its @SequenceGenerator reuses the generator name PM_ID_SEQ
 * that BasicTable's id refers to, and points it at this table's own sequence, so ids come from
 * PM_ID_SEQ_ADDRESSES with no preallocation.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Entity
@Table(name = "pm_cast_addresses")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_ADDRESSES", allocationSize = 1)
public class Addresses extends BasicTable
{

	@Column (name = "name", nullable = false)
	private String name;
	@Column (name = "localization", nullable = false)
	private String localization;
	@Column (name = "street", nullable = false)
	private String street;
	@Column (name = "town", nullable = false)
	private String town;
	@Column (name = "address_ck", nullable = false)
	private String address_ck;	
	@Column(name = "localization2", nullable=false)
	private String localization2;
	
	/**
	 * Sets every column to an empty string so a default instance still meets the not-null
	 * constraints; nr stays 0 from BasicTable.
	 */
	public Addresses()
	{
		this.name = "";
		this.localization ="";
		this.street = "";
		this.town = "";			
		this.address_ck = "";	
		this.localization2="";
	}
	
	/**
	 * The parameter order differs from the field order: street and town come before localization,
	 * and the argument named address is stored in address_ck.
	 */
	public Addresses(int nr, String name, String street, String town, String localization, String address, String localization2)
	{
		super(nr);
		this.name = name;
		this.localization = localization;
		this.street = street;
		this.town = town;			
		this.address_ck = address;	
		this.localization2=localization2;
	}
	
	/**
	 * line is boxed to Long and passed as the entity id, so the caller fixes the id instead of the
	 * sequence; the other arguments follow the previous constructor's order.
	 */
	public Addresses(long line, int nr, String name, String street, String town, String localization, String address, String localization2)
	{
		super(line, nr);
		this.name = name;
		this.localization = localization;
		this.street = street;
		this.town = town;			
		this.address_ck = address;	
		this.localization2=localization2;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLocalization() {
		return localization;
	}
	public void setLocalization(String localization) {
		this.localization = localization;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getTown() {
		return town;
	}
	public void setTown(String town) {
		this.town = town;
	}
	public String getAddress_ck() {
		return address_ck;
	}
	public void setAddress_ck(String address_ck) {
		this.address_ck = address_ck;
	}
	public String getLocalization2() {
		return localization2;
	}
	public void setLocalization2(String localization2) {
		this.localization2 = localization2;
	}

}
