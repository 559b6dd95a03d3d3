/*
 * JAXB root element for the delete-profile reply. It has the same shape as the create reply: a
 * result flag, an optional idProfile and an error list, in that order.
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
    "result",
    "idProfile",
    "error"
})
@XmlRootElement(name = "deleteReturnDocumentsProfileResponse")
public class DeleteReturnDocumentsProfileResponse {

    // Defaults to false when the element is missing, since a primitive cannot be null.
    protected boolean result;
    // Unlike the int in the request, this is a boxed Integer and can be null.
    protected Integer idProfile;
    protected List<ErrorType> error;

    public boolean isResult() {
        return result;
    }


    public void setResult(boolean value) {
        this.result = value;
    }

    public Integer getIdProfile() {
        return idProfile;
    }


    public void setIdProfile(Integer value) {
        this.idProfile = value;
    }


    // Returns a lazily created list, never null.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<>();
        }
        return this.error;
    }

}
