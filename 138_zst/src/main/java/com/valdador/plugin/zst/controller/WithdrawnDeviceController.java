/*
 * Serves lists of withdrawn devices to web callers and withdraws a device from a workflow step.
 * The list query shows active records by default. It is then narrowed by the session user's rights
 * on the last owner and passed to the base controller's query. The static entry point gets its
 * services from the application context, converts the workflow parameters and hands them to the
 * device service.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.device.WithdrawnDeviceDao;
import com.valdador.plugin.zst.model.device.Device;
import com.valdador.plugin.zst.model.device.WithdrawnDevice;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.device.DeviceService;
import com.valdador.plugin.zst.service.device.WithdrawnDeviceService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.FilterUtils;
import com.valdador.plugin.zst.util.ProcessUtils;
import com.valdador.plugin.zst.util.Sorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WithdrawnDeviceController
		extends BaseController<WithdrawnDevice, Long, WithdrawnDeviceDao, WithdrawnDeviceService> {

	private static Logger log = Logger.getLogger(WithdrawnDeviceController.class);

	@Autowired
	private UserService us;

	/**
	 * Spring calls this setter at startup to store the withdrawn-device service in the inherited
	 * service field that the base controller's queries use.
	 */
	@Autowired
	public void setService(WithdrawnDeviceService ps) {
		this.service = ps;
	}

	@Override
	public DBResult<WithdrawnDevice> getAll(@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort, @Param(name = "start") int start, @Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		// A null filter list becomes an empty one so the check and additions below can work on it.
		if (filters == null) {
			filters = new ArrayList<Filter>();
		}

		// active=true is added only when the caller sent no filter on active, so a caller can
		// still list inactive records by sending active=false.
		if (!FilterUtils.containsProperty(filters, "active")) {
			Filter f = new Filter();
			f.setType(Boolean.class);
			f.setValue(true);
			f.setProperty("active");
			filters.add(f);
		}

		// The user name held in the HTTP session decides which records the rights filter keeps for
		// the lastOwner property; the list returned by filterRights replaces the one built so far.
		String userName = (String) getReq().getSession().getAttribute("username");
		filters = us.filterRights(filters, "lastOwner", userName);

		return super.getAll(filters, sort, start, limit, extraFilters);
	}

	/**
	 * Being static, it cannot use the injected fields and fetches both services from the
	 * application context; each parameter's the_value is read as text, so a null value throws
	 * NullPointerException.
	 */
	public static void execute(AppParameter devId, AppParameter withdrawingUserId, AppParameter pWithdrawDate,
			AppParameter pComment, AppParameter pProcId) throws Exception {

		UserService us = (UserService) ContextHolder.getInstance().getBean(UserService.class);
		String userName = withdrawingUserId.the_value.toString();

		DeviceService ds = (DeviceService) ContextHolder.getInstance().getBean(DeviceService.class);
		String comment = pComment.the_value.toString();

		Long id = ProcessUtils.readLong(devId);
		Device dev = ds.get(id);
		// The withdrawing user is found by its userId field, using the text of withdrawingUserId,
		// not by primary key.
		User withdrawingUser = us.getByField("userId", userName);
		Date withdrawDate = ProcessUtils.strToDate(pWithdrawDate.the_value.toString());
		String processId = pProcId.the_value.toString();

		// All looked-up and parsed values go to the device service in one call, with the flag set
		// to true.
		ds.withdraw(dev, withdrawingUser, withdrawDate, true, comment, processId);
	}
}
