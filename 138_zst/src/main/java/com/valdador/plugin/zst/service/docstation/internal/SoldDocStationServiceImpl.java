/*
 * A Spring service for the sale records that DocStationServiceImpl saves through its
 * SoldDocStationService. Its behaviour comes entirely from BaseServiceImpl.
 */
package com.valdador.plugin.zst.service.docstation.internal;

import com.valdador.plugin.zst.dao.docstation.SoldDocStationDao;
import com.valdador.plugin.zst.model.docstation.SoldDocStation;
import com.valdador.plugin.zst.service.docstation.SoldDocStationService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SoldDocStationServiceImpl extends BaseServiceImpl<SoldDocStation, Long, SoldDocStationDao> implements
        SoldDocStationService {

    private static final Logger logger = Logger.getLogger(SoldDocStationServiceImpl.class);

    /**
     * Setter injection gives the inherited dao field its SoldDocStationDao; this is the only
     * member that connects the service to its storage.
     */
    @Autowired
    public void setDao(SoldDocStationDao dao) {
        this.dao = dao;
    }
}
