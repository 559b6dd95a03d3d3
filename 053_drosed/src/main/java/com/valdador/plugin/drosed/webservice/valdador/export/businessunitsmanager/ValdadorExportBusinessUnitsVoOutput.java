package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response body. Because it extends E1XeltoMessages, e1Messages and responseStatus are written
 * before items, since JAXB writes superclass properties first.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportBusinessUnits_voOutput", propOrder = {
		"items"
})
public class ValdadorExportBusinessUnitsVoOutput
		extends E1XeltoMessages {

	@XmlElement(nillable = true)
	protected List<ValdadorExportBusinessUnitsElementVoOutput> items;

	/**
	 * Gets the value of the items property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the items property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getItems().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ValdadorExportBusinessUnitsElementVoOutput }
	 * 
	 * 
	 */
	public List<ValdadorExportBusinessUnitsElementVoOutput> getItems() {
		// Never returns null; a response with no items yields an empty list.
		if (items == null) {
			items = new ArrayList<ValdadorExportBusinessUnitsElementVoOutput>();
		}
		return this.items;
	}

}
