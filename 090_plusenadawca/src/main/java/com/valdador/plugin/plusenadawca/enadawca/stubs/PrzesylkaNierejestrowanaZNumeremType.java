package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Przesyłka nierejestrowana zagraniczna ekonomiczna, ekonomiczna kolet, priorytetowa
 *
 * <p>Java class for przesylkaNierejestrowanaZNumeremType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="przesylkaNierejestrowanaZNumeremType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{https://e-nadawca.poczta-polska.pl}przesylkaRejestrowanaType"&gt;
 *       &lt;attribute name="posteRestante" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="miejscowa" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" /&gt;
 *       &lt;attribute name="masa" type="{https://e-nadawca.poczta-polska.pl}masa_simpleType" /&gt;
 *       &lt;attribute name="obszarMiasto" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="kategoria" type="{https://e-nadawca.poczta-polska.pl}kategoria_simpleType" /&gt;
 *       &lt;attribute name="gabaryt" type="{https://e-nadawca.poczta-polska.pl}gabaryt_simpleType" /&gt;
 *       &lt;attribute name="serwis" type="{https://e-nadawca.poczta-polska.pl}serwis_simpleType_nierejestrowanaZnumerem" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaNierejestrowanaZNumeremType")
public class PrzesylkaNierejestrowanaZNumeremType extends PrzesylkaRejestrowanaType {

  /**
   * Every property is an XML attribute, so no propOrder is declared. The type extends
   * PrzesylkaRejestrowanaType, so it carries that type's elements and attributes.
   */
  @XmlAttribute(name = "posteRestante")
  protected Boolean posteRestante;
  @XmlAttribute(name = "miejscowa")
  protected Boolean miejscowa;
  @XmlAttribute(name = "masa")
  protected Integer masa;
  @XmlAttribute(name = "obszarMiasto")
  protected Boolean obszarMiasto;
  @XmlAttribute(name = "kategoria")
  protected KategoriaType kategoria;
  @XmlAttribute(name = "gabaryt")
  protected GabarytType gabaryt;
  /**
   * serwis uses its own value set, SerwisNierejestrowanaZNumeremType, matching the schema's
   * serwis_simpleType_nierejestrowanaZnumerem.
   */
  @XmlAttribute(name = "serwis")
  protected SerwisNierejestrowanaZNumeremType serwis;

  /**
   * Gets the value of the posteRestante property.
   *
   * @return possible object is {@link Boolean }
   */
  public Boolean isPosteRestante() {
    // Returns null when unset. The schema gives posteRestante no default here, unlike
    // PrzesylkaNaWarunkachSzczegolnychType, whose getter returns false. Unboxing this result can
    // throw NullPointerException.
    return posteRestante;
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
   * Gets the value of the miejscowa property.
   *
   * @return possible object is {@link Boolean }
   */
  public boolean isMiejscowa() {
    // Returns false when unset, matching schema default="false". The field stays null, so
    // marshalling omits the attribute.
    if (miejscowa == null) {
      return false;
    } else {
      return miejscowa;
    }
  }

  /**
   * Sets the value of the miejscowa property.
   *
   * @param value allowed object is {@link Boolean }
   */
  public void setMiejscowa(Boolean value) {
    this.miejscowa = value;
  }

  /**
   * Gets the value of the masa property.
   *
   * @return possible object is {@link Integer }
   */
  public Integer getMasa() {
    // Nullable Integer. Null omits the attribute, and no default is applied.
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

  /**
   * Gets the value of the obszarMiasto property.
   *
   * @return possible object is {@link Boolean }
   */
  public Boolean isObszarMiasto() {
    // Returns a Boolean that is null when unset, because the schema has no default. Callers must
    // handle null before unboxing.
    return obszarMiasto;
  }

  /**
   * Sets the value of the obszarMiasto property.
   *
   * @param value allowed object is {@link Boolean }
   */
  public void setObszarMiasto(Boolean value) {
    this.obszarMiasto = value;
  }

  /**
   * Gets the value of the kategoria property.
   *
   * @return possible object is {@link KategoriaType }
   */
  public KategoriaType getKategoria() {
    // Optional here. A null value leaves the kategoria attribute out.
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
   * Gets the value of the gabaryt property.
   *
   * @return possible object is {@link GabarytType }
   */
  public GabarytType getGabaryt() {
    return gabaryt;
  }

  /**
   * Sets the value of the gabaryt property.
   *
   * @param value allowed object is {@link GabarytType }
   */
  public void setGabaryt(GabarytType value) {
    this.gabaryt = value;
  }

  /**
   * Gets the value of the serwis property.
   *
   * @return possible object is {@link SerwisNierejestrowanaZNumeremType }
   */
  public SerwisNierejestrowanaZNumeremType getSerwis() {
    return serwis;
  }

  /**
   * Sets the value of the serwis property.
   *
   * @param value allowed object is {@link SerwisNierejestrowanaZNumeremType }
   */
  public void setSerwis(SerwisNierejestrowanaZNumeremType value) {
    this.serwis = value;
  }
}
