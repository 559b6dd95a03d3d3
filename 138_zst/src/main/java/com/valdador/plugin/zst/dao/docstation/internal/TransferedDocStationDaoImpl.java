package com.valdador.plugin.zst.dao.docstation.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.docstation.TransferedDocStationDao;
import com.valdador.plugin.zst.model.docstation.TransferedDocStation;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for TransferedDocStation entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class TransferedDocStationDaoImpl extends BaseDaoImpl<TransferedDocStation, Long> implements TransferedDocStationDao {
}
