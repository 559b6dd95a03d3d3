/*
 * JAXB binding for the getKierunkiInfo request element, carrying one plan string.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "plan"
})
@XmlRootElement(name = "getKierunkiInfo")
public class GetKierunkiInfo {

    // required = true marks the element as mandatory in the schema mapping, but nothing here
    // checks the value, so a null passed to the setter is not rejected.
    @XmlElement(required = true)
    protected String plan;

    public String getPlan() {
        return plan;
    }

    
    public void setPlan(String value) {
        this.plan = value;
    }

}
