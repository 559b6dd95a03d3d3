package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Przesyłka nierejestrowana krajowa
 *
 * <p>Java class for przesylkaNierejestrowanaKrajowaType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="przesylkaNierejestrowanaKrajowaType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{https://e-nadawca.poczta-polska.pl}przesylkaNieRejestrowanaType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="idLibraryForLegalDeposit" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="kategoria" type="{https://e-nadawca.poczta-polska.pl}kategoria_simpleType" /&gt;
 *       &lt;attribute name="format" type="{https://e-nadawca.poczta-polska.pl}formatType" /&gt;
 *       &lt;attribute name="masa" type="{https://e-nadawca.poczta-polska.pl}masa_simpleType" /&gt;
 *       &lt;attribute name="egzemplarzBiblioteczny" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "przesylkaNierejestrowanaKrajowaType",
    propOrder = {"idLibraryForLegalDeposit"}
)
public class PrzesylkaNierejestrowanaKrajowaType extends PrzesylkaNieRejestrowanaType {

  // idLibraryForLegalDeposit is the only element this type adds. It is written after the elements
  // of PrzesylkaNieRejestrowanaType, and all the other properties are attributes.
  protected String idLibraryForLegalDeposit;
  // Optional here, while PrzesylkaNaWarunkachSzczegolnychType requires kategoria. A null value
  // leaves the attribute out.
  @XmlAttribute(name = "kategoria")
  protected KategoriaType kategoria;
  @XmlAttribute(name = "format")
  protected FormatType format;
  // Nullable Integer. Null omits the attribute, and the getter returns null rather than 0.
  @XmlAttribute(name = "masa")
  protected Integer masa;
  @XmlAttribute(name = "egzemplarzBiblioteczny")
  protected Boolean egzemplarzBiblioteczny;

  /**
   * Gets the value of the idLibraryForLegalDeposit property.
   *
   * @return possible object is {@link String }
   */
  public String getIdLibraryForLegalDeposit() {
    return idLibraryForLegalDeposit;
  }

  /**
   * Sets the value of the idLibraryForLegalDeposit property.
   *
   * @param value allowed object is {@link String }
   */
  public void setIdLibraryForLegalDeposit(String value) {
    this.idLibraryForLegalDeposit = value;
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
   * Gets the value of the format property.
   *
   * @return possible object is {@link FormatType }
   */
  public FormatType getFormat() {
    return format;
  }

  /**
   * Sets the value of the format property.
   *
   * @param value allowed object is {@link FormatType }
   */
  public void setFormat(FormatType value) {
    this.format = value;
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

  /**
   * Gets the value of the egzemplarzBiblioteczny property.
   *
   * @return possible object is {@link Boolean }
   */
  public Boolean isEgzemplarzBiblioteczny() {
    // Returns a Boolean that is null when unset, since the schema gives no default. Using it
    // directly in a boolean condition throws NullPointerException.
    return egzemplarzBiblioteczny;
  }

  /**
   * Sets the value of the egzemplarzBiblioteczny property.
   *
   * @param value allowed object is {@link Boolean }
   */
  public void setEgzemplarzBiblioteczny(Boolean value) {
    this.egzemplarzBiblioteczny = value;
  }
}
