/*
 * Carries a guid, an errorNumber and an errorDesc as a JAXB-bound XML type, with plain accessors
 * over the fields.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "errorType")
public class ErrorType {

    protected String guid;
    /**
     * A boxed Integer, so a missing element unmarshals to null and a null value is not written;
     * callers must check it before unboxing.
     */
    protected Integer errorNumber;
    protected String errorDesc;
    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    public Integer getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(Integer value) {
        this.errorNumber = value;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String value) {
        this.errorDesc = value;
    }

}
