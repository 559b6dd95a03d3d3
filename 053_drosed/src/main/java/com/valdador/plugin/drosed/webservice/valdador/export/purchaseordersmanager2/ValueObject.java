package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for valueObject complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="valueObject">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valueObject")
@XmlSeeAlso({
    // This lists every subtype so that binding this empty base class alone still makes JAXB aware
    // of all request and response types.
    ValdadorExportPurchaseOrdersVoInput.class,
    ValdadorExportPurchaseOrdersOrderVoOutput.class,
    E1XeltoMessage.class,
    E1XeltoMessages.class
})
public class ValueObject {


}
