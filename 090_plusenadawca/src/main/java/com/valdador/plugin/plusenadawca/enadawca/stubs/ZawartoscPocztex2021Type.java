package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for zawartoscPocztex2021Type complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="zawartoscPocztex2021Type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="zawartoscSpecjalna" type="{http://sposobwp.poczta-polska.pl/}zawartoscSpecjalnaEnum" minOccurs="0"/>
 *         &lt;element name="zawartoscInna" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "zawartoscPocztex2021Type", propOrder = {"zawartoscSpecjalna", "zawartoscInna"})
public class ZawartoscPocztex2021Type {

  // Marshalled as the constant's name in string form, per the zawartoscSpecjalnaEnum simple type.
  // Both fields of this type are optional and independent, so either, both or neither may be null.
  @XmlSchemaType(name = "string")
  protected ZawartoscSpecjalnaEnum zawartoscSpecjalna;

  // The schema restriction adds no facets, so any string is accepted here. It is optional and null
  // when absent.
  protected String zawartoscInna;

  /**
   * Gets the value of the zawartoscSpecjalna property.
   *
   * @return possible object is {@link ZawartoscSpecjalnaEnum }
   */
  public ZawartoscSpecjalnaEnum getZawartoscSpecjalna() {
    return zawartoscSpecjalna;
  }

  /**
   * Sets the value of the zawartoscSpecjalna property.
   *
   * @param value allowed object is {@link ZawartoscSpecjalnaEnum }
   */
  public void setZawartoscSpecjalna(ZawartoscSpecjalnaEnum value) {
    this.zawartoscSpecjalna = value;
  }

  /**
   * Gets the value of the zawartoscInna property.
   *
   * @return possible object is {@link String }
   */
  public String getZawartoscInna() {
    return zawartoscInna;
  }

  /**
   * Sets the value of the zawartoscInna property.
   *
   * @param value allowed object is {@link String }
   */
  public void setZawartoscInna(String value) {
    this.zawartoscInna = value;
  }
}
