package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2;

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
 * <pre>{@code
 * <complexType name="e1XeltoMessages">
 *   <complexContent>
 *     <extension base="{http://oracle.e1.bssv.J55DR008/}valueObject">
 *       <sequence>
 *         <element name="e1Messages" type="{http://oracle.e1.bssv.J55DR008/}e1XeltoMessage" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         <element name="responseStatus" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessages", propOrder = {
    "e1Messages",
    "responseStatus"
})
@XmlSeeAlso({
    // This lets JAXB bind the response subtype even when only this base type is known, so a reply
    // typed as the subclass keeps its order list.
    ValdadorExportPurchaseOrdersVoOutput.class
})
public class E1XeltoMessages
    extends ValueObject
{

    // Because the element is nillable, an entry sent as xsi:nil unmarshals to a null element in
    // this list. Code iterating the messages must allow for nulls.
    @XmlElement(nillable = true)
    protected List<E1XeltoMessage> e1Messages;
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
        // The list is created on first access, so this getter never returns null. An absent
        // e1Messages element and an empty one look the same.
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
