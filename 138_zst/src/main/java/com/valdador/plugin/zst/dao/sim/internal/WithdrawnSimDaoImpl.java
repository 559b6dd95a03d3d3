/*
 * Spring repository bean for WithdrawnSim records keyed by Long; it adds nothing to what
 * BaseDaoImpl supplies.
 */
package com.valdador.plugin.zst.dao.sim.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.sim.WithdrawnSimDao;
import com.valdador.plugin.zst.model.sim.WithdrawnSim;

import org.springframework.stereotype.Repository;

@Repository
public class WithdrawnSimDaoImpl extends BaseDaoImpl<WithdrawnSim,Long> implements WithdrawnSimDao {

}
