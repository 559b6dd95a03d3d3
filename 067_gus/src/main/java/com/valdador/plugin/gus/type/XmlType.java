package com.valdador.plugin.gus.type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum XmlType {
    
    DANE,
    REGON,
    NIP,
    STATUSNIP,
    NAZWA,
    WOJEWODZTWO,
    POWIAT,
    GMINA,
    MIEJSCOWOSC,
    KODPOCZTOWY,
    ULICA,
    NRNIERUCHOMOSCI,
    NRLOKALU,
    TYP,
    SILOSID,
    
    DATAZAKONCZENIADZIALALNOSCI,
    ERRORCODE,
    ERRORMESSAGEEN,
    MIEJSCOWOSCPOCZTY;
    
    private static final Logger log = LoggerFactory.getLogger(XmlType.class);
    
    /**
     * Converts an xml element name into the matching enum type.
     * 
     * @param s element name in xml
     * @return the matching type, or null when there is none
     */
    public static XmlType getXmlType(String s) {
        try {
            return valueOf(s);
        } catch (Exception ex) {
            log.trace(ex.getMessage(), ex);
        }
        return null;
    }
}
