/*
 * Contract for reading a stored template path into a String.
 */
package com.valdador.plugin.barcode.printer.service;

public interface XmlParseService {

    String readXmlTemplate(String templatePath) ;
}
