/*
 * Lists transferred-device records for the session user and moves a device to a new owner through
 * a static execute method. getAll reads the session's "username" attribute and passes the filters
 * through UserService.filterRights against the "seller" property. It then hands the result to the
 * base controller's getAll. A static method has no instance and cannot reach the injected fields,
 * so execute looks up DeviceService and UserService from ContextHolder itself.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.device.TransferedDeviceDao;
import com.valdador.plugin.zst.model.device.Device;
import com.valdador.plugin.zst.model.device.TransferedDevice;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.device.DeviceService;
import com.valdador.plugin.zst.service.device.TransferedDeviceService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.ProcessUtils;
import com.valdador.plugin.zst.util.Sorter;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransferedDeviceController extends
		BaseController<TransferedDevice, Long, TransferedDeviceDao, TransferedDeviceService> {

	private static Logger log = Logger.getLogger(TransferedDeviceController.class);
	@Autowired
	private UserService us;

	/**
	 * Spring calls this setter when it wires the bean, which stores the service in the inherited
	 * service field.
	 */
	@Autowired
	public void setService(TransferedDeviceService transferedDeviceService) {
		this.service = transferedDeviceService;
	}

	@Override
	public DBResult<TransferedDevice> getAll(
			@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start,
			@Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		String userName = (String) this.getReq().getSession()
				.getAttribute("username");
		// The list that filterRights returns replaces the caller's list, so the rights restriction
		// is in place before the base query runs; a session with no "username" attribute passes
		// null here.
		filters = us.filterRights(filters, "seller", userName);
		DBResult<TransferedDevice> list = super.getAll(filters, sort, start,
				limit, extraFilters);
		return list;
	}
	
	
	public static void execute(AppParameter devId,AppParameter newOwner,AppParameter pDate,AppParameter pComment) throws Exception{
		DeviceService ds = (DeviceService) ContextHolder
				.getInstance().getBean(DeviceService.class);
		Long id=ProcessUtils.readLong(devId);
		// Each input's the_value is read with toString, so a parameter whose value is null throws
		// NullPointerException before any lookup or transfer.
		Date date=ProcessUtils.strToDate((String)pDate.the_value.toString());
		String comment = (String)pComment.the_value.toString();
		Device dev = ds.get(id);
		UserService us = (UserService) ContextHolder
				.getInstance().getBean(UserService.class);
		String userName = (String)newOwner.the_value.toString();
		// The new owner is found by its textual userId field, not its numeric id, and the transfer
		// call gets null as its third argument and true as its fourth.
		User newOwnerUser = (User)us.getByField("userId", userName);
		ds.transfer(dev, newOwnerUser,null, true, date, comment);
	}
	
	
}
