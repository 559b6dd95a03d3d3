/*
 * Result of listing a WSDL's operations: the WSDL URI plus each operation found, both checked
 * non-null by Lombok.
 */
package com.valdador.plugin.datasource.soap.wsdl.util;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor(onConstructor = @__ (@ConstructorProperties({"wsdlUri", "operations"})))
public class SoapOperationsDto {

    @NonNull
    private String wsdlUri;

    @NonNull
    private List<SoapOperationDto> operations;
}
