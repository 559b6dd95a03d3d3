/*
 * Spring repository bean for RegisteredSim records keyed by Long; its body is empty, so
 * BaseDaoImpl does all the work.
 */
package com.valdador.plugin.zst.dao.sim.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.sim.RegisteredSimDao;
import com.valdador.plugin.zst.model.sim.RegisteredSim;

import org.springframework.stereotype.Repository;

@Repository
public class RegisteredSimDaoImpl extends BaseDaoImpl<RegisteredSim,Long> implements RegisteredSimDao {

}
