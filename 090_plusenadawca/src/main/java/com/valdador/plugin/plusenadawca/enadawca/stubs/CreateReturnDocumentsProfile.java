/*
 * JAXB root element createReturnDocumentsProfile that carries a single profile element. Field
 * access means the profile field itself, not the getter, is what gets marshalled and filled on
 * unmarshalling.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "profile"
})
@XmlRootElement(name = "createReturnDocumentsProfile")
public class CreateReturnDocumentsProfile {

    // required = true marks the element mandatory in the schema mapping, but nothing in this class
    // rejects a null profile.
    @XmlElement(required = true)
    protected ReturnDocumentProfileType profile;

	public ReturnDocumentProfileType getProfile() {
		return profile;
	}

	public void setProfile(ReturnDocumentProfileType profile) {
		this.profile = profile;
	}

}
