package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PrintType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="PrintType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="kind" type="{https://e-nadawca.poczta-polska.pl}PrintKindEnum"/&gt;
 *         &lt;element name="method" type="{https://e-nadawca.poczta-polska.pl}PrintMethodEnum"/&gt;
 *         &lt;element name="format" type="{https://e-nadawca.poczta-polska.pl}PrintFormatEnum" minOccurs="0"/&gt;
 *         &lt;element name="resolution" type="{https://e-nadawca.poczta-polska.pl}PrintResolutionEnum" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "PrintType",
    propOrder = {"kind", "method", "format", "resolution"}
)
public class PrintType {

  // The schema requires kind and method, and the sequence fixes the order kind, method, format,
  // resolution. propOrder must follow that order if fields are renamed or moved. Enum values are
  // written as xs:string using their constant names.
  @XmlElement(required = true)
  @XmlSchemaType(name = "string")
  protected PrintKindEnum kind;
  @XmlElement(required = true)
  @XmlSchemaType(name = "string")
  protected PrintMethodEnum method;
  // format and resolution are optional (minOccurs 0). A null value leaves the element out of the
  // request.
  @XmlSchemaType(name = "string")
  protected PrintFormatEnum format;
  @XmlSchemaType(name = "string")
  protected PrintResolutionEnum resolution;

  /**
   * Gets the value of the kind property.
   *
   * @return possible object is {@link PrintKindEnum }
   */
  public PrintKindEnum getKind() {
    // Returns null until the value is set or unmarshalled. The getters apply no default.
    return kind;
  }

  /**
   * Sets the value of the kind property.
   *
   * @param value allowed object is {@link PrintKindEnum }
   */
  public void setKind(PrintKindEnum value) {
    this.kind = value;
  }

  /**
   * Gets the value of the method property.
   *
   * @return possible object is {@link PrintMethodEnum }
   */
  public PrintMethodEnum getMethod() {
    return method;
  }

  /**
   * Sets the value of the method property.
   *
   * @param value allowed object is {@link PrintMethodEnum }
   */
  public void setMethod(PrintMethodEnum value) {
    this.method = value;
  }

  /**
   * Gets the value of the format property.
   *
   * @return possible object is {@link PrintFormatEnum }
   */
  public PrintFormatEnum getFormat() {
    return format;
  }

  /**
   * Sets the value of the format property.
   *
   * @param value allowed object is {@link PrintFormatEnum }
   */
  public void setFormat(PrintFormatEnum value) {
    this.format = value;
  }

  /**
   * Gets the value of the resolution property.
   *
   * @return possible object is {@link PrintResolutionEnum }
   */
  public PrintResolutionEnum getResolution() {
    return resolution;
  }

  /**
   * Sets the value of the resolution property.
   *
   * @param value allowed object is {@link PrintResolutionEnum }
   */
  public void setResolution(PrintResolutionEnum value) {
    this.resolution = value;
  }
}
