/*
 * Service contract for TransferedSim records, keyed by Long, with nothing added to the generic
 * base service.
 */
package com.valdador.plugin.zst.service.sim;

import com.valdador.plugin.zst.dao.sim.TransferedSimDao;
import com.valdador.plugin.zst.model.sim.TransferedSim;
import com.valdador.plugin.zst.service.BaseService;

public interface TransferedSimService extends BaseService<TransferedSim, Long, TransferedSimDao> {
}
