/*
 * Request body for the export call, carrying a single optional xs:dateTime value named
 * updateDateFrom.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportPurchaseOrders_voInput", propOrder = {
    "updateDateFrom"
})
public class ValdadorExportPurchaseOrdersVoInput
        extends ValueObject {

    // Left null when unset. Nothing here requires a value, so whether a null start date is
    // accepted depends on the service.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar updateDateFrom;

    public XMLGregorianCalendar getUpdateDateFrom() {
        return updateDateFrom;
    }

    public void setUpdateDateFrom(XMLGregorianCalendar value) {
        this.updateDateFrom = value;
    }

}
