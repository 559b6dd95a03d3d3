/*
 * A Spring service for RegisteredDocStation entities. It takes all of its behaviour from
 * BaseServiceImpl and contributes only the DAO wiring and a class logger.
 */
package com.valdador.plugin.zst.service.docstation.internal;

import com.valdador.plugin.zst.dao.docstation.RegisteredDocStationDao;
import com.valdador.plugin.zst.model.docstation.RegisteredDocStation;
import com.valdador.plugin.zst.service.docstation.RegisteredDocStationService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisteredDocStationServiceImpl extends BaseServiceImpl<RegisteredDocStation, Long, RegisteredDocStationDao>
        implements RegisteredDocStationService {

    private static final Logger logger = Logger.getLogger(RegisteredDocStationServiceImpl.class);

    /**
     * Spring calls this setter when it builds the bean, so the inherited dao field holds
     * RegisteredDocStationDao before any inherited method runs.
     */
    @Autowired
    public void setDao(RegisteredDocStationDao dao) {
        this.dao = dao;
    }
}
