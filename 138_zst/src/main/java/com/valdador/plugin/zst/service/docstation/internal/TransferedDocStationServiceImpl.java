/*
 * A Spring service for the transfer records that DocStationServiceImpl saves when a transfer is
 * accepted. Every operation comes from BaseServiceImpl.
 */
package com.valdador.plugin.zst.service.docstation.internal;

import com.valdador.plugin.zst.dao.docstation.TransferedDocStationDao;
import com.valdador.plugin.zst.model.docstation.TransferedDocStation;
import com.valdador.plugin.zst.service.docstation.TransferedDocStationService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferedDocStationServiceImpl extends BaseServiceImpl<TransferedDocStation, Long, TransferedDocStationDao>
        implements TransferedDocStationService {

    private static final Logger logger = Logger.getLogger(TransferedDocStationServiceImpl.class);

    @Autowired
    public void setDao(TransferedDocStationDao dao) {
        this.dao = dao;
    }
}
