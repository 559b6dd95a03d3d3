/*
 * Declares the software service, which extends BaseService with withdrawing an item for a user and
 * with selling or transferring it to another asset. Sell and transfer come in two forms: one takes
 * loaded entities, the other takes IDs.
 */
package com.valdador.plugin.zst.service.software;

import com.valdador.plugin.zst.dao.software.SoftwareDao;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.software.Software;
import com.valdador.plugin.zst.model.software.SoldSoftware;
import com.valdador.plugin.zst.model.software.TransferedSoftware;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;

public interface SoftwareService extends BaseService<Software, Long, SoftwareDao> {

	public void withdraw(Software soft, User withdrawingUser);

	public TransferedSoftware transfer(Software soft, Asset newAsset, User initiator);

	/**
	 * The caller supplies the SoldSoftware, which is filled in and returned.
	 */
	public SoldSoftware sell(Software soft, Asset newAsset, SoldSoftware soldSoftware);

	/**
	 * ID-based sell, where the caller's SoldSoftware is filled in but not returned.
	 */
	public void sell(Long softwareId, Long newAssetId, SoldSoftware sold);

	public void transfer(Long softwareId, Long newAssetId);

}
