package com.valdador.plugin.zst.dao.sim;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.sim.Plan;

/**
 * Data access contract for Plan keyed by Long; adds nothing to BaseDao.
 */
public interface PlanDao extends BaseDao<Plan, Long> {
}
