/*
 * Pass this class as the send type; it adds Data to the shared result fields.
 */
package com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class GetResultSlownikElementow extends EnovaResultInstance {
  private SlownikElementowDTO Data;
}
