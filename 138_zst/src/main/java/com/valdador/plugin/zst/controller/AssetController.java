/*
 * Exposes asset operations to the client: filtered listing, search, history, single-association
 * lookups, and the lifecycle actions add, withdraw, sell, transfer and restore, all delegated to
 * AssetService. The session attributes "username" and "password" identify the current user; add,
 * transfer and restore load that user through UserService and set the session password on the
 * entity before passing it as initiator. Listing, search and history results have some
 * associations set to null before they are returned. The static execute method is a process
 * callback that reactivates an asset, reaching the service through ContextHolder because it has no
 * instance.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.asset.AssetDao;
import com.valdador.plugin.zst.model.IOperation;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.asset.BaseSoftware;
import com.valdador.plugin.zst.model.asset.SoldAsset;
import com.valdador.plugin.zst.model.asset.TransferedAsset;
import com.valdador.plugin.zst.model.docstation.DocStation;
import com.valdador.plugin.zst.model.monitor.Monitor;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.clothes.ClothesService;
import com.valdador.plugin.zst.service.monitor.MonitorService;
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
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssetController extends BaseController<Asset, Long, AssetDao, AssetService> {
	
	private static Logger log = Logger.getLogger(AssetController.class);
	@Autowired
	private UserService us;
	@Autowired
	private MonitorService ms;
	@Autowired
	private FilterHelper fh;
	@Autowired
	private ClothesService cs;

	/**
	 * Stores the concrete AssetService in the inherited service field; methods needing asset-only
	 * calls cast it back to AssetService.
	 */
	@Autowired
	public void setService(AssetService ps) {
		this.service = ps;
	}

	/**
	 * Each history operation's asset has its software, monitor, calibration user, dock station and
	 * responsible user cleared, so only the asset's own fields are returned.
	 */
	public List getHistory(@Param(name="id") Long assetId) {
		List <IOperation<Asset>>hist = this.service.getHistory(assetId);
		for(IOperation<Asset> op: hist){
			op.getObject().setAdditionalSoftware(null);
			op.getObject().setMonitor(null);
			op.getObject().setCalibrationUser(null);
			op.getObject().setDocStation(null);
			op.getObject().setResponsibleUser(null);
		}
		return hist;
	}
	
	@Override
	public DBResult<Asset> getAll(
			@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start, 
			@Param(name = "limit") int limit,
			@Param(name="extraFilters") List<Filter> extraFilters) {
		
		// A null list is replaced so the default state filter below has somewhere to go.
		if (filters == null) {
			filters = new ArrayList<Filter>();
		}
		// With no state filter, only ACTIVE items are listed: a request filtering only on code
		// gets state=ACTIVE appended, while one that already filters on state is sent unchanged.
		if (!FilterUtils.containsProperty(filters, "state")) { //jesli nie podano filtra stanu, pokaz tylko aktywne
			Filter f = new Filter();
			f.setType(ItemState.class);
			f.setValue(ItemState.ACTIVE);
			f.setProperty("state");
			filters.add(f);
		}
		// FilterHelper receives the session user name together with the owner path owner.userId
		// and may change the filter list in place before the query runs.
		String userName = (String) getReq().getSession().getAttribute(
				"username");
		fh.assetFilter(filters, userName, "owner.userId");
		
		// The base method appends extraFilters and queries the service; afterwards three
		// associations are cleared on each asset, while monitor and dock station stay, unlike in
		// getHistory.
		DBResult<Asset> list = super.getAll(filters, sort, start, limit, extraFilters);
		for(Asset a: list.getData()){
			a.setAdditionalSoftware(null);
			a.setCalibrationUser(null);
			a.setResponsibleUser(null);
		}
		return list;
	}	

	/**
	 * The initiator is the session user, looked up by userId, carrying the session password when
	 * handed to AssetService.addAsset.
	 */
	public void addAsset(@Param(name = "asset") Asset Asset) throws Exception {
		String pass = (String) getReq().getSession().getAttribute("password");
		String userId = (String) getReq().getSession().getAttribute("username");
		
		User initiator = us.getByField("userId", userId);
		initiator.setPassword(pass);
		((AssetService) this.service).addAsset(Asset, initiator);
	}

	/**
	 * Each of these lookups loads the asset with a second argument naming the association that the
	 * following getter returns, and sends back only that association.
	 */
	public Monitor getMonitor(@Param(name = "assetId") Long assetId) {
		Asset a = ((AssetService) this.service).get(assetId, "monitor");
		return a.getMonitor();
	}

	public BaseSoftware getBaseSoftware(@Param(name = "assetId") Long assetId) {
		Asset a = ((AssetService) this.service).get(assetId, "baseSoftware");
		return a.getBaseSoftware();
	}

	public DocStation getDocStation(@Param(name = "assetId") Long assetId) {
		Asset a = ((AssetService) this.service).get(assetId, "docStation");
		return a.getDocStation();
	}

	public User getResponsibleUser(@Param(name = "assetId") Long assetId) {
		Asset a = ((AssetService) this.service).get(assetId, "responsibleUser");
		return a.getResponsibleUser();
	}

	public User getCalibrationUser(@Param(name = "assetId") Long assetId) {
		Asset a = ((AssetService) this.service).get(assetId, "calibrationUser");
		return a.getCalibrationUser();
	}

	/**
	 * The withdrawing user is chosen by the id sent in the request rather than from the session,
	 * yet still receives the session password before the service call.
	 */
	public void withdraw(
			@Param(name = "assetId") Long assetId,
			@Param(name = "withdrawingId") Long withdrawingId,
			@Param(name="date") Date withdrawDate,
			@Param(name = "comment") String comment) throws Exception {

		Asset Asset = ((AssetService) this.service).get(assetId);
		User withdrawingUser = us.get(withdrawingId);
		String pass = (String) this.getReq().getSession().getAttribute("password");
		withdrawingUser.setPassword(pass);

		this.service.withdraw(Asset, withdrawingUser, withdrawDate, false,comment);
	}

	/**
	 * Unlike the other actions, sell reads nothing from the session; customer and sale details go
	 * to the service exactly as received.
	 */
	public void sell(
			@Param(name = "id") Long assetId,
			@Param(name = "customer") User customer,
			@Param(name = "sold") SoldAsset sd) {

		Asset Asset = ((AssetService) this.service).get(assetId);
		this.service.sell(Asset, customer, sd);
	}

	/**
	 * The customer comes from the request, while the initiator is the session user carrying the
	 * session password.
	 */
	public void transfer(@Param(name = "id") Long assetId,
			@Param(name = "customer") User customer,
			@Param(name = "transfer") TransferedAsset transfer) throws Exception {

		Asset Asset = ((AssetService) this.service).get(assetId);
		String pass = (String) this.getReq().getSession().getAttribute("password");
		String userId = (String) this.getReq().getSession().getAttribute("username");
		User initiator = us.getByField("userId", userId);
		initiator.setPassword(pass);
		this.service.transfer(Asset, customer, initiator, false, transfer);
	}

	/**
	 * Only the withdrawn item's id, the session initiator and the owner id reach the service,
	 * which loads the item itself.
	 */
	public void restore(@Param(name = "id") Long withdrwanId,
			@Param(name = "customer") User restoreUser,
			@Param(name = "ownerId") Long ownerId) throws Exception {
        String pass = (String) this.getReq().getSession().getAttribute("password");
        String userId = (String) this.getReq().getSession().getAttribute("username");
		User initiator = us.getByField("userId", userId);
		initiator.setPassword(pass);
		this.service.restore(withdrwanId, initiator, ownerId, false);
	}

	/**
	 * Static process callback: ProcessUtils.readLong turns the process parameter into the asset
	 * id, and the asset is set ACTIVE and updated. It needs ContextHolder to already hold the
	 * context.
	 */
	public static void execute(AppParameter assetId) {
		AssetService as = (AssetService) ContextHolder.getInstance().getBean(AssetService.class);
		Long id = ProcessUtils.readLong(assetId);
		Asset asset = as.get(id);
		asset.setState(ItemState.ACTIVE);
		as.update(asset);
	}
	
	/**
	 * Results are limited through the owner.userId path and the session user name, with the same
	 * three associations cleared as in getAll.
	 */
	public List<Asset> search(@Param(name = "query") String query, @Param(name = "start") Integer start,
            @Param(name = "limit") Integer limit) {
        String userName = (String) getReq().getSession().getAttribute(
                "username");
        List<Asset> assets = service.search(query, "owner.userId", userName ,start, limit);
        for(Asset a: assets){
            a.setAdditionalSoftware(null);
            a.setCalibrationUser(null);
            a.setResponsibleUser(null);
        }
        return assets;
    }

    /**
     * Builds an IN restriction on code, so assets whose code appears in the list are returned.
     */
    public List<Asset> findAssets(@Param(name = "codes") List<String> codes, @Param(name = "start") Integer start,
            @Param(name = "limit") Integer limit) {
        DetachedCriteria dc = DetachedCriteria.forClass(Asset.class);
        dc.add(Restrictions.in("code", codes));
        List<Asset> assets = service.find(dc);
        return assets;
    }
	
}
