package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>TPodmiot1 - typ złożony dla osob</p>
 * 
 * <p>
 * Java class for TPodmiot1 complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="TPodmiot1">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="NIP" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TNIP"/>
 *         &lt;element name="ImiePierwsze" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TZnakowy" minOccurs="0"/>
 *         &lt;element name="Nazwisko" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TZnakowy" minOccurs="0"/>
 *         &lt;element name="PelnaNazwa" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TZnakowy" minOccurs="0"/>
 *         &lt;element name="NazwaHandlowa" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TZnakowy" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPodmiot1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", propOrder = { "nip", "imiePierwsze", "nazwisko", "pelnaNazwa", "nazwaHandlowa" })
public class TPodmiot1 {

	// Unlike TPodmiot, NIP is mandatory here and has no NrID/BrakID alternative. required = true
	// is not enforced by this class: a null NIP is simply left out unless the output is validated.
	// The explicit namespace on @XmlType puts these child elements in that namespace rather than
	// the package one.
	@XmlElement(name = "NIP", required = true)
	protected String nip;
	// Whitespace is collapsed only when reading XML. Strings set through the setters, here and for
	// the name fields below, are written unchanged.
	@XmlElement(name = "ImiePierwsze")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String imiePierwsze;
	@XmlElement(name = "Nazwisko")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String nazwisko;
	@XmlElement(name = "PelnaNazwa")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String pelnaNazwa;
	@XmlElement(name = "NazwaHandlowa")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String nazwaHandlowa;

	/**
	 * Gets the value of the nip property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNIP() {
		return nip;
	}

	/**
	 * Sets the value of the nip property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNIP(String value) {
		this.nip = value;
	}

	/**
	 * Gets the value of the imiePierwsze property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getImiePierwsze() {
		return imiePierwsze;
	}

	/**
	 * Sets the value of the imiePierwsze property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setImiePierwsze(String value) {
		this.imiePierwsze = value;
	}

	/**
	 * Gets the value of the nazwisko property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNazwisko() {
		return nazwisko;
	}

	/**
	 * Sets the value of the nazwisko property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNazwisko(String value) {
		this.nazwisko = value;
	}

	/**
	 * Gets the value of the pelnaNazwa property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPelnaNazwa() {
		return pelnaNazwa;
	}

	/**
	 * Sets the value of the pelnaNazwa property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPelnaNazwa(String value) {
		this.pelnaNazwa = value;
	}

	/**
	 * Gets the value of the nazwaHandlowa property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNazwaHandlowa() {
		return nazwaHandlowa;
	}

	/**
	 * Sets the value of the nazwaHandlowa property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNazwaHandlowa(String value) {
		this.nazwaHandlowa = value;
	}

}
