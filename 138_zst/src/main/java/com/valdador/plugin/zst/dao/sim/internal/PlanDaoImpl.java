/*
 * Spring repository bean for Plan records keyed by Long, inheriting every operation from
 * BaseDaoImpl.
 */
package com.valdador.plugin.zst.dao.sim.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.sim.PlanDao;
import com.valdador.plugin.zst.model.sim.Plan;

import org.springframework.stereotype.Repository;

@Repository
public class PlanDaoImpl extends BaseDaoImpl<Plan,Long> implements PlanDao {

}
