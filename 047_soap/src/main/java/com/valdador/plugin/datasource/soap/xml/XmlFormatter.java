package com.valdador.plugin.datasource.soap.xml;

/**
 * Makes text safe to put into an XML document.
 */
public class XmlFormatter {

    /**
     * The five characters XML reserves replaced by their entities; null stays null.
     */
    public String escapeXMLCharacters(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
