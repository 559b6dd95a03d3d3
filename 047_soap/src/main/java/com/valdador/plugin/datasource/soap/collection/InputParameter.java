/*
 * Input parameter of the SOAP data source that adds an array tag name to the id and name.
 * SoapDataSource treats a non-blank tag as an array input and a blank one as a scalar placeholder.
 */
package com.valdador.plugin.datasource.soap.collection;

import com.valdador.pwfl.datasource.DataSourceParameter;

public class InputParameter extends DataSourceParameter {

    private final String arrayTagName;

    public InputParameter(String id, String name, String arrayTagName){
        super(id, name);
        this.arrayTagName = arrayTagName;
    }

    /**
     * Null also fails here, because instanceof is false for null, as does any other subtype.
     */
    public static InputParameter cast(DataSourceParameter parameter) {
        if (parameter instanceof InputParameter) {
            return (InputParameter) parameter;
        }
        throw new IllegalArgumentException("Parameter of wrong type provided to the cast method!");
    }

    public String getArrayTagName() {
        return arrayTagName;
    }

}
