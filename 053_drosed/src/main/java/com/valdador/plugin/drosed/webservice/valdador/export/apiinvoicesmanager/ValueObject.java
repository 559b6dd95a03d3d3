/*
 * Empty common base of the bound value types. Its XmlSeeAlso list lets the JAXB context load the
 * listed subclasses whenever only this base is known.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valueObject")
@XmlSeeAlso({
    // ValdadorExportAPInvoicesVoOutput is reached through E1XeltoMessages' own XmlSeeAlso.
    ValdadorExportAPInvoicesVoInput.class,
    ValdadorExportAPInvoicesInvoiceVoOutput.class,
    E1XeltoMessage.class,
    E1XeltoMessages.class
})
public class ValueObject {

}
