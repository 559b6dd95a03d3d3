package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Obiekt produsktow derotnika na SHP
 *
 * <p>Java class for produktyInKartaType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="produktyInKartaType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence maxOccurs="unbounded"&gt;
 *         &lt;element name="produktInKarta" type="{https://e-nadawca.poczta-polska.pl}produktInKartaType" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "produktyInKartaType",
    propOrder = {"produktInKarta"}
)
public class ProduktyInKartaType {

  // This field stays null until the getter first runs. On unmarshal JAXB fills it through the
  // field, because access type is FIELD.
  protected List<ProduktInKartaType> produktInKarta;

  /**
   * Gets the value of the produktInKarta property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the produktInKarta property.
   *
   * <p>For example, to add a new item, do as follows:
   * <pre>
   *    getProduktInKarta().add(newItem);
   * </pre>
   *
   * <p>Objects of the following type(s) are allowed in the list {@link ProduktInKartaType }
   */
  public List<ProduktInKartaType> getProduktInKarta() {
    // Lazy creation means the getter never returns null. There is no setter, so callers add items
    // to the returned live list. An empty list writes no produktInKarta, although the schema
    // expects at least one.
    if (produktInKarta == null) {
      produktInKarta = new ArrayList<ProduktInKartaType>();
    }
    return this.produktInKarta;
  }
}
