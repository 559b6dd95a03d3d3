/*
 * Immutable holder for two JCo parameter lists, built with Lombok's generated builder and read
 * through its getters.
 */
package com.valdador.plugin.datasource.sap.dto;

import com.sap.conn.jco.JCoParameterList;
import lombok.Builder;
import lombok.Getter;

import java.io.Serializable;

@Builder
@Getter
public class CallBapiResponse implements Serializable {

    private JCoParameterList exportParameters;
    private JCoParameterList tableParameterList;

}
