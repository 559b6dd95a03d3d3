package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for valdadorExportPurchaseOrders_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="valdadorExportPurchaseOrders_voOutput">
 *   <complexContent>
 *     <extension base="{http://oracle.e1.bssv.J55DR008/}e1XeltoMessages">
 *       <sequence>
 *         <element name="orders" type="{http://oracle.e1.bssv.J55DR008/}valdadorExportPurchaseOrdersOrder_voOutput" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportPurchaseOrders_voOutput", propOrder = {
    "orders"
})
public class ValdadorExportPurchaseOrdersVoOutput
    extends E1XeltoMessages
{

    // The inherited e1Messages and responseStatus elements come before orders in the XML sequence.
    // Entries may be xsi:nil and then arrive as null list elements, so code walking the orders
    // must skip nulls.
    @XmlElement(nillable = true)
    protected List<ValdadorExportPurchaseOrdersOrderVoOutput> orders;

    /**
     * Gets the value of the orders property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the orders property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOrders().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ValdadorExportPurchaseOrdersOrderVoOutput }
     * 
     * 
     */
    public List<ValdadorExportPurchaseOrdersOrderVoOutput> getOrders() {
        // The list is created on first access, so callers always get one. An empty list covers
        // both a missing orders element and a reply with no orders.
        if (orders == null) {
            orders = new ArrayList<ValdadorExportPurchaseOrdersOrderVoOutput>();
        }
        return this.orders;
    }

}
