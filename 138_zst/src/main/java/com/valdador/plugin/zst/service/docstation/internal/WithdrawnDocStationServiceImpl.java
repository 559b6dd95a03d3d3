/*
 * A Spring service for the withdrawal records that DocStationServiceImpl saves before it marks a
 * station WITHDRAWN. The operations are inherited from BaseServiceImpl.
 */
package com.valdador.plugin.zst.service.docstation.internal;

import com.valdador.plugin.zst.dao.docstation.WithdrawnDocStationDao;
import com.valdador.plugin.zst.model.docstation.WithdrawnDocStation;
import com.valdador.plugin.zst.service.docstation.WithdrawnDocStationService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WithdrawnDocStationServiceImpl extends BaseServiceImpl<WithdrawnDocStation, Long, WithdrawnDocStationDao> implements
        WithdrawnDocStationService {

    private static final Logger logger = Logger.getLogger(WithdrawnDocStationServiceImpl.class);

    @Autowired
    public void setDao(WithdrawnDocStationDao dao) {
        this.dao = dao;
    }
}
