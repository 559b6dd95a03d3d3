/*
 * Output parameter of the SOAP data source that adds an XPath and a child node name to the id,
 * name and type. SoapDataSource casts its output set to this type and passes it to XmlReader to
 * map the response.
 */
package com.valdador.plugin.datasource.soap.collection;

import com.valdador.pwfl.datasource.DataSourceParameter;

public class OutputParameter extends DataSourceParameter {

    private final String xPath;
    private final String childNodeName;

    public OutputParameter(String id, String name, String type, String xPath, String childNodeName) {
        super(id, name, type);
        this.xPath = xPath;
        this.childNodeName = childNodeName;
    }

    /**
     * Null and any other subtype both throw, since instanceof is false for null.
     */
    public static OutputParameter cast(DataSourceParameter parameter) {
        if (parameter instanceof OutputParameter) {
            return (OutputParameter) parameter;
        }
        throw new IllegalArgumentException("Parameter of wrong type provided to the cast method!");
    }

    public String getXPath() {
        return xPath;
    }

    public String getChildNodeName() {
        return childNodeName;
    }
}
