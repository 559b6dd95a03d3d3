/*
 * JAXB binding for the getPrintForParcelResponse element: zero or more printResult entries, then
 * zero or more error entries, each collected into its own list.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "printResult",
    "error"
})
@XmlRootElement(name = "getPrintForParcelResponse")
public class GetPrintForParcelResponse {

    protected java.util.List<PrintResultType> printResult;
    protected List<ErrorType> error;

    // Like getError below, this creates the list on first call so callers never see null; with no
    // setters, results are added through the returned list.
    public java.util.List<PrintResultType> getPrintResult() {
        if (printResult == null) {
            printResult = new ArrayList<PrintResultType>();
        }
        return this.printResult;
    }

    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return error;
    }

}
