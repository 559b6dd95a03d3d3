/*
 * Shared constants: the index column prefix, two barcode patterns, document group type names, the
 * type value of a main document, and the notification reason codes that DocTools and the template
 * table use.
 */
package com.valdador.plugin.jasfbgclient.documents.util.extensions;

/**
 * Nazwy stałych
 * 
 */
public class Z {
    public static final String COLUMN_NAME_PREFIX = "idx000";
    /**
     * Same as the pattern below, except it also allows a trailing optional hyphen followed by an
     * optional capital letter.
     */
    public static final String _regexp_crc_z_typem = "^(JAS)([0-9]{5})([A][0-9]{3})([0-9]{4})(CRC)([WPTI])([-]?[A-Z]?)$";
    public static final String _regexp_crc = "^(JAS)([0-9]{5})([A][0-9]{3})([0-9]{4})(CRC)([WPTI])$";
    
    public static final String TYP_ZGL_CELNE = "ZGL_CELNE";
    public static final String TYP_ZLEC_SPED = "ZLEC_SPED";
    public static final String TYP_ZALACZNIKI_NALEZNOSCI = "ZALACZNIKI_NALEZNOSCI";
    public static final String TYP_LGL = "LGL";
    public static final String TYP_POTWIERDZENIA_SALD = "POTWIERDZENIA_SALD";

    /**
     * The same literal is written directly into the duplicate query in DocTools.checkDuplicate.
     */
    public static final String DOKUMENT_GLOWY = "Dokument główny";// jeden dokument główny dla wszystkich typów grup

    /**
     * Reason codes are matched against kol_przyczyna in getEmailTemplate. This one also makes
     * wyslijPowiadomienie attach the archived file.
     */
    public static final String ARCHIWIZACJA_BRAK_KODU = "ARCHIWIZACJA_BRAK_KODU"; // mail arch
    public static final String ARCHIWIZACJA_BRAK_DANYCH = "ARCHIWIZACJA_BRAK_DANYCH"; // mail arch
    public static final String ARCHIWIZACJA_DUPLIKAT = "ARCHIWIZACJA_DUPLIKAT"; // mail arch
    public static final String ARCHIWIZACJA_POPRAWNA = "ARCHIWIZACJA_POPRAWNA"; // mail arch
    public static final String ARCHIWIZACJA_BRAK_DOK_GLOWNEGO = "ARCHIWIZACJA_BRAK_DOK_GLOWNEGO"; // mail arch

}
