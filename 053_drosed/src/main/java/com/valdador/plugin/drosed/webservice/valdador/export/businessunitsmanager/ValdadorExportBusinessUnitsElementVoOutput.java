package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One business unit entry in the response. propOrder fixes the order as company, costCenter,
 * description. Field access means JAXB ignores the accessors below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportBusinessUnitsElement_voOutput", propOrder = {
		"company",
		"costCenter",
		"description"
})
public class ValdadorExportBusinessUnitsElementVoOutput
		extends ValueObject {

	// None of these strings is marked required or nillable, so an element missing from the
	// response leaves its field null.
	protected String company;
	protected String costCenter;
	protected String description;

	/**
	 * Gets the value of the company property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * Sets the value of the company property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setCompany(String value) {
		this.company = value;
	}

	/**
	 * Gets the value of the costCenter property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getCostCenter() {
		return costCenter;
	}

	/**
	 * Sets the value of the costCenter property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setCostCenter(String value) {
		this.costCenter = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

}
