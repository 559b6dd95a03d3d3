/*
 * JAXB binding for the getGuidResponse root element, whose repeated guid string elements are
 * unmarshalled into one list.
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
    "guid"
})
@XmlRootElement(name = "getGuidResponse")
public class GetGuidResponse {

    @XmlElement(required = true)
    protected java.util.List<String> guid;

    // Creates the list lazily so the result is never null; with no setter, callers read or add to
    // this live list.
    public java.util.List<String> getGuid() {
        if (guid == null) {
            guid = new ArrayList<String>();
        }
        return this.guid;
    }

}
