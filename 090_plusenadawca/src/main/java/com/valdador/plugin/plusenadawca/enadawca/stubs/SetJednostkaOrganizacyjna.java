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
    "jednostkaOrganizacyjna"
})
@XmlRootElement(name = "setJednostkaOrganizacyjna")
public class SetJednostkaOrganizacyjna {

    // Marked required, yet an empty or never-touched list marshals to no element at all. JAXB does
    // not reject that without a schema, so add at least one entry before sending.
    @XmlElement(required = true)
    protected List<JednostkaOrganizacyjnaType> jednostkaOrganizacyjna;

    /**
     * Gets the value of the jednostkaOrganizacyjna property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the jednostkaOrganizacyjna property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJednostkaOrganizacyjna().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JednostkaOrganizacyjnaType }
     * 
     * 
     */
    public List<JednostkaOrganizacyjnaType> getJednostkaOrganizacyjna() {
        // Lazy creation keeps the getter from returning null. The returned list is the field
        // itself, so entries added to it go straight into the request.
        if (jednostkaOrganizacyjna == null) {
            jednostkaOrganizacyjna = new ArrayList<JednostkaOrganizacyjnaType>();
        }
        return this.jednostkaOrganizacyjna;
    }

}
