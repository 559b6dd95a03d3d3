/*
 * JPA entity holding a city's name, code, street, number and symbol as plain strings, with ids
 * from the pm_modules_zst_city_seq sequence; with no column annotations, each property maps by
 * default naming.
 */
package com.valdador.plugin.zst.model;

import com.valdador.plugin.zst.model.superclass.BaseModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_city_seq")
public class City extends BaseModel {

	private String name;

	private String code;

	private String street;

	/**
	 * Kept as text, so house numbers such as 12A or ones with leading zeros survive unchanged.
	 */
	private String number;

	private String symbol;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

}
