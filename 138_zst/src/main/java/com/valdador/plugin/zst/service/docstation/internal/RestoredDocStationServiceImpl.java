/*
 * A Spring service for RestoredDocStation entities. All of its operations come from
 * BaseServiceImpl, and it adds only the wiring of its DAO.
 */
package com.valdador.plugin.zst.service.docstation.internal;

import com.valdador.plugin.zst.dao.docstation.RestoredDocStationDao;
import com.valdador.plugin.zst.model.docstation.RestoredDocStation;
import com.valdador.plugin.zst.service.docstation.RestoredDocStationService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RestoredDocStationServiceImpl extends BaseServiceImpl<RestoredDocStation, Long, RestoredDocStationDao> implements
        RestoredDocStationService {

    private static final Logger logger = Logger.getLogger(RestoredDocStationServiceImpl.class);

    @Autowired
    public void setDao(RestoredDocStationDao dao) {
        this.dao = dao;
    }
}
