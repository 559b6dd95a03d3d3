/*
 * Spring repository bean for TransferedSim records keyed by Long; its body is empty, so
 * BaseDaoImpl does all the work.
 */
package com.valdador.plugin.zst.dao.sim.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.sim.TransferedSimDao;
import com.valdador.plugin.zst.model.sim.TransferedSim;

import org.springframework.stereotype.Repository;

@Repository
public class TransferedSimDaoImpl extends BaseDaoImpl<TransferedSim,Long> implements TransferedSimDao {

}
