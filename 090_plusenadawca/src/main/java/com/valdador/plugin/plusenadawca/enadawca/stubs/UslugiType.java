package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for uslugiType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="uslugiType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="opis" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uslugiType")
public class UslugiType {

  /**
   * Mapped as XML attributes, not child elements. Both are optional in the schema, so either may
   * be null after unmarshalling.
   */
  @XmlAttribute(name = "id")
  protected String id;

  /**
   * The explicit name keeps the attribute as opis even if the Java field is renamed.
   */
  @XmlAttribute(name = "opis")
  protected String opis;

  /**
   * Gets the value of the id property.
   *
   * @return possible object is {@link String }
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the value of the id property.
   *
   * @param value allowed object is {@link String }
   */
  public void setId(String value) {
    this.id = value;
  }

  /**
   * Gets the value of the opis property.
   *
   * @return possible object is {@link String }
   */
  public String getOpis() {
    return opis;
  }

  /**
   * Sets the value of the opis property.
   *
   * @param value allowed object is {@link String }
   */
  public void setOpis(String value) {
    this.opis = value;
  }
}
