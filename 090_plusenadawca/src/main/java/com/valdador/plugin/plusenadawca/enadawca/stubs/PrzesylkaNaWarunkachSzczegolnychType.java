package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for przesylkaNaWarunkachSzczegolnychType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="przesylkaNaWarunkachSzczegolnychType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{https://e-nadawca.poczta-polska.pl}przesylkaRejestrowanaType"&gt;
 *       &lt;sequence&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="posteRestante" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" /&gt;
 *       &lt;attribute name="iloscPotwierdzenOdbioru" type="{https://e-nadawca.poczta-polska.pl}iloscPotwierdzenOdbioru_simpleType" /&gt;
 *       &lt;attribute name="kategoria" use="required" type="{https://e-nadawca.poczta-polska.pl}kategoria_simpleType" /&gt;
 *       &lt;attribute name="wartosc" type="{https://e-nadawca.poczta-polska.pl}wartosc_simpleType" /&gt;
 *       &lt;attribute name="masa" type="{https://e-nadawca.poczta-polska.pl}masa_simpleType" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaNaWarunkachSzczegolnychType")
public class PrzesylkaNaWarunkachSzczegolnychType extends PrzesylkaRejestrowanaType {

  /**
   * Every property here is an XML attribute, and the schema sequence is empty. That is why the
   * XmlType declares no propOrder, and only the base type's elements are written.
   */
  @XmlAttribute(name = "posteRestante")
  protected Boolean posteRestante;
  @XmlAttribute(name = "iloscPotwierdzenOdbioru")
  protected Integer iloscPotwierdzenOdbioru;
  /**
   * kategoria is the only required attribute. If it is left null the attribute is omitted, and the
   * shipment no longer matches the schema.
   */
  @XmlAttribute(name = "kategoria", required = true)
  protected KategoriaType kategoria;
  /**
   * wartosc and masa are nullable Integers with no schema default. Null leaves the attribute out,
   * and their getters return null, not 0.
   */
  @XmlAttribute(name = "wartosc")
  protected Integer wartosc;
  @XmlAttribute(name = "masa")
  protected Integer masa;

  /**
   * Gets the value of the posteRestante property.
   *
   * @return possible object is {@link Boolean }
   */
  public boolean isPosteRestante() {
    // Returns false when unset, matching the schema default. The field itself stays null, so
    // marshalling omits the attribute and the schema default applies on the other side.
    if (posteRestante == null) {
      return false;
    } else {
      return posteRestante;
    }
  }

  /**
   * Sets the value of the posteRestante property.
   *
   * @param value allowed object is {@link Boolean }
   */
  public void setPosteRestante(Boolean value) {
    this.posteRestante = value;
  }

  /**
   * Gets the value of the iloscPotwierdzenOdbioru property.
   *
   * @return possible object is {@link Integer }
   */
  public int getIloscPotwierdzenOdbioru() {
    // Returns 0 when unset, although the schema declares no default. Through this getter a caller
    // cannot tell "not sent" from an explicit 0.
    if (iloscPotwierdzenOdbioru == null) {
      return 0;
    } else {
      return iloscPotwierdzenOdbioru;
    }
  }

  /**
   * Sets the value of the iloscPotwierdzenOdbioru property.
   *
   * @param value allowed object is {@link Integer }
   */
  public void setIloscPotwierdzenOdbioru(Integer value) {
    this.iloscPotwierdzenOdbioru = value;
  }

  /**
   * Gets the value of the kategoria property.
   *
   * @return possible object is {@link KategoriaType }
   */
  public KategoriaType getKategoria() {
    return kategoria;
  }

  /**
   * Sets the value of the kategoria property.
   *
   * @param value allowed object is {@link KategoriaType }
   */
  public void setKategoria(KategoriaType value) {
    this.kategoria = value;
  }

  /**
   * Gets the value of the wartosc property.
   *
   * @return possible object is {@link Integer }
   */
  public Integer getWartosc() {
    return wartosc;
  }

  /**
   * Sets the value of the wartosc property.
   *
   * @param value allowed object is {@link Integer }
   */
  public void setWartosc(Integer value) {
    this.wartosc = value;
  }

  /**
   * Gets the value of the masa property.
   *
   * @return possible object is {@link Integer }
   */
  public Integer getMasa() {
    return masa;
  }

  /**
   * Sets the value of the masa property.
   *
   * @param value allowed object is {@link Integer }
   */
  public void setMasa(Integer value) {
    this.masa = value;
  }
}
