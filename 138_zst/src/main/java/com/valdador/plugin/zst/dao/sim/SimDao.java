package com.valdador.plugin.zst.dao.sim;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.sim.Sim;

/**
 * Data access contract for Sim keyed by Long; adds nothing to BaseDao.
 */
public interface SimDao extends BaseDao<Sim, Long> {
}
