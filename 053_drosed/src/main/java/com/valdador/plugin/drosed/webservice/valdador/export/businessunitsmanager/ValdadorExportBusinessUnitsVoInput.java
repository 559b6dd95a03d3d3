package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportBusinessUnits_voInput", propOrder = {
		"updateDateFrom"
})
public class ValdadorExportBusinessUnitsVoInput
		extends ValueObject {

	// Sent as xsd:dateTime. Because the element is not nillable, leaving the field null omits it
	// from the request.
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar updateDateFrom;

	/**
	 * Gets the value of the updateDateFrom property.
	 * 
	 * @return
	 * possible object is
	 * {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getUpdateDateFrom() {
		return updateDateFrom;
	}

	/**
	 * Sets the value of the updateDateFrom property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link XMLGregorianCalendar }
	 * 
	 */
	public void setUpdateDateFrom(XMLGregorianCalendar value) {
		this.updateDateFrom = value;
	}

}
