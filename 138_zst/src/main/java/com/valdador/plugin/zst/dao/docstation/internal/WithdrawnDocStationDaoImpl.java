package com.valdador.plugin.zst.dao.docstation.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.docstation.WithdrawnDocStationDao;
import com.valdador.plugin.zst.model.docstation.WithdrawnDocStation;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for WithdrawnDocStation entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class WithdrawnDocStationDaoImpl extends BaseDaoImpl<WithdrawnDocStation, Long> implements WithdrawnDocStationDao {
}
