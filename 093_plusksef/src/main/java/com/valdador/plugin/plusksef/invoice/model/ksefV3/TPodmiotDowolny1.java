package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** 
 * <p>Java class for TPodmiotDowolny1 complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="TPodmiotDowolny1">
 *   <complexContent>
 *     <extension base="{http://crd.gov.pl/wzor/2025/06/25/13775/}TPodmiotDowolnyBezAdresu">
 *       <sequence>
 *         <element name="AdresZamieszkaniaSiedziby">
 *           <complexType>
 *             <complexContent>
 *               <extension base="{http://crd.gov.pl/wzor/2025/06/25/13775/}TAdres1">
 *                 <attribute name="rodzajAdresu" use="required" type="{http://crd.gov.pl/wzor/2025/06/25/13775/}RodzajAdresuInput" />
 *               </extension>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPodmiotDowolny1", propOrder = {
    "adresZamieszkaniaSiedziby"
})
public class TPodmiotDowolny1
    extends TPodmiotDowolnyBezAdresu
{

    // Inherited elements from TPodmiotDowolnyBezAdresu are written first, so this propOrder lists
    // only the address, which always comes last. It is marked required, yet a null is still just
    // left out.
    @XmlElement(name = "AdresZamieszkaniaSiedziby", required = true)
    protected AdresZamieszkaniaSiedziby adresZamieszkaniaSiedziby;

    /**
     * Gets the value of the adresZamieszkaniaSiedziby property.
     * 
     * @return
     *     possible object is
     *     {@link AdresZamieszkaniaSiedziby }
     *     
     */
    public AdresZamieszkaniaSiedziby getAdresZamieszkaniaSiedziby() {
        return adresZamieszkaniaSiedziby;
    }

    /**
     * Sets the value of the adresZamieszkaniaSiedziby property.
     * 
     * @param value
     *     allowed object is
     *     {@link AdresZamieszkaniaSiedziby }
     *     
     */
    public void setAdresZamieszkaniaSiedziby(AdresZamieszkaniaSiedziby value) {
        this.adresZamieszkaniaSiedziby = value;
    }


    /** 
     * 
     * Adres zamieszkania lub miejsce zamieszkania.
     * 
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * 
     * <pre>{@code
     * <complexType>
     *   <complexContent>
     *     <extension base="{http://crd.gov.pl/wzor/2025/06/25/13775/}TAdres1">
     *       <attribute name="rodzajAdresu" use="required" type="{http://crd.gov.pl/wzor/2025/06/25/13775/}RodzajAdresuInput" />
     *     </extension>
     *   </complexContent>
     * </complexType>
     * }</pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AdresZamieszkaniaSiedziby
        extends TAdres1
    {

        /**
         * This is an attribute on AdresZamieszkaniaSiedziby. The inherited address content comes
         * from TAdres1, unlike in TPodmiotDowolny.
         */
        @XmlAttribute(name = "rodzajAdresu", required = true)
        protected String rodzajAdresu;

        /**
         * Gets the value of the rodzajAdresu property; "RAD" when unset.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRodzajAdresu() {
            // "RAD" is returned only by this getter. With field access an unset value is
            // marshalled without the attribute, so set it before writing when the output must
            // carry it.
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
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRodzajAdresu(String value) {
            this.rodzajAdresu = value;
        }

    }

}
