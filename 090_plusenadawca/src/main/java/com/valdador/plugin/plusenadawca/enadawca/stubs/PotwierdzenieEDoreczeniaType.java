package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Informacja o sposobie powiadomienia oraz wartosci potwierdzenia odbioru
 * 
 * <p>
 * Java class for potwierdzenieEDoreczeniaType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "potwierdzenieEDoreczeniaType", propOrder = { "sposob", "kontakt" })
public class PotwierdzenieEDoreczeniaType {

    // The schema marks both elements as required, so set a notification method and a contact
    // before sending. This class does not check either for null.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected ESposobPowiadomieniaType sposob;
    // Stored exactly as given; this class checks neither format nor length.
    @XmlElement(required = true)
    protected String kontakt;

    /**
     * Gets the value of the sposob property.
     * 
     * @return possible object is {@link ESposobPowiadomieniaType }
     * 
     */
    public ESposobPowiadomieniaType getSposob() {
        return sposob;
    }

    /**
     * Sets the value of the sposob property.
     * 
     * @param value allowed object is {@link ESposobPowiadomieniaType }
     * 
     */
    public void setSposob(ESposobPowiadomieniaType value) {
        this.sposob = value;
    }

    /**
     * Gets the value of the kontakt property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getKontakt() {
        return kontakt;
    }

    /**
     * Sets the value of the kontakt property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setKontakt(String value) {
        this.kontakt = value;
    }

}
