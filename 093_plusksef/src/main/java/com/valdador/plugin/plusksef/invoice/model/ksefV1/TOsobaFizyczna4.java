package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Typ złożony dla podmiotu będącego osobą fizyczną z adresem zamieszkania</p>
 * 
 * <p>
 * Java class for TOsobaFizyczna4 complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="TOsobaFizyczna4">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="OsobaFizyczna" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TIdentyfikatorOsobyFizycznej2"/>
 *         &lt;element name="AdresZamieszkania">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TAdres1">
 *                 &lt;attribute name="rodzajAdresu" type="{http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/08/eD/DefinicjeTypy/}TRodzajAdresu" default="RAD" />
 *               &lt;/extension>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TOsobaFizyczna4", propOrder = { "osobaFizyczna", "adresZamieszkania" })
public class TOsobaFizyczna4 {

	// propOrder fixes OsobaFizyczna before AdresZamieszkania on output and lists Java field names,
	// so renaming a field means updating propOrder too. This class takes the package namespace
	// because its @XmlType names none. Nothing here rejects null: an unset element is only caught
	// if the XML is validated against the schema.
	@XmlElement(name = "OsobaFizyczna", required = true)
	protected TIdentyfikatorOsobyFizycznej2 osobaFizyczna;
	@XmlElement(name = "AdresZamieszkania", required = true)
	protected AdresZamieszkania adresZamieszkania;

	/**
	 * Gets the value of the osobaFizyczna property.
	 * 
	 * @return possible object is {@link TIdentyfikatorOsobyFizycznej2 }
	 * 
	 */
	public TIdentyfikatorOsobyFizycznej2 getOsobaFizyczna() {
		return osobaFizyczna;
	}

	/**
	 * Sets the value of the osobaFizyczna property.
	 * 
	 * @param value
	 *            allowed object is {@link TIdentyfikatorOsobyFizycznej2 }
	 * 
	 */
	public void setOsobaFizyczna(TIdentyfikatorOsobyFizycznej2 value) {
		this.osobaFizyczna = value;
	}

	/**
	 * Gets the value of the adresZamieszkania property.
	 * 
	 * @return possible object is {@link AdresZamieszkania }
	 * 
	 */
	public AdresZamieszkania getAdresZamieszkania() {
		return adresZamieszkania;
	}

	/**
	 * Sets the value of the adresZamieszkania property.
	 * 
	 * @param value
	 *            allowed object is {@link AdresZamieszkania }
	 * 
	 */
	public void setAdresZamieszkania(AdresZamieszkania value) {
		this.adresZamieszkania = value;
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
	public static class AdresZamieszkania extends TAdres1 {

		/**
		 * With field access JAXB marshals this field, not the getter, so a null value leaves the
		 * attribute out of the XML even though getRodzajAdresu reports "RAD".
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
			// An absent attribute falls back to the schema default, so callers never see null;
			// passing null to the setter brings that default back.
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
