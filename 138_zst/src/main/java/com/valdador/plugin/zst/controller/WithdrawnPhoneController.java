/*
 * Handles withdrawn phones: withdrawal and restore requests from the web, the list of withdrawals,
 * and a static workflow entry point. Web requests load the user involved and copy the session
 * password onto it, then call the services with the flag false. The workflow path builds a
 * WithdrawnPhone from its parameters and passes true. The list shows active records by default and
 * is narrowed by the session user's rights on the last owner.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.phone.WithdrawnPhoneDao;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.phone.WithdrawnPhone;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.phone.RestoredPhoneService;
import com.valdador.plugin.zst.service.phone.WithdrawnPhoneService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.FilterUtils;
import com.valdador.plugin.zst.util.ProcessUtils;
import com.valdador.plugin.zst.util.Sorter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WithdrawnPhoneController
		extends BaseController<WithdrawnPhone, Long, WithdrawnPhoneDao, WithdrawnPhoneService> {

	private static Logger log = Logger.getLogger(WithdrawnPhoneController.class);

	@Autowired
	private SimPhoneService sps;
	@Autowired
	private UserService us;
	@Autowired
	private RestoredPhoneService rps;

	@Autowired
	public void setService(WithdrawnPhoneService ps) {
		this.service = ps;
	}

	/**
	 * Loads the SimPhone and the withdrawing user by id and sets the user's password from the
	 * session. The SimPhone service then handles the withdrawal, and the record it returns is
	 * passed back.
	 */
	public WithdrawnPhone withdrawPhone(@Param(name = "spId") Long spId,
			@Param(name = "withdrawingId") Long withdrawingUserId, @Param(name = "withdraw") WithdrawnPhone withdrawn)
			throws Exception {

		SimPhone sp = sps.get(spId);
		User withdrawingUser = us.get(withdrawingUserId);
		// The password is taken from the HTTP session, not from the request, and is set on the
		// loaded user object that goes to the service.
		String pass = (String) getReq().getSession().getAttribute("password");
		withdrawingUser.setPassword(pass);

		return sps.withdrawPhone(sp, withdrawingUser, withdrawn, false);
	}

	public void restorePhone(@Param(name = "withdrawId") Long withdrawId,
			@Param(name = "restoreUserId") Long restoreUserId, @Param(name = "lastOwnerId") Long lastOwnerId)
			throws Exception {

		// Follows the same pattern as withdrawPhone: the restoring user gets the session password,
		// and then the withdrawn-phone service restores withdrawal withdrawId for lastOwnerId.
		User restoreUser = us.get(restoreUserId);
		String pass = (String) getReq().getSession().getAttribute("password");
		restoreUser.setPassword(pass);

		service.restorePhone(withdrawId, restoreUser, lastOwnerId, false);
	}

	@Override
	public DBResult<WithdrawnPhone> getAll(@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort, @Param(name = "start") int start, @Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {

		if (filters == null) {
			filters = new ArrayList<Filter>();
		}

		// active=true is added only when the caller sent no active filter, so by default only
		// active withdrawals are listed.
		if (!FilterUtils.containsProperty(filters, "active")) {
			Filter f = new Filter();
			f.setType(Boolean.class);
			f.setValue(true);
			f.setProperty("active");
			filters.add(f);
		}
		
		String userName = (String) getReq().getSession().getAttribute("username");
		filters = us.filterRights(filters, "lastOwner", userName);

		return super.getAll(filters, sort, start, limit, extraFilters);
	}

	public static void execute(AppParameter simPhoneId, AppParameter withdrawingUserId, AppParameter pComment,
			AppParameter pProcId, AppParameter pDate) throws Exception {
		SimPhoneService sps = (SimPhoneService) ContextHolder.getInstance().getBean(SimPhoneService.class);
		UserService us = (UserService) ContextHolder.getInstance().getBean(UserService.class);
		// The SimPhone id is parsed from text, so a non-numeric value throws
		// NumberFormatException; the user is then found by its userId field, not by primary key.
		Long spId = new Long(simPhoneId.the_value.toString());
		String userName = withdrawingUserId.the_value.toString();

		SimPhone sp = sps.get(spId);
		User withdrawingUser = us.getByField("userId", userName);
		String processId = pProcId.the_value.toString();
		// A new WithdrawnPhone carries the process id, parsed date and comment to the service, in
		// place of the object a web caller sends to withdrawPhone.
		WithdrawnPhone wp = new WithdrawnPhone();
		wp.setProcessId(processId);

		String sDate = pDate.the_value.toString();
		wp.setDate(ProcessUtils.strToDate(sDate));

		String comment = pComment.the_value.toString();
		wp.setComment(comment);

		sps.withdrawPhone(sp, withdrawingUser, wp, true);
	}
}
