package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{http://sposobwp.poczta-polska.pl/}error" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"error"})
@XmlRootElement(name = "wyslijLinkaOStatusieEZwrotuResponse")
public class WyslijLinkaOStatusieEZwrotuResponse {

  // Holds the optional error elements of the reply. It is null until read or until unmarshalling
  // fills it.
  protected List<ErrorType> error;

  /**
   * Gets the value of the error property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the error property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getError().add(newItem);
   * </pre>
   *
   *
   * <p>Objects of the following type(s) are allowed in the list {@link ErrorType }
   *
   *
   * @return the live list of the error property.
   */
  public List<ErrorType> getError() {
    // Guarantees a non-null list: a reply with no error elements gives an empty list that callers
    // can iterate without a null check.
    if (error == null) {
      error = new ArrayList<ErrorType>();
    }
    return this.error;
  }
}
