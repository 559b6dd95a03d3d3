package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Przesyłka rejestrowana w usłudze ePocztex 2021
 *
 * <p>Java class for przesylkaEZwrotPocztex2021Type complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="przesylkaEZwrotPocztex2021Type"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{https://e-nadawca.poczta-polska.pl}przesylkaRejestrowanaType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="numerNadaniaZwrot" type="{https://e-nadawca.poczta-polska.pl}numerNadania"/&gt;
 *         &lt;element name="idSklepEZwrot" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="format" type="{https://e-nadawca.poczta-polska.pl}formatPocztex"/&gt;
 *         &lt;element name="shipmentChannel" type="{https://e-nadawca.poczta-polska.pl}shipmentChannelPocztex2021Enum"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "przesylkaEZwrotPocztex2021Type",
    propOrder = {"numerNadaniaZwrot", "idSklepEZwrot", "format", "shipmentChannel"}
)
public class PrzesylkaEZwrotPocztex2021Type extends PrzesylkaRejestrowanaType {

  // propOrder follows the schema sequence: numerNadaniaZwrot, idSklepEZwrot, format,
  // shipmentChannel. These come after the base type's elements. Unlike the other EZwrot types,
  // numerNadaniaZwrot is a required element here, not an attribute.
  @XmlElement(required = true)
  protected String numerNadaniaZwrot;
  // Optional. A null value leaves the element out, which is different from sending 0.
  protected Integer idSklepEZwrot;
  // Required. The schema types it as formatPocztex, but it is a plain String here, so nothing in
  // this class limits it to that type's values.
  @XmlElement(required = true)
  protected String format;
  // Required. The enum is written as its xs:string value. A null value breaks the schema's
  // required sequence.
  @XmlElement(required = true)
  @XmlSchemaType(name = "string")
  protected ShipmentChannelPocztex2021Enum shipmentChannel;

  /**
   * Gets the value of the numerNadaniaZwrot property.
   *
   * @return possible object is {@link String }
   */
  public String getNumerNadaniaZwrot() {
    return numerNadaniaZwrot;
  }

  /**
   * Sets the value of the numerNadaniaZwrot property.
   *
   * @param value allowed object is {@link String }
   */
  public void setNumerNadaniaZwrot(String value) {
    this.numerNadaniaZwrot = value;
  }

  /**
   * Gets the value of the idSklepEZwrot property.
   *
   * @return possible object is {@link Integer }
   */
  public Integer getIdSklepEZwrot() {
    return idSklepEZwrot;
  }

  /**
   * Sets the value of the idSklepEZwrot property.
   *
   * @param value allowed object is {@link Integer }
   */
  public void setIdSklepEZwrot(Integer value) {
    this.idSklepEZwrot = value;
  }

  /**
   * Gets the value of the format property.
   *
   * @return possible object is {@link String }
   */
  public String getFormat() {
    return format;
  }

  /**
   * Sets the value of the format property.
   *
   * @param value allowed object is {@link String }
   */
  public void setFormat(String value) {
    this.format = value;
  }

  /**
   * Gets the value of the shipmentChannel property.
   *
   * @return possible object is {@link ShipmentChannelPocztex2021Enum }
   */
  public ShipmentChannelPocztex2021Enum getShipmentChannel() {
    return shipmentChannel;
  }

  /**
   * Sets the value of the shipmentChannel property.
   *
   * @param value allowed object is {@link ShipmentChannelPocztex2021Enum }
   */
  public void setShipmentChannel(ShipmentChannelPocztex2021Enum value) {
    this.shipmentChannel = value;
  }
}
