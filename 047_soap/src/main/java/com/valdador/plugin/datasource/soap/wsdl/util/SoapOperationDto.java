/*
 * One SOAP operation listed from a WSDL, naming its binding, port type and SOAPAction; Lombok's
 * @NonNull makes the generated constructor and setters reject null.
 */
package com.valdador.plugin.datasource.soap.wsdl.util;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor(onConstructor = @__ (@ConstructorProperties({"bindingName", "operationName", "portTypeName", "soapAction"})))
public class SoapOperationDto {

    @NonNull
    private String bindingName;

    @NonNull
    private String operationName;

    @NonNull
    private String portTypeName;

    @NonNull
    private String soapAction;
}
