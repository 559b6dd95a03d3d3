/*
 * JAXB root element addShipmentResponse wrapping a list of AddShipmentResponseItemType entries
 * named retval.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "retval"
})
@XmlRootElement(name = "addShipmentResponse")
public class AddShipmentResponse {

    @XmlElement(required = true)
    protected List<AddShipmentResponseItemType> retval;

    // Lazily created, so it is empty rather than null when no retval elements were read.
    public List<AddShipmentResponseItemType> getRetval() {
        if (retval == null) {
            retval = new ArrayList<AddShipmentResponseItemType>();
        }
        return this.retval;
    }

}
