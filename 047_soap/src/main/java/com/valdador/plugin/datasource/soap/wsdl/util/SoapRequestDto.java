/*
 * Generated SOAP request for one operation: endpoint, target namespace, message text and input
 * parameters; @ConstructorProperties names the constructor arguments so JSON binders can use them.
 */
package com.valdador.plugin.datasource.soap.wsdl.util;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor(onConstructor = @__ (@ConstructorProperties({"endpointUrl", "targetNamespace", "requestMessage", "inputParameters"})))
public class SoapRequestDto {

    @NonNull
    private String endpointUrl;

    @NonNull
    private String targetNamespace;

    @NonNull
    private String requestMessage;

    @NonNull
    private List<String> inputParameters;
}
