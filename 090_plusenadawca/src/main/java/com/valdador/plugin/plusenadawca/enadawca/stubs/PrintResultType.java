/*
 * Pairs a guid String with raw bytes, which JAXB writes as base64 text by default.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "printResultType")
public class PrintResultType {

    protected String guid;
    protected byte[] print;
    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    /**
     * Returns the stored array itself, so a caller who changes it changes this object's content.
     */
    public byte[] getPrint() {
        return print;
    }

    public void setPrint(byte[] value) {
        this.print = value;
    }

}
