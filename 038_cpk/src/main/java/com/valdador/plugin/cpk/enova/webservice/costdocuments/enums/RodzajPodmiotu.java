/*
 * Declares six fixed constants, two with non-ASCII names, so the source encoding must match the
 * compiler's.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.enums;

public enum RodzajPodmiotu {
  Krajowy,Eksportowy,EksportowyPodróżny,Unijny,UnijnyTrójstronny,BezVAT
}
