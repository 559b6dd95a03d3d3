/*
 * Response body of DanePobierzPelnyRaport. When the reply is unmarshalled, JAXB fills its one
 * string from the DanePobierzPelnyRaportResult child.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "danePobierzPelnyRaportResult"
})
@XmlRootElement(name = "DanePobierzPelnyRaportResponse")
public class DanePobierzPelnyRaportResponse {

    // The XML name starts with a capital letter and the field does not, so this explicit name is
    // what matches the reply. A nil element leaves the field null.
    @XmlElement(name = "DanePobierzPelnyRaportResult", nillable = true)
    protected String danePobierzPelnyRaportResult;

    public String getDanePobierzPelnyRaportResult() {
        return danePobierzPelnyRaportResult;
    }

    public void setDanePobierzPelnyRaportResult(String value) {
        this.danePobierzPelnyRaportResult = value;
    }
}
