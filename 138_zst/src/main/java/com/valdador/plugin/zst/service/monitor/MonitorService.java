/*
 * Declares monitor operations on top of the generic Long-keyed BaseService: withdraw, sell and
 * transfer each take a monitor off an asset and record that change.
 */
package com.valdador.plugin.zst.service.monitor;

import com.valdador.plugin.zst.dao.monitor.MonitorDao;
import com.valdador.plugin.zst.model.monitor.Monitor;
import com.valdador.plugin.zst.model.monitor.SoldMonitor;
import com.valdador.plugin.zst.model.monitor.TransferedMonitor;
import com.valdador.plugin.zst.model.monitor.WithdrawnMonitor;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;

public interface MonitorService extends BaseService<Monitor, Long, MonitorDao> {

	void withdraw(Long assetId, User withdrawingUser, WithdrawnMonitor wp);
	
	void sell(Long assetId, User customer, SoldMonitor soldMonitor);
	
	/**
	 * When accepted is false, the implementation starts an approval process and does not move the
	 * monitor.
	 */
	void transfer(User initiator, Long assetId, Long newAssetId, TransferedMonitor transfered, boolean accepted) throws Exception;
	
}
