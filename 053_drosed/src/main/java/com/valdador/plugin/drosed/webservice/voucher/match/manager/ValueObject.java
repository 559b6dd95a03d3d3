/*
 * Empty common base type for this package's bean classes.
 */
package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valueObject")
@XmlSeeAlso({ VoucherMatchVoInput.class, E1XeltoMessages.class, E1XeltoMessage.class, VoucherMatchJEVoInput.class,
        VoucherMatchLineVoInput.class, VoucherMatchInvoiceLineVoInput.class, VoucherMatchReceiptVoInput.class })
public class ValueObject {

}
