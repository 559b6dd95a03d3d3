/*
 * Request parameter with a name and a Boolean flag; Gson writes the field names as JSON keys and
 * leaves out null fields.
 */
package com.valdador.plugin.cpk.enova.webservice.dictionary.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class GetSlownikElementowParams implements EnovaRequestParam {
  private String NazwaSlownika;
  private Boolean PobierzZablokowane;
}
