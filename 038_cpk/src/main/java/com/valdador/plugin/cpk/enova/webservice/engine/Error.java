/*
 * One entry of a result's Errors list; Gson fills its four strings from matching JSON keys.
 */
package com.valdador.plugin.cpk.enova.webservice.engine;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Error {
  private String Type;
  private String Message;
  private String StackTrace;
  private String Source;
}
