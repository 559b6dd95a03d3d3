package com.valdador.plugin.datasource.xml.charsets;

/**
 * The charsets the form offers for XML files; each name is one Charset.forName accepts.
 */
public enum XmlCharsetSupported {

    UTF_8("UTF-8"),
    UTF_16("UTF-16"),
    US_ASCII("US-ASCII"),
    ISO_8859_1("ISO-8859-1"),
    ISO_8859_2("ISO-8859-2"),
    WINDOWS_1250("windows-1250"),
    WINDOWS_1252("windows-1252");

    private final String charsetName;

    XmlCharsetSupported(String charsetName) {
        this.charsetName = charsetName;
    }

    public String getCharsetName() {
        return charsetName;
    }
}
