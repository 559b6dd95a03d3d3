/*
 * Unchecked exception carrying the service's exception message; callers need not declare it.
 */
package com.valdador.plugin.cpk.enova.webservice.engine;

public class EnovaResponseException extends RuntimeException {

  public EnovaResponseException(String exceptionMessage) {
    super(exceptionMessage);
  }
}
