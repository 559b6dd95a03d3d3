package com.valdador.plugin.zst.dao.docstation.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.docstation.RestoredDocStationDao;
import com.valdador.plugin.zst.model.docstation.RestoredDocStation;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RestoredDocStation entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RestoredDocStationDaoImpl extends BaseDaoImpl<RestoredDocStation, Long> implements RestoredDocStationDao {
}
