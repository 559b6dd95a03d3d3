/*
 * Unchecked exception whose message names a tag element that has no child elements.
 */
package com.valdador.plugin.datasource.soap.xml.exception;

public class EmptyElementNodeException extends RuntimeException {
    public EmptyElementNodeException(String tagName) {
        super("The '" + tagName + "' tag element has no child elements");
    }
}
