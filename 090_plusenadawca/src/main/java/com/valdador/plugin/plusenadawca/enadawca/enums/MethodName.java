/*
 * Names the service calls whose errors get tagged when they are mapped into error records.
 */
package com.valdador.plugin.plusenadawca.enadawca.enums;

public enum MethodName {

    ADDSINGLESHIPMENT,
    ADDMULTIPLESHIPMENTS,
    CLEARENVELOPE,
    SENDENVELOPE,
    GETPRINTLABELS
}
