/*
 * Service contract for devices. Besides the base operations, it registers a device, records or
 * requests a withdrawal, sale, transfer or restoration, and returns the history records stored for
 * one device.
 */
package com.valdador.plugin.zst.service.device;

import com.valdador.plugin.zst.dao.device.DeviceDao;
import com.valdador.plugin.zst.model.device.Device;
import com.valdador.plugin.zst.model.device.SoldDevice;
import com.valdador.plugin.zst.model.device.TransferedDevice;
import com.valdador.plugin.zst.model.device.WithdrawnDevice;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;

import java.util.Date;
import java.util.List;

public interface DeviceService extends BaseService<Device, Long, DeviceDao> {

	void addDevice(Device device, User user) throws Exception;

	/**
	 * In DeviceServiceImpl, accept true applies the change at once and returns the new record,
	 * while false only starts a process and returns null; transfer and restore follow the same
	 * split.
	 */
	WithdrawnDevice withdraw(Device object, User user, Date withdrawDate, boolean accept, String reason, String processId) throws Exception;

	SoldDevice sell(Device object, User user, SoldDevice soldDevice);

	TransferedDevice transfer(Device object, User selectedOwner, User user, boolean accept, Date date, String reason) throws Exception;

	void restore(Long withdrawnId, User user, Long owner, boolean accept) throws Exception;

	List getHistory(Long id);

}
