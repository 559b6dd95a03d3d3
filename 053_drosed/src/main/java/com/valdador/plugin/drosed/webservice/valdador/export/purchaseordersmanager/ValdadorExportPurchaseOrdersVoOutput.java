/*
 * Export response: it inherits the messages and status from E1XeltoMessages and adds the list of
 * exported orders.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportPurchaseOrders_voOutput", propOrder = {
    "orders"
})
public class ValdadorExportPurchaseOrdersVoOutput
        extends E1XeltoMessages {

    @XmlElement(nillable = true)
    protected List<ValdadorExportPurchaseOrdersOrderVoOutput> orders;

    public List<ValdadorExportPurchaseOrdersOrderVoOutput> getOrders() {
        // The list is created on first access, so an empty response yields an empty list rather
        // than null. Orders are added through this list.
        if (orders == null) {
            orders = new ArrayList<>();
        }
        return this.orders;
    }

}
