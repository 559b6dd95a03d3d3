/*
 * Declares nineteen fixed constants, some with non-ASCII names, so the source encoding must match
 * the compiler's; reordering changes ordinals.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.enums;

public enum RodzajZakupuVAT {
  Towar, Inne, ŚrodkiTrwałe, ŚrodkiTransportu, Nieruchomości, Usługi, Paliwo, NabywcaPodatnik, Leasing, ŚrodkiTrwałeVATRocznie, UsługiNP, VATMarza, NabywcaPodatnikUsluga, SpisZNatury, KasyRejestrujace, WntSrodkowTransportu, WntPaliw, KorektaST, KorektaPozostale
}
