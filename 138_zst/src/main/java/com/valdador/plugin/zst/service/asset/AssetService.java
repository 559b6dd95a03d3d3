/*
 * Service contract for Asset entities keyed by Long. It adds lifecycle operations that take a
 * User: add, withdraw with a date and resolution number, sell, transfer to another user, and
 * restore by ids, plus a history list.
 */
package com.valdador.plugin.zst.service.asset;

import com.valdador.plugin.zst.dao.asset.AssetDao;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.asset.SoldAsset;
import com.valdador.plugin.zst.model.asset.TransferedAsset;
import com.valdador.plugin.zst.model.asset.WithdrawnAsset;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;

import java.util.Date;
import java.util.List;

public interface AssetService extends BaseService<Asset, Long, AssetDao> {
    void addAsset(Asset asset, User changeDate) throws Exception;

    /**
     * Withdraw, sell and transfer return the WithdrawnAsset, SoldAsset and TransferedAsset records
     * respectively.
     */
    WithdrawnAsset withdraw(Asset assetEntry, User user, Date withdrawnDate, boolean doDecommited, String resolutionNumber) throws Exception;

    SoldAsset sell(Asset assetEntry, User changeDate, SoldAsset soldAsset);

    TransferedAsset transfer(Asset assetEntry, User toWho, User changeDate, boolean doTransfer, TransferedAsset transferedAsset) throws Exception;

    void restore(Long assetParamId, User changeDate, Long archivedAssetId, boolean doDecommited) throws Exception;

    List getHistory(Long idFilter);
}
