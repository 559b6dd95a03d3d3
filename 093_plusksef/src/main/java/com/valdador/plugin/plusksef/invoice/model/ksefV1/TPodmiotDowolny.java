package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Typ złożony dla podmiotu z adresem zamieszkania lub siedziby
 * </p>
 * 
 * <p>
 * Java class for TPodmiotDowolny complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="TPodmiotDowolny">
 *   &lt;complexContent>
 *     &lt;extension base="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TPodmiotDowolnyBezAdresu">
 *       &lt;sequence>
 *         &lt;element name="AdresZamieszkaniaSiedziby">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TAdres">
 *                 &lt;attribute name="rodzajAdresu" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TRodzajAdresu" default="RAD" />
 *               &lt;/extension>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPodmiotDowolny", propOrder = { "adresZamieszkaniaSiedziby" })
public class TPodmiotDowolny extends TPodmiotDowolnyBezAdresu {

	// propOrder names only this field. Elements inherited from TPodmiotDowolnyBezAdresu are
	// written first, so the address always follows them. Without a namespace on @XmlType, the
	// package namespace applies.
	@XmlElement(name = "AdresZamieszkaniaSiedziby", required = true)
	protected AdresZamieszkaniaSiedziby adresZamieszkaniaSiedziby;

	/**
	 * Gets the value of the adresZamieszkaniaSiedziby property.
	 * 
	 * @return possible object is {@link AdresZamieszkaniaSiedziby }
	 * 
	 */
	public AdresZamieszkaniaSiedziby getAdresZamieszkaniaSiedziby() {
		return adresZamieszkaniaSiedziby;
	}

	/**
	 * Sets the value of the adresZamieszkaniaSiedziby property.
	 * 
	 * @param value
	 *            allowed object is {@link AdresZamieszkaniaSiedziby }
	 * 
	 */
	public void setAdresZamieszkaniaSiedziby(AdresZamieszkaniaSiedziby value) {
		this.adresZamieszkaniaSiedziby = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;extension base="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TAdres">
	 *       &lt;attribute name="rodzajAdresu" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TRodzajAdresu" default="RAD" />
	 *     &lt;/extension>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class AdresZamieszkaniaSiedziby extends TAdres {

		/**
		 * This nested type extends TAdres, while the same-named classes in TPodmiotDowolny1 and
		 * TPodmiotDowolny2 extend TAdres1, so they are not interchangeable. Field access means a
		 * null value omits the attribute even though the getter reports "RAD".
		 */
		@XmlAttribute(name = "rodzajAdresu", required = true)
		protected String rodzajAdresu;

		/**
		 * Gets the value of the rodzajAdresu property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getRodzajAdresu() {
			// Null stands for the schema default, so this getter never returns null.
			if (rodzajAdresu == null) {
				return "RAD";
			} else {
				return rodzajAdresu;
			}
		}

		/**
		 * Sets the value of the rodzajAdresu property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setRodzajAdresu(String value) {
			this.rodzajAdresu = value;
		}

	}

}
