/*
 * Empty common base of the request, order and message types. XmlSeeAlso lists those subclasses so
 * that a JAXB context built from this class also knows them.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valueObject")
@XmlSeeAlso({
    ValdadorExportPurchaseOrdersVoInput.class,
    ValdadorExportPurchaseOrdersOrderVoOutput.class,
    E1XeltoMessage.class,
    E1XeltoMessages.class
})
public class ValueObject {

}
