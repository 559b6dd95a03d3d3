package com.valdador.plugin.zst.dao.sim;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.sim.TransferedSim;

/**
 * Data access contract for TransferedSim keyed by Long; adds nothing to BaseDao.
 */
public interface TransferedSimDao extends BaseDao<TransferedSim, Long> {
}
