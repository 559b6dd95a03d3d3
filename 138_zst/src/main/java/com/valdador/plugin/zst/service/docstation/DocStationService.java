package com.valdador.plugin.zst.service.docstation;

import com.valdador.plugin.zst.dao.docstation.DocStationDao;
import com.valdador.plugin.zst.model.docstation.DocStation;
import com.valdador.plugin.zst.model.docstation.SoldDocStation;
import com.valdador.plugin.zst.model.docstation.TransferedDocStation;
import com.valdador.plugin.zst.model.docstation.WithdrawnDocStation;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;

/**
 * Service for DocStation items. Withdraw and sell always detach the station from its asset and
 * save a history record in the matching service. Transfer does so only when it is accepted.
 */
public interface DocStationService extends BaseService<DocStation, Long, DocStationDao> {

    /**
     * Withdraws DocStation of given asset, create Withdrawn object and bind it
     * to asset.
     *
     * @param assetId asset id
     * @param withdrawingUser withdrawing user
     * @param wp container for data of withdraw
     */
    void withdraw(Long assetId, User withdrawingUser, WithdrawnDocStation wp);

    /**
     * Sell device of given asset and create Sold object.
     * @param assetId asset id
     * @param customer customer who bought device
     * @param soldDocStation container for data of sale
     */
    void sell(Long assetId, User customer, SoldDocStation soldDocStation);

    /**
     * Transfer DocStation of given asset into new one.
     * @param initiator creator of transfer (current user)
     * @param assetId asset id from which transfer will be done
     * @param newAssetId target asset id of transfer
     * @param transfered container for data of transfer
     * @param accepted if true then the transfer is done immediately,
     * if false then a transfer task is created for the new owner
     * @throws Exception error during transfer
     */
    void transfer(User initiator, Long assetId, Long newAssetId, TransferedDocStation transfered, boolean accepted) throws Exception;

}
