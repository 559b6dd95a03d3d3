/*
 * Declares storage of one service error together with the envelope, buffer and call that produced
 * it, returning a Long.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.enums.CallMethodName;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ErrorType;

public interface ErrorLogService {

    Long add(ErrorType errorType, Integer envelopeId, Integer buforId, CallMethodName methodName);
}
