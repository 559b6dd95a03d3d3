/*
 * Serves phone history lookup, ownership transfer and a search limited to the logged-in user's
 * phones, passing each to PhoneService. Transfer and search both read the session "username"
 * attribute. Transfer also resolves that name to a User through the "userId" field and attaches
 * the session password before calling the service.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.phone.PhoneDao;
import com.valdador.plugin.zst.model.phone.Phone;
import com.valdador.plugin.zst.model.phone.TransferedPhone;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.phone.PhoneService;
import com.valdador.plugin.zst.service.user.UserService;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("phoneController")
public class PhoneController extends BaseController<Phone, Long, PhoneDao, PhoneService> {

	@Autowired
	private SimPhoneService sps;
	@Autowired
	private UserService us;
	@Autowired
	private com.valdador.plugin.zst.service.Service s;

	@Autowired
	@Override
	public void setService(PhoneService ps) {
		this.service = ps;
	}

	private static Logger log = Logger.getLogger(PhoneController.class);

	/**
	 * Returns the history list the service builds for the given phone id, without changing it.
	 */
	public List getHistory(@Param(name = "phoneId") Long phoneId) {
		return service.getHistory(phoneId);
	}

	public void transfer(@Param(name = "simPhoneId") Long simPhoneId, @Param(name = "newOwnerId") Long newOwnerId,
			@Param(name = "transfered") TransferedPhone tp) throws Exception {
		// tutaj dodac authentication
		String pass = (String) getReq().getSession().getAttribute("password");
		String userId = (String) getReq().getSession().getAttribute("username");
		// The lookup matches on the userId field, so the session name has to equal a stored
		// userId.
		User initiator = us.getByField("userId", userId);
		initiator.setPassword(pass);
		// The trailing false is passed unchanged on every call from this controller.
		service.transfer(simPhoneId, newOwnerId, tp, initiator, false);
	}

	public List<Phone> search(@Param(name = "query") String query, @Param(name = "start") Integer start,
			@Param(name = "limit") Integer limit) {
		String userName = (String) getReq().getSession().getAttribute("username");
		// The search is scoped to owner.userId equal to the session user name, so callers see only
		// phones they own; start and limit page the result.
		List<Phone> devices = service.search(query, "owner.userId", userName, start, limit);
		return devices;
	}

}
