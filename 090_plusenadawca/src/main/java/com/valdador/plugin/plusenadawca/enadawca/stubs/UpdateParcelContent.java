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
 *         &lt;element ref="{http://sposobwp.poczta-polska.pl/}parcelContent" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"parcelContent"})
@XmlRootElement(name = "updateParcelContent")
public class UpdateParcelContent {

  // Required, together with the schema's default minimum of one, means the service expects one or
  // more parcelContent entries. An empty list produces a request with none.
  @XmlElement(required = true)
  protected List<ParcelContentType> parcelContent;

  /**
   * Gets the value of the parcelContent property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the parcelContent property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getParcelContent().add(newItem);
   * </pre>
   *
   *
   * <p>Objects of the following type(s) are allowed in the list {@link ParcelContentType }
   *
   *
   * @return the live list of the parcelContent property.
   */
  public List<ParcelContentType> getParcelContent() {
    // The list is created on demand and kept, so repeated calls return the same instance and
    // additions accumulate in the request.
    if (parcelContent == null) {
      parcelContent = new ArrayList<ParcelContentType>();
    }
    return this.parcelContent;
  }
}
