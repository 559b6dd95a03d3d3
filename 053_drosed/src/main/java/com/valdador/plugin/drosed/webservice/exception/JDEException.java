/*
 * Checked exception whose message always begins with a fixed JDE XML processing prefix, with or
 * without a cause.
 */
package com.valdador.plugin.drosed.webservice.exception;

/**
 * Specific JDE Exception for Plugin
 */
public class JDEException extends Exception{
	
	private static final String jdeMsg = "JDE xml processing error.  ";
	
	public JDEException(String message) {
        super(jdeMsg + message);
    }

    public JDEException(String message, Throwable cause) {
        super(jdeMsg + message, cause);
    }
}
