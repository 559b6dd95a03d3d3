/*
 * JAXB binding for the getProfilListResponse element, collecting each profil element into a list
 * of ProfilType.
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
    "profil"
})
@XmlRootElement(name = "getProfilListResponse")
public class GetProfilListResponse {

    @XmlElement(required = true)
    protected List<ProfilType> profil;

    // Never returns null: the list is built on first call and returned live, so a response with no
    // profil elements reads as empty.
    public List<ProfilType> getProfil() {
        if (profil == null) {
            profil = new ArrayList<ProfilType>();
        }
        return this.profil;
    }

}
