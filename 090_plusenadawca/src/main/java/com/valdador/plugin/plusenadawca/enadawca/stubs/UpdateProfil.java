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
 *         &lt;element ref="{http://sposobwp.poczta-polska.pl/}profil"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"profil"})
@XmlRootElement(name = "updateProfil")
public class UpdateProfil {

  // The schema requires this element, but the setter accepts null and nothing here rejects it
  // before marshalling.
  @XmlElement(required = true)
  protected ProfilType profil;

  /**
   * Gets the value of the profil property.
   *
   * @return possible object is {@link ProfilType }
   */
  public ProfilType getProfil() {
    return profil;
  }

  /**
   * Sets the value of the profil property.
   *
   * @param value allowed object is {@link ProfilType }
   */
  public void setProfil(ProfilType value) {
    // Replaces the whole profil reference; no copy is taken.
    this.profil = value;
  }
}
