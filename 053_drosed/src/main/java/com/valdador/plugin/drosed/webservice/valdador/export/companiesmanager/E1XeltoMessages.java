package com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for e1XeltoMessages complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="e1XeltoMessages">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR003/}valueObject">
 *       &lt;sequence>
 *         &lt;element name="e1Messages" type="{http://oracle.e1.bssv.J55DR003/}e1XeltoMessage" maxOccurs="unbounded" minOccurs="0"/>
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
@XmlType(name = "e1XeltoMessages", propOrder = {
    "e1Messages",
    "responseStatus"
})
@XmlSeeAlso({
    // Naming the subclass here lets a context built from this type also bind
    // ValdadorExportCompaniesVoOutput responses.
    ValdadorExportCompaniesVoOutput.class
})
public class E1XeltoMessages
    extends ValueObject
{

    // Because of nillable, a null entry in the list is written as an element marked xsi:nil rather
    // than dropped.
    @XmlElement(nillable = true)
    protected List<E1XeltoMessage> e1Messages;
    // Primitive, so an absent responseStatus reads as 0 and cannot be told apart from an explicit
    // 0.
    protected int responseStatus;

    /**
     * Gets the value of the e1Messages property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the e1Messages property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getE1Messages().add(newItem);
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
        // The list is created on first use, so this getter never returns null. An empty list
        // writes no e1Messages elements.
        if (e1Messages == null) {
            e1Messages = new ArrayList<E1XeltoMessage>();
        }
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
