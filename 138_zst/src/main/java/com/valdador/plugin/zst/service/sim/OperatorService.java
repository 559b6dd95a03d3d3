/*
 * Declares the service contract for Operator entities, with every operation inherited from the
 * generic base service.
 */
package com.valdador.plugin.zst.service.sim;

import com.valdador.plugin.zst.dao.sim.OperatorDao;
import com.valdador.plugin.zst.model.sim.Operator;
import com.valdador.plugin.zst.service.BaseService;

public interface OperatorService extends BaseService<Operator, Long, OperatorDao> {
}
