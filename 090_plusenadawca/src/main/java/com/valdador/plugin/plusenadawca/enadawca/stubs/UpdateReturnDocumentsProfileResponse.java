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
 *         &lt;element name="result" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="idProfile" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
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
@XmlType(name = "", propOrder = {"result", "idProfile", "error"})
@XmlRootElement(name = "updateReturnDocumentsProfileResponse")
public class UpdateReturnDocumentsProfileResponse {

  // propOrder fixes the XML order as result, idProfile, then the errors, so reordering it changes
  // the element sequence. This field is a primitive boolean, so it reads false rather than null
  // when no value was set; the schema makes result mandatory.
  protected boolean result;
  // Boxed because the schema makes idProfile optional. Null means the response carried no id.
  protected Integer idProfile;
  protected List<ErrorType> error;

  /**
   * Gets the value of the result property.
   *
   */
  public boolean isResult() {
    return result;
  }

  /**
   * Sets the value of the result property.
   *
   */
  public void setResult(boolean value) {
    this.result = value;
  }

  /**
   * Gets the value of the idProfile property.
   *
   * @return possible object is {@link Integer }
   */
  public Integer getIdProfile() {
    return idProfile;
  }

  /**
   * Sets the value of the idProfile property.
   *
   * @param value allowed object is {@link Integer }
   */
  public void setIdProfile(Integer value) {
    this.idProfile = value;
  }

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
    // Created lazily, so a response without error elements yields an empty list, never null.
    if (error == null) {
      error = new ArrayList<ErrorType>();
    }
    return this.error;
  }
}
