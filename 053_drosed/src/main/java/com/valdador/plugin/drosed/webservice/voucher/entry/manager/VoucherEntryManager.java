/*
 * Declares the client contract for a single SOAP operation: voucherEntry sends a
 * VoucherEntryVoInput and receives a VoucherEntryVoOutput, while a BusinessServiceException fault
 * reaches the caller as BusinessServiceException_Exception.
 */
package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

/**
 * Same namespace string as ObjectFactory's element declarations and the service QNames; changing
 * it in one place only would break the match between operation, elements and port.
 */
@WebService(targetNamespace = "http://oracle.e1.bssv.J5X00195/", name = "VoucherEntryManager")
@XmlSeeAlso({
    // Listing ObjectFactory lets JAXB find the voucherEntry, voucherEntryResponse and
    // BusinessServiceException element declarations, which the BARE style needs because each
    // parameter is the whole message body.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface VoucherEntryManager {


    /**
     * 
     * @param voucherEntry
     * @return
     *     returns com.valdador.plugin.drosed.webservice.voucher.entry.manager.VoucherEntryVoOutput
     * @throws BusinessServiceException_Exception
     */
    @WebMethod
    @WebResult(name = "voucherEntryResponse", targetNamespace = "http://oracle.e1.bssv.J5X00195/", partName = "voucherEntryResponse")
    @Action(input = "http://oracle.e1.bssv.J5X00195/VoucherEntryManager/voucherEntryRequest", output = "http://oracle.e1.bssv.J5X00195/VoucherEntryManager/voucherEntryResponse", fault = {
        @FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J5X00195/VoucherEntryManager/voucherEntry/Fault/BusinessServiceException")
    })
    public VoucherEntryVoOutput voucherEntry(
        @WebParam(name = "voucherEntry", targetNamespace = "http://oracle.e1.bssv.J5X00195/", partName = "voucherEntry")
        VoucherEntryVoInput voucherEntry)
        throws BusinessServiceException_Exception
    ;

}
