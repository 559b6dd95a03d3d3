package com.valdador.plugin.zst.dao.sim;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.sim.RegisteredSim;

/**
 * Data access contract for RegisteredSim keyed by Long; adds nothing to BaseDao.
 */
public interface RegisteredSimDao extends BaseDao<RegisteredSim, Long> {
}
