/*
 * Service contract for Sim entities. On top of the generic operations it adds reading a SIM's
 * event history, transferring a SIM held through a SimPhone to a new owner, and withdrawing a SIM,
 * which returns the withdrawal record it created.
 */
package com.valdador.plugin.zst.service.sim;

import com.valdador.plugin.zst.dao.sim.SimDao;
import com.valdador.plugin.zst.model.sim.Sim;
import com.valdador.plugin.zst.model.sim.TransferedSim;
import com.valdador.plugin.zst.model.sim.WithdrawnSim;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;

import java.util.List;

public interface SimService extends BaseService<Sim, Long, SimDao> {

	List<?> getHistory(Long id);

	void transfer(Long simPhoneId, User newOwner, TransferedSim tp,
			User user, boolean taskCreated) throws Exception;

	WithdrawnSim withdraw(Long spId, Long withdrawingId, String comment);
}
