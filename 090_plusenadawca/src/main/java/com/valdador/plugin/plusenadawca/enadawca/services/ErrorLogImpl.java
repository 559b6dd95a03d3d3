/*
 * Persists error log entries. add copies the fields of an ErrorLogDto into a new ErrorLogEntity
 * and saves it through the DAO. The DAO is injected by setDao into the dao field inherited from
 * EditableServiceImpl. The class is transactional, so each public call runs inside a Spring
 * transaction.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.daos.ErrorLogDao;
import com.valdador.plugin.plusenadawca.enadawca.dtos.ErrorLogDto;
import com.valdador.plugin.plusenadawca.enadawca.entities.ErrorLogEntity;
import com.valdador.pwfl.util.EditableServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ErrorLogImpl extends EditableServiceImpl<ErrorLogEntity, Long, ErrorLogDao> implements ErrorLog {

    private static final Logger log = LoggerFactory.getLogger(ErrorLogImpl.class);

    /**
     * Setter injection fills the inherited dao field, which add and the inherited operations rely
     * on.
     */
    @Autowired
    public void setDao(ErrorLogDao dao) {
        this.dao = dao;
    }

    @Override
    public void add(ErrorLogDto errorLogDto) {
        // A new entity is built each time rather than an existing one being updated. The DTO's
        // description and callMethodName map to errorDescription and methodName.
        ErrorLogEntity errorLog = new ErrorLogEntity();
        errorLog.setEnvelopeId(errorLogDto.getEnvelopeId());
        errorLog.setErrorNumber(errorLogDto.getErrorNumber());
        errorLog.setErrorDescription(errorLogDto.getDescription());
        errorLog.setGuid(errorLogDto.getGuid());
        errorLog.setMethodName(errorLogDto.getCallMethodName());
        dao.save(errorLog);
    }
}
