/*
 * Withdraws, sells or transfers the docking station attached to an asset, and records each of
 * these in its own entity (WithdrawnDocStation, SoldDocStation or TransferedDocStation) through
 * that entity's service. Each operation loads the source asset from AssetService, passing
 * "docStation" as the second argument. It then fills the record passed in by the caller, sets the
 * date to now if none was given, saves the record, and finally updates the asset or assets. A
 * transfer that is not accepted changes no data. Instead it starts a process through
 * ProcessService, built from a context map. The public methods are @Transactional, so the record
 * save and the asset updates take part in one Spring transaction.
 */
package com.valdador.plugin.zst.service.docstation.internal;

import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.dao.docstation.DocStationDao;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.docstation.DocStation;
import com.valdador.plugin.zst.model.docstation.SoldDocStation;
import com.valdador.plugin.zst.model.docstation.TransferedDocStation;
import com.valdador.plugin.zst.model.docstation.WithdrawnDocStation;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.docstation.DocStationService;
import com.valdador.plugin.zst.service.docstation.SoldDocStationService;
import com.valdador.plugin.zst.service.docstation.TransferedDocStationService;
import com.valdador.plugin.zst.service.docstation.WithdrawnDocStationService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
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
public class DocStationServiceImpl extends BaseServiceImpl<DocStation, Long, DocStationDao> implements
        DocStationService {

    @Autowired
    private WithdrawnDocStationService wss;

    @Autowired
    private SoldDocStationService ss;

    @Autowired
    private TransferedDocStationService ts;

    @Autowired
    private AssetService as;

    private static final Logger logger = Logger.getLogger(DocStationServiceImpl.class);

    @Autowired
    private Settings settings;

    @Autowired
    private ProcessService ps;

    /**
     * Setter injection that stores the DocStation DAO in the dao field inherited from
     * BaseServiceImpl.
     */
    @Autowired
    public void setDao(DocStationDao dao) {
        this.dao = dao;
    }

    @Override
    @Transactional
    public void withdraw(Long assetId, User withdrawingUser, WithdrawnDocStation wp) {

        // The station is read from this asset without a null check, so the asset must currently
        // hold a docking station.
        Asset asset = as.get(assetId, "docStation");

        wp.setObject(asset.getDocStation());
        wp.setWithdrawing(withdrawingUser);
        wp.setAsset(asset);

        // A date supplied by the caller is kept; only a null date becomes the current time.
        if (wp.getDate() == null) {
            wp.setDate(new Date());
        }

        wss.save(wp);

        // The state must be set and saved through this reference before the link is cleared below,
        // because afterwards the asset no longer points at the station.
        asset.getDocStation().setState(ItemState.WITHDRAWN);
        update(asset.getDocStation());

        asset.setDocStation(null);
        as.update(asset);
    }

    @Override
    @Transactional
    public void sell(Long assetId, User customer, SoldDocStation soldDocStation) {
        Asset asset = as.get(assetId, "docStation");
        DocStation docStation = asset.getDocStation();
        soldDocStation.setObject(docStation);

        // The seller is the asset's current owner, read while the asset still holds the station.
        soldDocStation.setSeller(asset.getOwner());

        // A customer with an id is linked as a user; a customer without an id only contributes a
        // first and last name, which are copied onto the sale record.
        if (customer.getId() != null) {
            soldDocStation.setCustomer(customer);
        } else {
            soldDocStation.setFirstName(customer.getFirstName());
            soldDocStation.setLastName(customer.getLastName());
        }

        if (soldDocStation.getDate() == null) {
            soldDocStation.setDate(new Date());
        }

        ss.save(soldDocStation);

        // Detaching the station from the asset is what removes it from the seller; the sale record
        // keeps the reference to it.
        asset.setDocStation(null);
        as.update(asset);
    }

    @Override
    @Transactional
    public void transfer(User initiator, Long assetId, Long newAssetId, TransferedDocStation transfered,
            boolean accepted) throws Exception {

        Asset asset = as.get(assetId, "docStation");
        // Only the source asset is loaded with "docStation"; the target is loaded with the plain
        // get.
        Asset newAsset = as.get(newAssetId);

        // When accepted is true, the transfer is recorded and applied at once; when false, no
        // entity is saved and only a process is started.
        if (accepted) {
            DocStation docStation = asset.getDocStation();

            transfered.setObject(docStation);
            transfered.setPreviousAsset(asset);
            transfered.setNewAsset(newAsset);

            if (transfered.getDate() == null) {
                transfered.setDate(new Date());
            }

            ts.save(transfered);

            // The same DocStation object moves from the old asset to the new one, and both assets
            // are then updated so the move is stored on each side.
            asset.setDocStation(null);
            newAsset.setDocStation(docStation);

            as.update(asset);
            as.update(newAsset);

        } else {
            createTransferTask(initiator, asset, newAsset, transfered);
        }
    }

    /**
     * Builds the process context from the new owner's data under the "newowner" prefix, the target
     * asset's data, and the old asset, new asset and station ids as strings. It reads the station
     * from the source asset, so that asset must still hold one. Unlike the accepted path, this
     * path does not default the date before passing it to ProcessUtils.dateToString.
     */
    private void createTransferTask(User initiator, Asset asset, Asset newAsset, TransferedDocStation transfered)
            throws Exception {
        Map<String, Object> ctx = new HashMap<>();
        ProcessUtils.addUserData(ctx, newAsset.getOwner(), "newowner");
        ProcessUtils.addAssetData(ctx, newAsset, null);
        ctx.put("type", "transferstation");
        ctx.put("oldassetid", asset.getId().toString());
        ctx.put("newassetid", newAsset.getId().toString());
        ctx.put("docstationid", asset.getDocStation().getId().toString());
        ctx.put("comment", transfered.getComment());
        ctx.put("transferdate", ProcessUtils.dateToString(transfered.getDate()));

        // The process is started under the initiator's user id and password, using the asset
        // process definition id from Settings; the "type" entry in the context is
        // "transferstation".
        String processDefId = settings.getAssetProcessDefId();
        ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
    }

}
