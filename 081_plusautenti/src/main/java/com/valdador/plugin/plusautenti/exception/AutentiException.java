/*
 * Checked exception that carries an ErrorMessage category, set by both constructors, alongside the
 * text message and an optional cause.
 */
package com.valdador.plugin.plusautenti.exception;

import com.valdador.plugin.plusautenti.exception.message.ErrorMessage;

public class AutentiException extends Exception {
  private static final long serialVersionUID = 24062021L;
  final ErrorMessage errorType;

  public AutentiException(ErrorMessage error, String message) {
    super(message);
    errorType = error;
  }

  public AutentiException(ErrorMessage error, String message, Throwable e) {
    super(message, e);
    errorType = error;
  }
}
