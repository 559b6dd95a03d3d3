/*
 * Request parameter like the unfiltered one plus a Filtr string; Gson omits null fields, so an
 * unset Filtr is not sent.
 */
package com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class GetSlownikElementowParams implements EnovaRequestParam {
  private String NazwaSlownika;
  private String Filtr;
  private Boolean PobierzZablokowane;
}
