/*
 * JAXB binding for the getReturnDocumentsProfileListResponse element: repeated profile entries of
 * ReturnDocumentProfileType, followed by repeated error entries, as propOrder sets.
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
    "profile",
    "error"
})
@XmlRootElement(name = "getReturnDocumentsProfileListResponse")
public class GetReturnDocumentsProfileListResponse {

    protected java.util.List<ReturnDocumentProfileType> profile;
    protected List<ErrorType> error;

    // Both getters build their list lazily and return the field itself, so callers always get a
    // list, empty when the response had no such elements, and edit it in place.
    public java.util.List<ReturnDocumentProfileType> getProfile() {
        if (profile == null) {
            profile = new ArrayList<ReturnDocumentProfileType>();
        }
        return this.profile;
    }

    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return error;
    }

}
