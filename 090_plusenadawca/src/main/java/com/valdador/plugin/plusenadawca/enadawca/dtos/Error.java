/*
 * Immutable holder for one error: number, description, guid and MethodName, all set once by the
 * only constructor; any of them may be null.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

import com.valdador.plugin.plusenadawca.enadawca.enums.MethodName;

/**
 * Importing this class shadows java.lang.Error, which must then be written in full.
 */
public class Error {

    private Integer errorNumber;
    private String errorDesc;
    private String guid;
    private MethodName methodName;

    public Integer getErrorNumber() {
        return errorNumber;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getGuid() {
        return guid;
    }

    public MethodName getMethodName() {
        return methodName;
    }

    public Error(final Integer errorNumber, final String errorDesc, final String guid, final MethodName methodName) {
        this.errorNumber = errorNumber;
        this.errorDesc = errorDesc;
        this.guid = guid;
        this.methodName = methodName;
    }
}
