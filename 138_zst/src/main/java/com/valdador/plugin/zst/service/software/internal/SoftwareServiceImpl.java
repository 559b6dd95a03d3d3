/*
 * Records software lifecycle events. Each operation builds a dated history entity (withdrawn, sold
 * or transferred), saves it through the matching service, and then updates the Software itself,
 * either its state or its asset. The ID-based sell and transfer first reject a null new-asset ID,
 * then load the software with get and the asset through AssetService before following the same
 * path. Every history record copies the software's current asset before that asset is replaced, so
 * the order of setter calls matters.
 */
package com.valdador.plugin.zst.service.software.internal;

import com.valdador.plugin.zst.dao.software.SoftwareDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.software.Software;
import com.valdador.plugin.zst.model.software.SoldSoftware;
import com.valdador.plugin.zst.model.software.TransferedSoftware;
import com.valdador.plugin.zst.model.software.WithdrawnSoftware;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.software.SoftwareService;
import com.valdador.plugin.zst.service.software.SoldSoftwareService;
import com.valdador.plugin.zst.service.software.TransferedSoftwareService;
import com.valdador.plugin.zst.service.software.WithdrawnSoftwareService;
import com.valdador.plugin.zst.util.ItemState;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SoftwareServiceImpl extends BaseServiceImpl<Software, Long, SoftwareDao> implements SoftwareService {

	private static final Logger logger = Logger.getLogger(SoftwareServiceImpl.class);

	/**
	 * Saves the WithdrawnSoftware records created by withdraw.
	 */
	@Autowired
	private WithdrawnSoftwareService wss;
	/**
	 * Saves the SoldSoftware records from both sell methods.
	 */
	@Autowired
	private SoldSoftwareService ss;
	/**
	 * Saves the TransferedSoftware records from both transfer methods.
	 */
	@Autowired
	private TransferedSoftwareService ts;
	/**
	 * Loads the target Asset for the ID-based sell and transfer.
	 */
	@Autowired
	private AssetService as;

	/**
	 * Setter injection fills the dao field inherited from BaseServiceImpl, which get and update
	 * use here.
	 */
	@Autowired
	public void setDao(SoftwareDao dao) {
		this.dao = dao;
	}

	/**
	 * Saves a withdrawal record holding the software, the user and the software's current asset,
	 * then marks the software WITHDRAWN. The asset link is not changed. Both writes share one
	 * Spring transaction.
	 */
	@Override
	@Transactional
	public void withdraw(Software soft, User withdrawingUser) {
		WithdrawnSoftware wp = new WithdrawnSoftware();
		wp.setDate(new Date());
		wp.setObject(soft);
		wp.setWithdrawing(withdrawingUser);
		wp.setAsset(soft.getAsset());
		wss.save(wp);
		soft.setState(ItemState.WITHDRAWN);
		this.update(soft);
	}

	/**
	 * Fills in the caller's SoldSoftware instead of creating a new one, so any fields the caller
	 * already set are kept. The same instance is returned after saving.
	 */
	@Override
	@Transactional
	public SoldSoftware sell(Software soft, Asset newAsset, SoldSoftware soldSoftware) {
		soldSoftware.setObject(soft);
		// This must be read before the asset is reassigned below; otherwise the previous and new
		// asset would be the same.
		soldSoftware.setPreviousAsset(soft.getAsset());
		soldSoftware.setNewAsset(newAsset);
		soldSoftware.setDate(new Date());
		ss.save(soldSoftware);
		soft.setAsset(newAsset);
		update(soft);
		return soldSoftware;
	}

	/**
	 * Same flow as sell, but it creates a fresh TransferedSoftware and returns it after the
	 * software has moved to newAsset.
	 */
	@Override
	@Transactional
	public TransferedSoftware transfer(Software soft, Asset newAsset, User initiator) {
		TransferedSoftware transfered = new TransferedSoftware();
		transfered.setObject(soft);
		transfered.setPreviousAsset(soft.getAsset());
		transfered.setNewAsset(newAsset);
		transfered.setDate(new Date());
		ts.save(transfered);
		soft.setAsset(newAsset);
		this.update(soft);
		return transfered;
	}

	@Override
	@Transactional
	public void sell(Long softwareId, Long newAssetId, SoldSoftware sold) {
		// The check runs before any lookup or save, so a missing choice leaves no history record
		// and no change to the software.
		if (newAssetId == null) {
			throw new ReadableException("you-have-to-choose-new-asset");
		}
		Software soft = get(softwareId);
		Asset newAsset = as.get(newAssetId);
		sold.setDate(new Date());
		// Captured while soft still points at its old asset, before the reassignment below.
		sold.setPreviousAsset(soft.getAsset());
		sold.setNewAsset(newAsset);
		sold.setObject(soft);
		ss.save(sold);
		soft.setAsset(newAsset);
		update(soft);
	}

	@Override
	@Transactional
	public void transfer(Long softwareId, Long newAssetId) {
		// Same early rejection as the ID-based sell, with the same message key.
		if (newAssetId == null) {
			throw new ReadableException("you-have-to-choose-new-asset");
		}
		Software soft = get(softwareId);
		Asset newAsset = as.get(newAssetId);
		TransferedSoftware transfered = new TransferedSoftware();
		transfered.setDate(new Date());
		// Captured before the asset is reassigned below, so the history keeps the old asset.
		transfered.setPreviousAsset(soft.getAsset());
		transfered.setNewAsset(newAsset);
		transfered.setObject(soft);
		ts.save(transfered);
		soft.setAsset(newAsset);
		update(soft);
	}

}
