/*
 * JAXB type carrying one label's PDF bytes as the pdfContent element, with nrNadania and guid as
 * XML attributes.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addressLabelContent", propOrder = {
    "pdfContent"
})
public class AddressLabelContent {

    // JAXB maps a byte array to base64Binary, so the bytes travel base64-encoded in the XML.
    @XmlElement(required = true)
    protected byte[] pdfContent;
    // nrNadania and guid are serialised as attributes of the element, not as child elements.
    @XmlAttribute(name = "nrNadania")
    protected String nrNadania;
    @XmlAttribute(name = "guid")
    protected String guid;

    // Returns the stored array itself, so changes to it alter this object's content.
    public byte[] getPdfContent() {
        return pdfContent;
    }

    public void setPdfContent(byte[] value) {
        this.pdfContent = value;
    }

    public String getNrNadania() {
        return nrNadania;
    }

    public void setNrNadania(String value) {
        this.nrNadania = value;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

}
