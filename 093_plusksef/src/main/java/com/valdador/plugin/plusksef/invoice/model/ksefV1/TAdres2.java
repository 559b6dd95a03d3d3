package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The schema type name is TAdres in the given namespace, which is why the Java class carries a
 * suffix. Changing the XmlType name or namespace changes which schema type this binds to. Fields
 * are read directly, and propOrder writes AdresPol before AdresZagr.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TAdres", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", propOrder = {
    "adresPol",
    "adresZagr"
})
public class TAdres2 {

    // Neither element is marked required. Either, both or neither may be set, and a null field is
    // left out of the XML.
    @XmlElement(name = "AdresPol")
    protected TAdresPolski2 adresPol;
    // This field is independent of adresPol. Setting it does not clear the Polish address.
    @XmlElement(name = "AdresZagr")
    protected TAdresZagraniczny2 adresZagr;

    /**
     * Gets the value of the adresPol property.
     * 
     * @return
     *     possible object is
     *     {@link TAdresPolski2 }
     *     
     */
    public TAdresPolski2 getAdresPol() {
        return adresPol;
    }

    /**
     * Sets the value of the adresPol property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAdresPolski2 }
     *     
     */
    public void setAdresPol(TAdresPolski2 value) {
        this.adresPol = value;
    }

    /**
     * Gets the value of the adresZagr property.
     * 
     * @return
     *     possible object is
     *     {@link TAdresZagraniczny2 }
     *     
     */
    public TAdresZagraniczny2 getAdresZagr() {
        return adresZagr;
    }

    /**
     * Sets the value of the adresZagr property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAdresZagraniczny2 }
     *     
     */
    public void setAdresZagr(TAdresZagraniczny2 value) {
        this.adresZagr = value;
    }

}
