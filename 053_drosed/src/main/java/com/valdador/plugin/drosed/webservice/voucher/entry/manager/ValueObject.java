/*
 * Empty base type for the voucher input and message beans; its XmlSeeAlso list makes JAXB aware of
 * those subclasses whenever this type is bound.
 */
package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valueObject")
@XmlSeeAlso( {
    VoucherEntryVoInput.class,
    E1XeltoMessages.class,
    E1XeltoMessage.class,
    VoucherEntryJEVoInput.class,
    VoucherEntryLineVoInput.class
})
public class ValueObject {

}
