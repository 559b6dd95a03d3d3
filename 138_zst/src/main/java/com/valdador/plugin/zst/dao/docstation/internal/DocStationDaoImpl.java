package com.valdador.plugin.zst.dao.docstation.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.docstation.DocStationDao;
import com.valdador.plugin.zst.model.docstation.DocStation;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for DocStation entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class DocStationDaoImpl extends BaseDaoImpl<DocStation, Long> implements DocStationDao {
}
