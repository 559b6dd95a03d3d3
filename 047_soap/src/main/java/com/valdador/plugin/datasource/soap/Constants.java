/*
 * Shared string constants for the SOAP datasource, in a class that cannot be instantiated.
 */
package com.valdador.plugin.datasource.soap;

public final class Constants {

    /**
     * Matches every element whose string value starts and ends with '?', such as "?id?"; a lone
     * "?" also matches, because its first and last character are the same one.
     */
    public static final String PARAMETER_XPATH = "//*[starts-with(.,'?') and '?'=substring(.,string-length(.),1)]";
    public static final String XML_RESPONSE = "xmlResponse";
    public static final String DEFAULT_NAMESPACE_PREFIX = "ns";

    private Constants() {
    }
}
