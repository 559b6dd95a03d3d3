/*
 * Spring repository bean for Sim records keyed by Long, inheriting every operation from
 * BaseDaoImpl.
 */
package com.valdador.plugin.zst.dao.sim.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.sim.SimDao;
import com.valdador.plugin.zst.model.sim.Sim;

import org.springframework.stereotype.Repository;

@Repository
public class SimDaoImpl extends BaseDaoImpl<Sim,Long> implements SimDao {

}
