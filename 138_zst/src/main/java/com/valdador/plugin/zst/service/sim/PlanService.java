/*
 * Service contract for Plan entities. It adds one lookup to the generic base operations: finding a
 * single plan by its name together with its operator.
 */
package com.valdador.plugin.zst.service.sim;

import com.valdador.plugin.zst.dao.sim.PlanDao;
import com.valdador.plugin.zst.model.sim.Operator;
import com.valdador.plugin.zst.model.sim.Plan;
import com.valdador.plugin.zst.service.BaseService;

public interface PlanService extends BaseService<Plan, Long, PlanDao> {
	Plan getPlan(String name, Operator operator);
}
