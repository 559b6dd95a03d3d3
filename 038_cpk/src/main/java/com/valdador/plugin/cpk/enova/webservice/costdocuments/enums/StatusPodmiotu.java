/*
 * Declares two fixed constants; reordering them changes each constant's ordinal.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.enums;

public enum StatusPodmiotu {
  PodmiotGospodarczy, Finalny
}
