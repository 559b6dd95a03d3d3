/*
 * JAXB root element deleteReturnDocumentsProfile naming one profile by its numeric identifier.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "idProfile"
})
@XmlRootElement(name = "deleteReturnDocumentsProfile")
public class DeleteReturnDocumentsProfile {

    // Primitive int, so the element is always written. An unset request sends 0 instead of
    // omitting the element.
    protected int idProfile;

    
    public int getIdProfile() {
        return idProfile;
    }

    
    public void setIdProfile(int value) {
        this.idProfile = value;
    }

}
