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
 *         &lt;element ref="{http://sposobwp.poczta-polska.pl/}bufor" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"bufor"})
@XmlRootElement(name = "updateEnvelopeBufor")
public class UpdateEnvelopeBufor {

  // The schema expects at least one bufor entry, yet this class does not check it. An empty list
  // is marshalled with no bufor elements.
  @XmlElement(required = true)
  protected List<BuforType> bufor;

  /**
   * Gets the value of the bufor property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the bufor property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getBufor().add(newItem);
   * </pre>
   *
   *
   * <p>Objects of the following type(s) are allowed in the list {@link BuforType }
   *
   *
   * @return the live list of the bufor property.
   */
  public List<BuforType> getBufor() {
    // Created lazily so callers can add entries without a setter. Unmarshalling writes the field
    // directly because access is by field.
    if (bufor == null) {
      bufor = new ArrayList<BuforType>();
    }
    return this.bufor;
  }
}
