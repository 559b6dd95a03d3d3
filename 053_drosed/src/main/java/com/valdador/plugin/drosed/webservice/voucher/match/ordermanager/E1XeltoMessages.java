package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchVoOutput;

/**
 * <p>
 * Java class for e1XeltoMessages complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="e1XeltoMessages">
 *   &lt;complexContent>
 *     &lt;extension base="valueObject">
 *       &lt;sequence>
 *         &lt;element name="e1Messages" type="e1XeltoMessage" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="responseStatus" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessages", propOrder = { "e1Messages", "responseStatus" })
@XmlSeeAlso({ VoucherMatchVoOutput.class })
public class E1XeltoMessages extends ValueObject {

    // nillable makes a null list entry marshal as an element with xsi:nil="true" instead of being
    // dropped, so entry positions are kept.
    @XmlElement(nillable = true)
    protected List<E1XeltoMessage> e1Messages;
    // A required int, written even when 0; 0 is also its value when it was never set.
    protected int responseStatus;

    /**
     * Gets the value of the e1Messages property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the e1Messages property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getE1Messages().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link E1XeltoMessage }
     * 
     * 
     */
    public List<E1XeltoMessage> getE1Messages() {
        // Unmarshalling leaves the field null when no e1Messages element arrives. The list is
        // created on first access so callers never receive null.
        if (e1Messages == null) {
            e1Messages = new ArrayList<E1XeltoMessage>();
        }
        // An empty list writes no e1Messages elements at all.
        return this.e1Messages;
    }

    /**
     * Gets the value of the responseStatus property.
     * 
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Sets the value of the responseStatus property.
     * 
     */
    public void setResponseStatus(int value) {
        this.responseStatus = value;
    }

}
