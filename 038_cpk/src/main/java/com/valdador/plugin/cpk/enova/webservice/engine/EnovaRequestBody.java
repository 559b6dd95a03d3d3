/*
 * JSON envelope of every request; Gson writes the field names unchanged as keys, so renaming a
 * field changes the wire format.
 */
package com.valdador.plugin.cpk.enova.webservice.engine;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class EnovaRequestBody {
  private String Operator;
  private String Password;
  private String DatabaseHandle;
  private String ServiceName;
  private String MethodName;
  private MethodArgs MethodArgs;

  @Getter
  @Setter
  @AllArgsConstructor
  public static class MethodArgs {

    /**
     * Declared as the marker interface; Gson writes the fields of the runtime class passed in,
     * nested under "pars".
     */
    private EnovaRequestParam pars;
  }
}
