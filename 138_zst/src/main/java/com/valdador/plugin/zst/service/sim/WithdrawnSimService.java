/*
 * Service contract for WithdrawnSim records, keyed by Long, with nothing added to the generic base
 * service.
 */
package com.valdador.plugin.zst.service.sim;

import com.valdador.plugin.zst.dao.sim.WithdrawnSimDao;
import com.valdador.plugin.zst.model.sim.WithdrawnSim;
import com.valdador.plugin.zst.service.BaseService;

public interface WithdrawnSimService extends BaseService<WithdrawnSim, Long, WithdrawnSimDao> {
}
