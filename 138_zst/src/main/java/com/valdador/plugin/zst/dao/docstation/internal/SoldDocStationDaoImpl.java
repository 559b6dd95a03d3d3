package com.valdador.plugin.zst.dao.docstation.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.docstation.SoldDocStationDao;
import com.valdador.plugin.zst.model.docstation.SoldDocStation;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for SoldDocStation entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class SoldDocStationDaoImpl extends BaseDaoImpl<SoldDocStation, Long> implements SoldDocStationDao {
}
