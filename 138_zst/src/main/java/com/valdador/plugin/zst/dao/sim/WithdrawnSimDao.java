package com.valdador.plugin.zst.dao.sim;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.sim.WithdrawnSim;

/**
 * Data access contract for WithdrawnSim keyed by Long; adds nothing to BaseDao.
 */
public interface WithdrawnSimDao extends BaseDao<WithdrawnSim, Long> {
}
