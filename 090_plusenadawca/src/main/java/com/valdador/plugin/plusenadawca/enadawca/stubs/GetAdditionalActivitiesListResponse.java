/*
 * JAXB root element for the reply, with additionalActivity entries written before any error
 * entries.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "additionalActivity",
    "error"
})
@XmlRootElement(name = "getAdditionalActivitiesListResponse")
public class GetAdditionalActivitiesListResponse {

    protected List<AdditionalActivityType> additionalActivity;
    protected List<ErrorType> error;

    // Both getters lazily create their list, so neither ever returns null. There are no setters,
    // so additions go through the returned lists.
    public List<AdditionalActivityType> getAdditionalActivity() {
        if (additionalActivity == null) {
            additionalActivity = new ArrayList<AdditionalActivityType>();
        }
        return this.additionalActivity;
    }

    // Follows the same pattern as getAdditionalActivity, applied to the error elements.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

}
