package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://sposobwp.poczta-polska.pl/}profile"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"profile"})
@XmlRootElement(name = "updateReturnDocumentsProfile")
public class UpdateReturnDocumentsProfile {

  // Exactly one profile element is expected. The field is not checked, so a null value goes on to
  // marshalling unchanged.
  @XmlElement(required = true)
  protected ReturnDocumentProfileType profile;

  /**
   * Gets the value of the profile property.
   *
   * @return possible object is {@link ReturnDocumentProfileType }
   */
  public ReturnDocumentProfileType getProfile() {
    return profile;
  }

  /**
   * Sets the value of the profile property.
   *
   * @param value allowed object is {@link ReturnDocumentProfileType }
   */
  public void setProfile(ReturnDocumentProfileType value) {
    // Stores the given reference as is, so later changes to that object show up in the request.
    this.profile = value;
  }
}
