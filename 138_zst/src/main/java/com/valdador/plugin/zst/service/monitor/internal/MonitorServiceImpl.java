/*
 * Handles the three ways a monitor leaves an asset. Each public method loads the asset through
 * AssetService and fills the caller's history record with the monitor, the parties involved and a
 * date. It saves that record through the matching record service, then clears the asset's monitor
 * link and updates the asset. A transfer that is not accepted changes no data; it starts a
 * workflow process from the Settings process definition and passes the details in a string-keyed
 * map. Each public method runs in one Spring transaction, so a runtime failure near the end rolls
 * back the earlier saves.
 */
package com.valdador.plugin.zst.service.monitor.internal;

import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.dao.monitor.MonitorDao;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.monitor.Monitor;
import com.valdador.plugin.zst.model.monitor.SoldMonitor;
import com.valdador.plugin.zst.model.monitor.TransferedMonitor;
import com.valdador.plugin.zst.model.monitor.WithdrawnMonitor;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.monitor.MonitorService;
import com.valdador.plugin.zst.service.monitor.SoldMonitorService;
import com.valdador.plugin.zst.service.monitor.TransferedMonitorService;
import com.valdador.plugin.zst.service.monitor.WithdrawnMonitorService;
import com.valdador.plugin.zst.util.ItemState;
import com.valdador.plugin.zst.util.ProcessUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MonitorServiceImpl extends BaseServiceImpl<Monitor, Long, MonitorDao> implements MonitorService {

	private static final Logger logger = Logger.getLogger(MonitorServiceImpl.class);

	// @formatter:off
	@Autowired private WithdrawnMonitorService wss;
	@Autowired private SoldMonitorService ss;
	@Autowired private TransferedMonitorService ts;
	@Autowired private AssetService as;
	@Autowired private Settings settings;
	@Autowired private ProcessService ps;
	
	
	/**
	 * Spring calls this setter during wiring. It fills the dao field inherited from
	 * BaseServiceImpl, and inherited calls such as update rely on that field.
	 */
	@Autowired
	public void setDao(MonitorDao dao) {
		this.dao = dao;
	}
	
	@Override
	@Transactional
	public void withdraw(Long assetId, User withdrawingUser, WithdrawnMonitor wp) {
		// TODO check that user can withdraw this asset

		Asset asset = as.get(assetId, "monitor");
		
		wp.setObject(asset.getMonitor());
		wp.setWithdrawing(withdrawingUser);
		wp.setAsset(asset);

		// A date supplied by the caller is kept; only a missing date is set to the current time.
		if(wp.getDate() == null) {
			wp.setDate(new Date());
		}
		
		wss.save(wp);
		
		// The monitor is marked withdrawn and saved first, because after setMonitor(null) the
		// asset no longer refers to it.
		asset.getMonitor().setState(ItemState.WITHDRAWN);
		update(asset.getMonitor());
		asset.setMonitor(null);
		as.update(asset);
	}


	@Override
	@Transactional
	public void sell(Long assetId, User customer, SoldMonitor soldMonitor) {
		Asset asset = as.get(assetId, "monitor");
		Monitor monitor = asset.getMonitor();	
		
		soldMonitor.setObject(monitor);
		// The seller is whoever owns the asset at the moment of sale.
		soldMonitor.setSeller(asset.getOwner());
		// A customer who has an id is linked as a stored user; a customer without an id is
		// recorded only by first and last name.
		if(customer.getId() != null) {
			soldMonitor.setCustomer(customer);
		}
		else {
			soldMonitor.setFirstName(customer.getFirstName());
			soldMonitor.setLastName(customer.getLastName());
		}

		if(soldMonitor.getDate() == null) {
			soldMonitor.setDate(new Date());
		}
		
		ss.save(soldMonitor);
		asset.setMonitor(null);
		as.update(asset);
	}


	@Override
	@Transactional
	public void transfer(User initiator, Long assetId, Long newAssetId, TransferedMonitor transfered, boolean accepted) throws Exception {
		Asset asset = as.get(assetId, "monitor");
		Asset newAsset = as.get(newAssetId);
		
		// On acceptance, the same monitor object moves from the old asset to the new one, and both
		// assets are updated after the record is saved.
		if(accepted) {
			Monitor monitor = asset.getMonitor();	
			transfered.setObject(monitor);
			transfered.setPreviousAsset(asset);
			transfered.setNewAsset(newAsset);
			
			if(transfered.getDate() == null) {
				transfered.setDate(new Date());
			}
			
			ts.save(transfered);
			asset.setMonitor(null);
			newAsset.setMonitor(monitor);

			as.update(asset);
			as.update(newAsset);
		}
		else {
			// Without acceptance nothing is saved here; an approval process is started in its
			// place.
			createTransferTask(initiator, asset, newAsset, transfered);
		}
		
	}

	
	private void createTransferTask(User initiator, Asset asset, Asset newAsset, TransferedMonitor transfered) throws Exception {
		
		Map<String, Object> ctx = new HashMap<String, Object>();
		// The context holds the new owner's data and the new asset's data, followed by the ids as
		// strings.
		ProcessUtils.addUserData(ctx, newAsset.getOwner(), "newowner");
		ProcessUtils.addAssetData(ctx, newAsset, null);
		
		ctx.put("type", "transfermonitor");
		ctx.put("oldassetid", asset.getId().toString());
		ctx.put("newassetid", newAsset.getId().toString());
		// The old asset must still hold a monitor at this point. The date is passed as the caller
		// gave it, because the default-to-now step runs only on the accepted path.
		ctx.put("monitorid", asset.getMonitor().getId().toString());
		ctx.put("comment", transfered.getComment());
		ctx.put("transferdate", ProcessUtils.dateToString(transfered.getDate()));
				
		String processDefId = settings.getAssetProcessDefId();
		// The process is started on the initiator's behalf using their user id and password.
		ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
	}
}
