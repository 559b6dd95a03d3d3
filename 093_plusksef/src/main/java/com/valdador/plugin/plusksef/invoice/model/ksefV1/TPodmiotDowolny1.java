package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * TPodmiotDowolny1 - typ złożony dla podmiotu z adresem zamieszkania
 * </p>
 * 
 * <p>
 * Java class for TPodmiotDowolny1 complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="TPodmiotDowolny1">
 *   &lt;complexContent>
 *     &lt;extension base="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TPodmiotDowolnyBezAdresu">
 *       &lt;sequence>
 *         &lt;element name="AdresZamieszkaniaSiedziby">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TAdres1">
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
@XmlType(name = "TPodmiotDowolny1", propOrder = { "adresZamieszkaniaSiedziby" })
public class TPodmiotDowolny1 extends TPodmiotDowolnyBezAdresu {

	// propOrder names only this field. Elements inherited from TPodmiotDowolnyBezAdresu come
	// first, so the address always follows them. Without a namespace on @XmlType, the package
	// namespace applies.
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
	 *     &lt;extension base="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TAdres1">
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
	public static class AdresZamieszkaniaSiedziby extends TAdres1 {

		/**
		 * This nested type extends TAdres1, unlike the same-named class in TPodmiotDowolny, which
		 * extends TAdres. Despite the shared name, the classes are not interchangeable. Field
		 * access means a null value omits the attribute even though the getter reports "RAD".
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
