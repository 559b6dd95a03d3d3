package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Obiekt produktu w SHP
 *
 * <p>Java class for produktInKartaType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="produktInKartaType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="symbolIWD" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="nazwaWyswietlana" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="nazwaProduktu" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "produktInKartaType",
    propOrder = {"symbolIWD", "nazwaWyswietlana", "nazwaProduktu"}
)
public class ProduktInKartaType {

  // All three elements are required by the schema. propOrder keeps them in the order symbolIWD,
  // nazwaWyswietlana, nazwaProduktu, as the sequence demands.
  @XmlElement(required = true)
  protected String symbolIWD;
  @XmlElement(required = true)
  protected String nazwaWyswietlana;
  @XmlElement(required = true)
  protected String nazwaProduktu;

  /**
   * Gets the value of the symbolIWD property.
   *
   * @return possible object is {@link String }
   */
  public String getSymbolIWD() {
    // Returns null until the value is set or unmarshalled. No default is applied.
    return symbolIWD;
  }

  /**
   * Sets the value of the symbolIWD property.
   *
   * @param value allowed object is {@link String }
   */
  public void setSymbolIWD(String value) {
    // The setters accept null and empty strings without any check. A null required element leaves
    // the request out of line with the schema.
    this.symbolIWD = value;
  }

  /**
   * Gets the value of the nazwaWyswietlana property.
   *
   * @return possible object is {@link String }
   */
  public String getNazwaWyswietlana() {
    return nazwaWyswietlana;
  }

  /**
   * Sets the value of the nazwaWyswietlana property.
   *
   * @param value allowed object is {@link String }
   */
  public void setNazwaWyswietlana(String value) {
    this.nazwaWyswietlana = value;
  }

  /**
   * Gets the value of the nazwaProduktu property.
   *
   * @return possible object is {@link String }
   */
  public String getNazwaProduktu() {
    return nazwaProduktu;
  }

  /**
   * Sets the value of the nazwaProduktu property.
   *
   * @param value allowed object is {@link String }
   */
  public void setNazwaProduktu(String value) {
    this.nazwaProduktu = value;
  }
}
