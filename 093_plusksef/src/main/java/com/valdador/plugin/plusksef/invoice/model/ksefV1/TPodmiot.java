package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>TPodmiot, dotyczy osoby fizycznej lub prawnej</p>
 * 
 * <p>
 * Java class for TPodmiot complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="TPodmiot">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice minOccurs="0">
 *           &lt;element name="NIP" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TNIP"/>
 *           &lt;sequence>
 *             &lt;element name="NrID" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TNumerIdentyfikacyjny"/>
 *             &lt;element name="BrakID" type="{http://www.w3.org/2001/XMLSchema}byte" fixed="1"/>
 *           &lt;/sequence>
 *         &lt;/choice>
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
@XmlType(name = "TPodmiot", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", propOrder = { "nip", "nrID", "brakID", "imiePierwsze", "nazwisko", "pelnaNazwa", "nazwaHandlowa" })
public class TPodmiot {

	// The schema makes NIP and the NrID/BrakID pair an optional, mutually exclusive choice, but
	// these fields do not. Every non-null field is written in propOrder order, so callers must
	// fill only one branch. The explicit namespace on @XmlType plus qualified element form puts
	// these child elements in that namespace, not the package one. NIP has no adapter, so its text
	// is kept exactly as read.
	@XmlElement(name = "NIP")
	protected String nip;
	// NrID is stored verbatim, with no whitespace collapsing.
	@XmlElement(name = "NrID")
	protected String nrID;
	// The schema fixes BrakID at 1, but the setter takes any Byte, and null leaves the element
	// out.
	@XmlElement(name = "BrakID")
	protected Byte brakID;
	// CollapsedStringAdapter trims the text and reduces whitespace runs to one space only when
	// unmarshalling. Values set in code are written exactly as given. The same holds for the other
	// name fields below.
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
	 * Gets the value of the nrID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNrID() {
		return nrID;
	}

	/**
	 * Sets the value of the nrID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNrID(String value) {
		this.nrID = value;
	}

	/**
	 * Gets the value of the brakID property.
	 * 
	 * @return possible object is {@link Byte }
	 * 
	 */
	public Byte getBrakID() {
		return brakID;
	}

	/**
	 * Sets the value of the brakID property.
	 * 
	 * @param value
	 *            allowed object is {@link Byte }
	 * 
	 */
	public void setBrakID(Byte value) {
		this.brakID = value;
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
