package com.valdador.plugin.zst.dao.sim;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.sim.Operator;

/**
 * Data access contract for Operator keyed by Long; adds nothing to BaseDao.
 */
public interface OperatorDao extends BaseDao<Operator, Long> {
}
