/*
 * Contract for working with SAP: run a named function with mapped inputs and return its exports,
 * test whether a function exists, and test a connection.
 */
package com.valdador.plugin.datasource.sap.service;

import com.sap.conn.jco.JCoParameterList;
import com.valdador.plugin.datasource.sap.auth.dto.AuthorizationDto;
import com.valdador.plugin.datasource.sap.dto.CallBapiParam;

public interface SapService {

    JCoParameterList callBapiFunc(CallBapiParam callBapiParam);

    Boolean checkIfFunctionExists(AuthorizationDto authorization, String functionName);

    Boolean checkConnection(AuthorizationDto authorization);

}
