/*
 * Service contract for RegisteredSim records, keyed by Long, with nothing added to the generic
 * base service.
 */
package com.valdador.plugin.zst.service.sim;

import com.valdador.plugin.zst.dao.sim.RegisteredSimDao;
import com.valdador.plugin.zst.model.sim.RegisteredSim;
import com.valdador.plugin.zst.service.BaseService;

public interface RegisteredSimService extends BaseService<RegisteredSim, Long, RegisteredSimDao> {
}
