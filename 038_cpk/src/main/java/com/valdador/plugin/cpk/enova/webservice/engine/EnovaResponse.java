/*
 * Response envelope filled by Gson; an absent IsException stays false, so it counts as success.
 */
package com.valdador.plugin.cpk.enova.webservice.engine;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EnovaResponse<T extends EnovaResultInstance> {
  private boolean IsException;
  private String ExceptionMessage;
  private boolean IsEmpty;
  private T ResultInstance;
}
