package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "statusZgody"
})
@XmlRootElement(name = "setStatusZgodyNaEZwrot")
public class SetStatusZgodyNaEZwrot {

    // Marked required, but an empty list marshals to nothing and is not rejected without schema
    // validation. Add at least one entry before sending.
    @XmlElement(required = true)
    protected List<StatusZgodyEZwrotType> statusZgody;

    /**
     * Gets the value of the statusZgody property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the statusZgody property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStatusZgody().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StatusZgodyEZwrotType }
     * 
     * 
     */
    public List<StatusZgodyEZwrotType> getStatusZgody() {
        // Never returns null. The returned list is the live field, which is why no setter exists.
        if (statusZgody == null) {
            statusZgody = new ArrayList<StatusZgodyEZwrotType>();
        }
        return this.statusZgody;
    }

}
