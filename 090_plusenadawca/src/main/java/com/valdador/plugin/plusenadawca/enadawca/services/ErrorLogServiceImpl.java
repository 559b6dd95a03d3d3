/*
 * Saves each reported service error as an ErrorLogEntity row through ErrorLogDao, inside a
 * transaction managed by Spring.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.daos.ErrorLogDao;
import com.valdador.plugin.plusenadawca.enadawca.entities.ErrorLogEntity;
import com.valdador.plugin.plusenadawca.enadawca.enums.CallMethodName;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ErrorType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ErrorLogServiceImpl implements ErrorLogService {

    private static final Logger log = LoggerFactory.getLogger(ErrorLogServiceImpl.class);

    @Autowired
    private ErrorLogDao errorLogDao;

    @Override
    public Long add(ErrorType errorType, Integer envelopeId, Integer buforId, CallMethodName methodName) {
        // Copies guid, error number and description from the ErrorType, so errorType must be
        // non-null; envelope and buffer ids may be null.
        ErrorLogEntity errorLog = ErrorLogEntity.builder()
                .buforId(buforId)
                .envelopeId(envelopeId)
                .guid(errorType.getGuid())
                .errorNumber(errorType.getErrorNumber())
                .errorDescription(errorType.getErrorDesc())
                .methodName(methodName)
                .build();
        // The class-level @Transactional wraps each call, so the save joins an active transaction
        // or opens one; the value returned by save is cast to Long and passed back.
        return (Long) errorLogDao.save(errorLog);
    }
}
