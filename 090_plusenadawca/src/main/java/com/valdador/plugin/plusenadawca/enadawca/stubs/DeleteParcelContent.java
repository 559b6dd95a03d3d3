/*
 * JAXB root element deleteParcelContent carrying parcelContent entries, marshalled from the field
 * in list order.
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
    "parcelContent"
})
@XmlRootElement(name = "deleteParcelContent")
public class DeleteParcelContent {

    @XmlElement(required = true)
    protected List<ParcelContentType> parcelContent;


    // Creates the list on first access and returns that same instance, so entries the caller adds
    // are what gets marshalled. The class has no setter.
    public List<ParcelContentType> getParcelContent() {
        if (parcelContent == null) {
            parcelContent = new ArrayList<>();
        }
        return this.parcelContent;
    }

}
