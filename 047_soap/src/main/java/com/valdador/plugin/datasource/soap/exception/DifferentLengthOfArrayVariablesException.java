/*
 * Unchecked exception for array variables of one XML tag that differ in length; its message names
 * the tag.
 */
package com.valdador.plugin.datasource.soap.exception;

public class DifferentLengthOfArrayVariablesException extends RuntimeException {
	
	public DifferentLengthOfArrayVariablesException(String tagName) {
        super("Array variables for xml tag: " + tagName + " has different length");
    }
}
