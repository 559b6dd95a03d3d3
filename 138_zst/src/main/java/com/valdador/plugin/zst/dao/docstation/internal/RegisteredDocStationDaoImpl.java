package com.valdador.plugin.zst.dao.docstation.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.docstation.RegisteredDocStationDao;
import com.valdador.plugin.zst.model.docstation.RegisteredDocStation;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RegisteredDocStation entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RegisteredDocStationDaoImpl extends BaseDaoImpl<RegisteredDocStation, Long> implements RegisteredDocStationDao {
}
