/*
 * Holds fixed defaults: a document-class primary key name and type, number and date formats, and
 * two aliases. The private constructor stops instantiation.
 */
package com.valdador.plugin.pzmodule.api.constant;

public final class Defaults {
    public static final String DOCUMENT_CLASS_PRIMARY_KEY_NAME = "fileid";
    public static final String DOCUMENT_CLASS_PRIMARY_KEY_TYPE = "int";
    public static final String DECIMAL_SEPARATOR = ",";
    /**
     * This and JAVA_DATE_FORMAT both order year, month, day, but in different pattern syntaxes.
     */
    public static final String COLUMN_DATE_FORMAT = "Y-m-d";
    public static final Integer COLUMN_DECIMAL_PRECISION = 2;
    public static final String JAVA_DATE_FORMAT = "yyyy-MM-dd";
    public static final String COUNT_ALIAS = "PZ_TOTAL_COUNT";
    public static final String PARTIAL_AMOUNT_ALIAS = "PZ_PARTIAL_AMOUNT";

    private Defaults() {}

}
