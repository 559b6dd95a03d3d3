/*
 * Names the service calls an error can be attributed to; ErrorLogEntity saves the constant's name
 * as text.
 */
package com.valdador.plugin.plusenadawca.enadawca.enums;

public enum CallMethodName {
    ADDSINGLESHIPMENT,
    ADDMULTIPLESHIPMENTS,
    CLEARENVELOPE,
    SENDENVELOPE,
    GETPRINTLABELS,
    CREATEENVELOPEBUFFER,
    UPDATEENVELOPEBUFFER,
    GETENVELOPEBUFFER,
    GETENVELOPEBUFFERLIST,
    SETACTIVECARD,
    GETCARDS,
    GETOUTBOXBOOK
}
