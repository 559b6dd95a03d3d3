/*
 * Unchecked exception for XML data source failures, carrying either a message or a wrapped cause.
 */
package com.valdador.plugin.datasource.xml.exceptions;

public class XmlDataSourceException extends RuntimeException {

    public XmlDataSourceException(final String message) {
        super(message);
    }

    public XmlDataSourceException(final Throwable cause) {
        super(cause);
    }
}
