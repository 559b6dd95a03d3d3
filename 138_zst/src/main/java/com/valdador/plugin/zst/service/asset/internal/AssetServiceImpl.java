/*
 * Tracks the life of an asset (adding, withdrawing, selling, transferring and restoring it) and
 * builds its operation history. Each action either writes its operation record and updates the
 * asset's state or owner at once, or, when the action is not yet accepted, starts a process
 * through ProcessService instead; adding a new asset always starts one. Every process comes from
 * the single definition id in Settings and is told apart by the "type" context entry: add, remove,
 * transfer or restoreasset. Operation records are separate entity types, each linked to the asset
 * through its object property, which getHistory queries one type at a time.
 */
package com.valdador.plugin.zst.service.asset.internal;

import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.dao.asset.AssetDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.IOperation;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.asset.RegisteredAsset;
import com.valdador.plugin.zst.model.asset.RestoredAsset;
import com.valdador.plugin.zst.model.asset.SoldAsset;
import com.valdador.plugin.zst.model.asset.TransferedAsset;
import com.valdador.plugin.zst.model.asset.WithdrawnAsset;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.asset.RegisteredAssetService;
import com.valdador.plugin.zst.service.asset.RestoredAssetService;
import com.valdador.plugin.zst.service.asset.WithdrawnAssetService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.ItemState;
import com.valdador.plugin.zst.util.ProcessUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Inherits save, update and get for Asset from the generic base service, which works through the
 * AssetDao supplied in setDao.
 */
@Service
public class AssetServiceImpl extends BaseServiceImpl<Asset, Long, AssetDao> implements AssetService {

	@Autowired
	private Settings settings;
	@Autowired
	private ProcessService ps;

	private static final Logger logger = Logger.getLogger(AssetServiceImpl.class);

	/**
	 * Record types read by getHistory, in this order, so the combined history lists registrations
	 * first, then sales, withdrawals, restores and transfers, grouped by type and not sorted by
	 * date.
	 */
	Class<?>[] historyClass = { RegisteredAsset.class, SoldAsset.class, WithdrawnAsset.class, RestoredAsset.class,
			TransferedAsset.class };

	/**
	 * Asset property names returned by getFields.
	 */
	private static final String fields[] = { "code", "name", "number", "additionalEquipment", "invoiceNumber",
			"supplierName", "serialNumber" };

	@Autowired
	private com.valdador.plugin.zst.service.Service service;
	@Autowired
	private RegisteredAssetService rds;
	@Autowired
	private RestoredAssetService restDevServ;
	@Autowired
	private WithdrawnAssetService wds;
	@Autowired
	private UserService us;

	@Override
	public String[] getFields() {
		return fields;
	}
	
	/**
	 * Stores the injected DAO in the field inherited from BaseServiceImpl.
	 */
	@Autowired
	public void setDao(AssetDao dao){
		this.dao = dao;
	}
	
	/**
	 * Validation comes first, so an invalid asset is neither saved nor updated. An asset that
	 * already has an id is only updated, with no registration record and no process. A new asset
	 * is marked UNCONFIRMED and saved before registerAsset, so the registration record refers to a
	 * persisted asset. It then gets an "add" process started under the initiator's credentials.
	 */
	@Override
	@Transactional
	public void addAsset(Asset asset, User initiator) throws Exception {
		validate(asset);
		if (asset.getId() != null) {
			update(asset);
		} else {
			asset.setState(ItemState.UNCONFIRMED);
			save(asset);
			registerAsset(asset, initiator);
			createAssetTask(asset, initiator);
		}
	}

	/**
	 * Checks the owner and its non-blank user id, then the number, then the code, stopping at the
	 * first failure with a ReadableException whose message is a key such as
	 * asset-code-cant-be-empty. Values made only of whitespace count as blank.
	 */
	private void validate(Asset asset) {
		if (asset.getOwner() == null || StringUtils.isBlank(asset.getOwner().getUserId())) {
			throw new ReadableException("you-have-to-choose-owner");
		}
		if (StringUtils.isBlank(asset.getNumber())) {
			throw new ReadableException("asset-number-cant-be-empty");
		}
		if (StringUtils.isBlank(asset.getCode())) {
			throw new ReadableException("asset-code-cant-be-empty");
		}
	}

	/**
	 * Puts the owner's data under the tag user, the initiator's data under the tag initiator, and
	 * the asset's data into the context, marks it type add, and starts the process as the
	 * initiator.
	 */
	private void createAssetTask(Asset asset, User initiator) throws Exception {
		Map<String, Object> ctx = new HashMap<>();
		ProcessUtils.addUserData(ctx, asset.getOwner(), "user");
		ProcessUtils.addUserData(ctx, initiator, "initiator");
		ProcessUtils.addAssetData(ctx, asset, null);
		ctx.put("type", "add");
		String processDefId = settings.getAssetProcessDefId();
		ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
	}

	/**
	 * The registration date is the asset's receive date, or the current time when none is set; the
	 * owner at creation is kept as the first owner.
	 */
	private void registerAsset(Asset asset, User initiator) {
		RegisteredAsset rp = new RegisteredAsset();
		rp.setObject(asset);
		rp.setRegistrationUser(initiator);
		rp.setDate(asset.getReceiveDate());
		if (rp.getDate() == null)
			rp.setDate(new Date());
		rp.setFirstOwner(asset.getOwner());
		rds.save(rp);
	}

	/**
	 * When accepted, saves a withdrawal record that keeps the current owner as last owner, marks
	 * the asset WITHDRAWN and returns the record. Otherwise nothing is saved, a "remove" process
	 * is started instead, and null is returned.
	 */
	@Override
	@Transactional
	public WithdrawnAsset withdraw(Asset asset, User withdrawing, Date withdrawDate, boolean accepted, String comment)
			throws Exception {
		if (accepted) {
			WithdrawnAsset wp = new WithdrawnAsset();
			wp.setDate(withdrawDate);
			wp.setObject(asset);
			wp.setWithdrawing(withdrawing);
			wp.setComment(comment);
			wp.setLastOwner(asset.getOwner());
			service.save(wp);
			asset.setState(ItemState.WITHDRAWN);
			update(asset);
			return wp;
		} else {
			createWithdrawAssetTask(asset, withdrawing, withdrawDate, comment);
			return null;
		}
	}

	/**
	 * The withdraw date goes into the context as text via ProcessUtils.dateToString, together with
	 * the comment; the process runs under the withdrawing user's credentials.
	 */
	private void createWithdrawAssetTask(Asset asset, User withdrawing, Date withdrawDate, String comment)
			throws Exception {
		Map<String, Object> ctx = new HashMap<>();
		ProcessUtils.addUserData(ctx, asset.getOwner(), "user");
		ProcessUtils.addUserData(ctx, withdrawing, "withdrawing");
		ProcessUtils.addAssetData(ctx, asset, null);
		ctx.put("type", "remove");
		ctx.put("withdrawdate", ProcessUtils.dateToString(withdrawDate));
		ctx.put("comment", comment);
		String processDefId = settings.getAssetProcessDefId();
		ps.createProcess(withdrawing.getUserId(), withdrawing.getPassword(), processDefId, ctx);
	}

	/**
	 * Records a sale with the current owner as seller. A customer with an id is stored as a
	 * reference and becomes the new owner. For a customer without an id, only the first and last
	 * names are copied and the owner stays as it was. In both cases the sale date is now and the
	 * asset becomes UNACTIVE.
	 */
	@Override
	@Transactional
	public SoldAsset sell(Asset asset, User customer, SoldAsset soldAsset) {

		soldAsset.setObject(asset);
		soldAsset.setSeller(asset.getOwner());
		if (customer.getId() != null) {
			soldAsset.setCustomer(customer);
			asset.setOwner(customer);
		} else {
			soldAsset.setFirstName(customer.getFirstName());
			soldAsset.setLastName(customer.getLastName());
		}
		soldAsset.setDate(new Date());
		service.save(soldAsset);
		asset.setState(ItemState.UNACTIVE);
		update(asset);
		return soldAsset;
	}

	/**
	 * When accepted, saves the transfer record with the current owner as seller and the customer
	 * either as a reference (when it has an id) or as copied names. A date already set on the
	 * record is kept, and only a missing date defaults to now. The asset's owner is then set to
	 * customer and the record returned. When not accepted, a "transfer" process is started and
	 * null is returned.
	 */
	@Override
	@Transactional
	public TransferedAsset transfer(Asset asset, User customer, User initiator, boolean accepted,
			TransferedAsset transfered) throws Exception {
		if (accepted) {
			transfered.setObject(asset);
			transfered.setSeller(asset.getOwner());
			if (customer.getId() != null) {
				transfered.setCustomer(customer);
			} else {
				transfered.setFirstName(customer.getFirstName());
				transfered.setLastName(customer.getLastName());
			}
			if (transfered.getDate() == null)
				transfered.setDate(new Date());
			service.save(transfered);
			asset.setOwner(customer);
			update(asset);
			return transfered;
		} else {
			createTransferAssetTask(asset, customer, initiator, transfered);
			return null;
		}
	}

	/**
	 * Refuses with transfer-task-exist when a transfer process is already open for this asset.
	 * Otherwise it passes the customer's data under the tag newowner, along with the record's
	 * comment and date, and starts the process as the initiator.
	 */
	private void createTransferAssetTask(Asset asset, User customer, User initiator, TransferedAsset transfered)
			throws Exception {
		if (taskExist("transfer", asset.getId())) {
			throw new ReadableException("transfer-task-exist");
		}

		Map<String, Object> ctx = new HashMap<>();
		ProcessUtils.addUserData(ctx, asset.getOwner(), "user");
		ProcessUtils.addUserData(ctx, customer, "newowner");
		ProcessUtils.addAssetData(ctx, asset, null);
		ctx.put("type", "transfer");
		ctx.put("comment", transfered.getComment());
		ctx.put("transferdate", ProcessUtils.dateToString(transfered.getDate()));
		String processDefId = settings.getAssetProcessDefId();
		ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
	}

	/**
	 * Joins processes to the asset process index and then to the asset table by asset number,
	 * keeping only processes whose state is below 1000005 and whose index entry has the given
	 * type, for the asset with this id. Any returned row means the task exists.
	 */
	public boolean taskExist(String type, Long id) {
		String query = "select idx.number ";
		query += " from processes p join pm_idx_assetprocess idx on idx.processid=p.id  ";
		query += " join pm_modules_zst_asset ph on ph.number=idx.number ";
		// quotes are doubled so the type stays a single SQL literal
		query += " where p.state<1000005 and ph.id=" + id + " and idx.type='" + StringUtils.replace(type, "'", "''") + "'";
		List list = service.listQuery(query);
		if (list.isEmpty())
			return false;
		return true;
	}

	/**
	 * When accepted, marks the withdrawal record inactive and gives the asset back to that
	 * record's last owner as ACTIVE. A restore record names the same owner and the restoring user.
	 * newOwner is used only on the not-accepted path, where it goes into the restore process.
	 */
	@Override
	@Transactional
	public void restore(Long withdrawnId, User restoredUser, Long newOwner, boolean accepted) throws Exception {
		if (accepted) {
			WithdrawnAsset wp = wds.get(withdrawnId);
			wp.setActive(false);
			wds.update(wp);
			Asset asset = wp.getObject();
			asset.setOwner(wp.getLastOwner());
			asset.setState(ItemState.ACTIVE);
			update(asset);
			RestoredAsset rp = new RestoredAsset();
			rp.setDate(new Date());
			rp.setObject(asset);
			rp.setOwner(wp.getLastOwner());
			rp.setRestoredUser(restoredUser);
			restDevServ.save(rp);
		} else {
			createRestoreAssetTask(withdrawnId, restoredUser, newOwner);
		}
	}

	/**
	 * Loads the proposed owner by id and the withdrawal record to reach its asset. The withdrawal
	 * id goes into the context as text so the process can refer back to it, and the process runs
	 * under the restoring user's credentials.
	 */
	private void createRestoreAssetTask(Long withdrawnId, User restoredUser, Long newOwner) throws Exception {
		Map<String, Object> ctx = new HashMap<>();
		User owner = us.get(newOwner);
		ProcessUtils.addUserData(ctx, owner, "newowner");
		ProcessUtils.addUserData(ctx, restoredUser, "initiator");
		WithdrawnAsset wa = wds.get(withdrawnId);
		ProcessUtils.addAssetData(ctx, wa.getObject(), null);
		ctx.put("type", "restoreasset");
		ctx.put("withdrawnid", withdrawnId.toString());
		String processDefId = settings.getAssetProcessDefId();
		ps.createProcess(restoredUser.getUserId(), restoredUser.getPassword(), processDefId, ctx);
	}

	/**
	 * The first type's result list becomes the accumulator and each later type's results are
	 * appended to it, giving one list in historyClass order.
	 */
	@Override
	@Transactional
	public List<IOperation<Asset>> getHistory(Long id) {
		List<IOperation<Asset>> history = null;
		for (Class<?> cl : historyClass) {
			if (history == null) {
				history = getHistory(cl, id);
			} else {
				history.addAll(getHistory(cl, id));
			}
		}
		return history;
	}

	/**
	 * Aliases the object association so its id can be filtered, returning every record of the
	 * given type that points at this asset.
	 */
	private List<IOperation<Asset>> getHistory(Class<?> cl, Long id) {
		DetachedCriteria dc = DetachedCriteria.forClass(cl);
		dc = dc.createAlias("object", "object");
		dc.add(Restrictions.eq("object.id", id));
		return service.find(dc);
	}
}
