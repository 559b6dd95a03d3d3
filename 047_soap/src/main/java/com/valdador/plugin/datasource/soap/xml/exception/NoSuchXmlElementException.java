package com.valdador.plugin.datasource.soap.xml.exception;

/**
 * Exception thrown when given xml elements doesn't exist in elements list of xml
 */
public class NoSuchXmlElementException extends RuntimeException {

    public NoSuchXmlElementException(String tagName) {
        // Unchecked, so no throws clause is needed; the name is unquoted.
        super("No such " + tagName + " element in XML document");
    }

}
