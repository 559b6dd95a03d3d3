/*
 * JAXB root element getAddresLabelByGuidCompact holding one or more guid strings and an optional
 * idBufor, written in that order.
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
    "guid",
    "idBufor"
})
@XmlRootElement(name = "getAddresLabelByGuidCompact")
public class GetAddresLabelByGuidCompact {

    // Required repeating element: each string in the list becomes its own guid element.
    @XmlElement(required = true)
    protected List<String> guid;
    // Boxed Integer, so it can be left null, in which case the idBufor element is omitted.
    protected Integer idBufor;

    // Lazy getter with no setter, so callers add guids to the returned list.
    public List<String> getGuid() {
        if (guid == null) {
            guid = new ArrayList<String>();
        }
        return this.guid;
    }


    public Integer getIdBufor() {
        return idBufor;
    }


    public void setIdBufor(Integer value) {
        this.idBufor = value;
    }

}
