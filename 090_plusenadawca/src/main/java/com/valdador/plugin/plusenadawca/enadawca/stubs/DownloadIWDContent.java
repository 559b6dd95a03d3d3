/*
 * JAXB root element downloadIWDContent that requests content by a single envelope identifier.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "idEnvelope"
})
@XmlRootElement(name = "downloadIWDContent")
public class DownloadIWDContent {

    // Primitive int, so it is always marshalled. An unset value goes out as 0.
    protected int idEnvelope;

    public int getIdEnvelope() {
        return idEnvelope;
    }


    public void setIdEnvelope(int value) {
        this.idEnvelope = value;
    }

}
