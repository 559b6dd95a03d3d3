/*
 * Error body returned by the controller's exception handler; Lombok adds the getter and a
 * constructor taking errorMessage.
 */
package com.valdador.plugin.datasource.soap.wsdl.dto;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(onConstructor = @__ (@ConstructorProperties("errorMessage")))
public class WsdlParsingError extends Exception {

    private final String errorMessage;
}
