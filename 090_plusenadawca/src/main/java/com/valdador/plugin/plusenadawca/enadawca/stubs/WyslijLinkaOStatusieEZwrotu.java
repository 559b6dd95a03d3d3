package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="guidZgodaEZwrot" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"guidZgodaEZwrot"})
@XmlRootElement(name = "wyslijLinkaOStatusieEZwrotu")
public class WyslijLinkaOStatusieEZwrotu {

  // Each string is written as its own guidZgodaEZwrot element, in list order. The schema expects
  // at least one, but nothing here checks the count.
  @XmlElement(required = true)
  protected List<String> guidZgodaEZwrot;

  /**
   * Gets the value of the guidZgodaEZwrot property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the guidZgodaEZwrot property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getGuidZgodaEZwrot().add(newItem);
   * </pre>
   *
   *
   * <p>Objects of the following type(s) are allowed in the list {@link String }
   *
   *
   * @return the live list of the guidZgodaEZwrot property.
   */
  public List<String> getGuidZgodaEZwrot() {
    // Created on first access so entries can be added directly. No set method exists, so this
    // getter is the only way to fill the request.
    if (guidZgodaEZwrot == null) {
      guidZgodaEZwrot = new ArrayList<String>();
    }
    return this.guidZgodaEZwrot;
  }
}
