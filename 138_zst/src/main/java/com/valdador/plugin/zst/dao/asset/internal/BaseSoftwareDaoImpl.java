package com.valdador.plugin.zst.dao.asset.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.asset.BaseSoftwareDao;
import com.valdador.plugin.zst.model.asset.BaseSoftware;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for BaseSoftware entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class BaseSoftwareDaoImpl extends BaseDaoImpl<BaseSoftware, Long> implements BaseSoftwareDao {
}
