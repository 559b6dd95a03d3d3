/*
 * Exposes device operations in the same way as ClothesController: paged listing with an ACTIVE
 * default and per-user filtering, search, history, adding, withdrawal, sale, transfer and restore.
 * Each one is delegated to DeviceService after the entities are loaded by id. The acting user
 * comes from the username and password session attributes, and the session password is copied onto
 * the user entity passed to the service. A static execute method lets a workflow tool agent mark a
 * device active.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.device.DeviceDao;
import com.valdador.plugin.zst.model.device.Device;
import com.valdador.plugin.zst.model.device.SoldDevice;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.device.DeviceService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.FilterUtils;
import com.valdador.plugin.zst.util.ItemState;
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
public class DeviceController extends BaseController<Device, Long, DeviceDao, DeviceService> {

	private static Logger log = Logger.getLogger(DeviceController.class);

	@Autowired
	private UserService us;

	@Autowired
	public void setService(DeviceService ds) {
		this.service = ds;
	}

	public List getHistory(@Param(name="id") Long deviceId) {
		return service.getHistory(deviceId);
	}

	@Override
	public DBResult<Device> getAll(@Param(name="filter") List<Filter> filters, @Param(name="sort") Sorter sort, @Param(name="start") int start,
			@Param(name="limit") int limit, @Param(name="extraFilters") List<Filter> extraFilters) {
		if (filters == null)
			filters = new ArrayList<Filter>();
		// Unlike the clothes listing, only the main filter list is checked, and extraFilters
		// passes through unchanged and may be null. A state filter in filters keeps its value;
		// without one, only ACTIVE devices are listed.
		if (!FilterUtils.containsProperty(filters, "state")) {
			Filter f = new Filter();
			f.setType(ItemState.class);
			f.setValue(ItemState.ACTIVE);
			f.setProperty("state");
			filters.add(f);
		}
		String userName = (String)getReq().getSession().getAttribute("username");
		filters = us.filterRights(filters, "owner.userId", userName);
		DBResult<Device> result = super.getAll(filters, sort, start, limit, extraFilters);
		// controls are not returned with the device list
		for (Device dev : result.getData()) {
			dev.setControls(null);
		}
		return result;
	}

	public void addDevice(@Param(name="device") Device device) throws Exception {
		String pass = (String)getReq().getSession().getAttribute("password");
		String userId = (String)getReq().getSession().getAttribute("username");
		User initiator = us.getByField("userId", userId);
		initiator.setPassword(pass);
		service.addDevice(device, initiator);
	}

	public void withdraw (@Param(name="deviceId") Long deviceId, @Param(name="withdrawingId") Long withdrawingId, @Param(name="date") Date withdrawDate, @Param(name="comment") String comment)
			throws Exception {
		Device device = service.get(deviceId);
		// Here the session password is set on the withdrawing user, not on the session user as in
		// addDevice, transfer and restore.
		User withdrawingUser = us.get(withdrawingId);
		String pass = (String)getReq().getSession().getAttribute("password");
		withdrawingUser.setPassword(pass);
		// The withdraw date comes from the caller, while the false and null arguments are fixed
		// for this interactive path.
		service.withdraw(device, withdrawingUser, withdrawDate, false, comment, null);
	}

	public void sell(@Param(name="id") Long deviceId, @Param(name="customer") User customer, @Param(name="sold") SoldDevice sd) {
		Device device = service.get(deviceId);
		service.sell(device, customer, sd);
	}

	public void transfer (@Param(name="id") Long deviceId, @Param(name="customer") User customer, @Param(name="date") Date date, @Param(name="comment") String comment)
			throws Exception {
		Device device = service.get(deviceId);
		String pass = (String)getReq().getSession().getAttribute("password");
		String userId = (String)getReq().getSession().getAttribute("username");
		User initiator = us.getByField("userId", userId);
		initiator.setPassword(pass);
		// Both the customer and the session initiator are passed, together with a date and comment
		// supplied by the caller.
		service.transfer(device, customer, initiator, false, date, comment);
	}

	public void restore (@Param(name="id") Long withdrwanId, @Param(name="customer") User restoreUser, @Param(name="ownerId") Long ownerId) throws Exception{
		String pass = (String)getReq().getSession().getAttribute("password");
		String userId = (String)getReq().getSession().getAttribute("username");
		User initiator = us.getByField("userId", userId);
		initiator.setPassword(pass);
		service.restore(withdrwanId, initiator, ownerId, false);
	}

	public static void execute(AppParameter devId) {
		DeviceService ds = (DeviceService)ContextHolder.getInstance().getBean(DeviceService.class);

		// Unlike the clothes execute, no receive date is set; only the state becomes ACTIVE before
		// update.
		Long id = ProcessUtils.readLong(devId);

		Device dev = ds.get(id);
		dev.setState(ItemState.ACTIVE);
		ds.update(dev);
	}

	public List<Device> search(@Param(name="query") String query, @Param(name="start") Integer start, @Param(name="limit") Integer limit) {
		String userName = (String)getReq().getSession().getAttribute("username");
		// Search scoping matches getAll: the owner.userId path plus the session user name.
		List<Device> devices = service.search(query, "owner.userId", userName, start, limit);
		return devices;
	}

}
