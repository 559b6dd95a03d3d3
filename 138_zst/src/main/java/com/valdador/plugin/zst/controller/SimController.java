/*
 * Handles SIM card actions: lookup by number, history, transfer to a new owner, withdrawal and a
 * search limited to the session user's SIMs. Transfer builds its TransferedSim record here and
 * resolves the initiator from the session "username" through the "userId" field, adding the
 * session password. Every action then goes to SimService.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.sim.SimDao;
import com.valdador.plugin.zst.model.sim.Sim;
import com.valdador.plugin.zst.model.sim.TransferedSim;
import com.valdador.plugin.zst.model.sim.WithdrawnSim;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.sim.SimService;
import com.valdador.plugin.zst.service.user.UserService;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SimController extends BaseController<Sim, Long, SimDao, SimService> {

	private static Logger log = Logger.getLogger(SimController.class);

	@Autowired
	private SimPhoneService sps;
	@Autowired
	private UserService us;

	@Autowired
	@Override
	public void setService(SimService ps) {
		this.service = ps;
	}

	/**
	 * Looks up the single SIM whose number field equals the given text.
	 */
	public Sim getByNumber(@Param(name = "number") String number) {
		return service.getByField("number", number);
	}

	/**
	 * Returns the service's history list for the SIM id, unchanged.
	 */
	public List getHistory(@Param(name = "simId") Long simId) {
		return service.getHistory(simId);
	}

	public void transfer(@Param(name = "simPhoneId") Long simPhoneId, @Param(name = "newOwner") User newOwner,
			@Param(name = "comment") String comment, @Param(name = "date") Date date) throws Exception {
		// The transfer record carries only the caller's comment and date; the new owner and the
		// initiator are passed to the service separately.
		TransferedSim ts = new TransferedSim();
		ts.setComment(comment);
		ts.setDate(date);
		// TODO Co z data?
		String pass = (String) getReq().getSession().getAttribute("password");
		String userId = (String) getReq().getSession().getAttribute("username");
		User initiator = us.getByField("userId", userId);
		// Sets the session password on the stored user before the service call, so the service
		// sees both together.
		initiator.setPassword(pass);
		service.transfer(simPhoneId, newOwner, ts, initiator, false);
	}

	public WithdrawnSim withdrawSim(@Param(name = "spId") Long spId,
			@Param(name = "withdrawingId") Long withdrawingUserId, @Param(name = "date") Date date,
			@Param(name = "comment") String comment) {
		// Forwards the SimPhone id, the withdrawing user's id and the comment, and returns the
		// WithdrawnSim the service gives back.
		return service.withdraw(spId, withdrawingUserId, comment);
	}

	public List<Sim> search(@Param(name = "query") String query, @Param(name = "start") Integer start,
			@Param(name = "limit") Integer limit) {
		String userName = (String) getReq().getSession().getAttribute("username");
		// Restricts results to SIMs whose owner.userId equals the session user name; start and
		// limit page them.
		List<Sim> devices = service.search(query, "owner.userId", userName, start, limit);
		return devices;
	}

}
