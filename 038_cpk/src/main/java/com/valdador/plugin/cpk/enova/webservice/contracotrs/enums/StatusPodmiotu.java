/*
 * Two-valued enum; constant order fixes ordinal(), and name() returns each identifier verbatim.
 */
package com.valdador.plugin.cpk.enova.webservice.contracotrs.enums;

public enum StatusPodmiotu {

    PodmiotGospodarczy,
    Finalny
}
