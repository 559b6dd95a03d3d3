/*
 * Manages the clothes lifecycle: each operation updates the Clothes entity and saves an event
 * record, such as a registration, withdrawal, sale, transfer or restoration, which getHistory
 * later reads back by item id. Adding a new item and an unaccepted restore also start a workflow
 * process through ProcessService, with a context built by ProcessUtils and the definition id taken
 * from Settings.
 */
package com.valdador.plugin.zst.service.clothes.internal;

import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.dao.clothes.ClothesDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.clothes.Clothes;
import com.valdador.plugin.zst.model.clothes.RegisteredClothes;
import com.valdador.plugin.zst.model.clothes.RestoredClothes;
import com.valdador.plugin.zst.model.clothes.SoldClothes;
import com.valdador.plugin.zst.model.clothes.TransferedClothes;
import com.valdador.plugin.zst.model.clothes.WithdrawnClothes;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.clothes.ClothesService;
import com.valdador.plugin.zst.service.clothes.RegisteredClothesService;
import com.valdador.plugin.zst.service.clothes.RestoredClothesService;
import com.valdador.plugin.zst.service.clothes.WithdrawnClothesService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.ItemState;
import com.valdador.plugin.zst.util.ProcessUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ClothesServiceImpl extends BaseServiceImpl<Clothes, Long, ClothesDao> implements ClothesService {
	
	/**
	 * Supplies the process definition id that both createOrderTask and createRestoreTask start.
	 */
	@Autowired
	private Settings settings;
	
	/**
	 * Starts workflow processes on behalf of the initiating user, whose id and password are passed
	 * through.
	 */
	@Autowired
	private ProcessService ps;
	
	private static final Logger logger  = Logger.getLogger(ClothesServiceImpl.class);
	
	/**
	 * Record types queried by getHistory; their order here fixes the grouping order of the merged
	 * history list.
	 */
	Class<?>[] historyClass = {RegisteredClothes.class, 
			WithdrawnClothes.class, RestoredClothes.class, TransferedClothes.class};
	
	@Override
	public String[] getFields() {
		return fields;
	}
	private static final String[] fields = {
		"orderNumber",
		"address",
		"payer",
		"type",
		"size",
		"logo"
	};
	
	@Autowired
	private com.valdador.plugin.zst.service.Service service;
	
	@Autowired
	private RegisteredClothesService rds;
	
	@Autowired
	private RestoredClothesService restDevServ;
	
	@Autowired
	private WithdrawnClothesService wds;
	
	@Autowired
	private UserService us;
	
	/**
	 * The injected DAO is stored in the inherited dao field, which deleteAll uses directly.
	 */
	@Autowired
	public void setDao(ClothesDao dao) {
		this.dao = dao;
	}

	@Override
	@Transactional
	public void addClothes(Clothes clothes, User initiator) throws Exception {
		validate(clothes);
		if (clothes.getId() != null) {
			update(clothes);
		} else {
			clothes.setState(ItemState.UNCONFIRMED);
			save(clothes);
			registerClothes(clothes, initiator);
			createOrderTask(clothes, initiator);
		}
	}

	/**
	 * Rejects a missing owner, or an owner without an id, with a ReadableException carrying a
	 * message key.
	 */
	private void validate(Clothes clothes) {
		if (clothes.getOwner() == null || clothes.getOwner().getId() == null) {
			throw new ReadableException("you-have-to-choose-owner");
		}
	}

	/**
	 * The context holds owner data labelled "user", initiator data labelled "initiator", the item
	 * data and the type "add".
	 */
	private void createOrderTask(Clothes clothes, User initiator) throws Exception {
		Map<String, Object> ctx = new HashMap<>();
		ProcessUtils.addUserData(ctx, clothes.getOwner(), "user");
		ProcessUtils.addUserData(ctx, initiator, "initiator");
		ProcessUtils.addClothesData(ctx, clothes, null);
		ctx.put("type", "add");
		
		String processDefId = settings.getClothesProcessDefId();
		
		ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
	}

	private void registerClothes(Clothes asset, User initiator) {
		RegisteredClothes rp = new RegisteredClothes();
		rp.setObject(asset);
		rp.setRegistrationUser(initiator);
		rp.setDate(asset.getReceiveDate());
		// An item without a receive date is registered with the current time.
		if (rp.getDate() == null) {
			rp.setDate(new Date()); 
		}
		rp.setFirstOwner(asset.getOwner());
		rds.save(rp);
		
	}

	
	@Override
	@Transactional
	public WithdrawnClothes withdraw(Clothes asset, User withdrawing, String comment) {
		WithdrawnClothes wp = new WithdrawnClothes();
		wp.setDate(new Date());
		wp.setObject(asset);
		wp.setComment(comment);
		wp.setWithdrawing(withdrawing);
		// The owner is copied before the state changes, so the record keeps who held the item at
		// withdrawal.
		wp.setLastOwner(asset.getOwner());
		
		service.save(wp);
		
		asset.setState(ItemState.WITHDRAWN);
		update(asset);
		return wp;
	}

	@Override
	@Transactional
	public SoldClothes sell(Clothes asset, User customer, SoldClothes soldClothes) {
		soldClothes.setObject(asset);
		soldClothes.setSeller(asset.getOwner());
		
		// A customer without an id is kept only by first and last name and is not linked as a
		// user.
		if (customer.getId() != null) {
			soldClothes.setCustomer(customer);
		} else {
			soldClothes.setFirstName(customer.getFirstName());
			soldClothes.setLastName(customer.getLastName());
		}
		
		soldClothes.setDate(new Date());
		
		service.save(soldClothes);
		
		asset.setOwner(customer);
		update(asset);
		return soldClothes;
	}
	
	@Override
	@Transactional
	public TransferedClothes transfer(Clothes asset, User customer) {
		TransferedClothes transfered = new TransferedClothes();
		
		transfered.setObject(asset);
		transfered.setSeller(asset.getOwner());
		
		if (customer.getId() != null) {
			transfered.setCustomer(customer);
		} else {
			transfered.setFirstName(customer.getFirstName());
			transfered.setLastName(customer.getLastName());
		}
		
		transfered.setDate(new Date());
		
		service.save(transfered);
		
		asset.setOwner(customer);
		update(asset);
		return transfered;
	}
	
	@Override
	@Transactional
	public void restore(Long withdrawnId, User restoredUser, Long ownerId, boolean accepted) throws Exception {
		WithdrawnClothes wp = wds.get(withdrawnId);
		User owner = us.get(ownerId);
		if(accepted){
			wp.setActive(false);
			wds.update(wp);
			Clothes asset = wp.getObject();
			asset.setOwner(owner);
			asset.setState(ItemState.ACTIVE);
			update(asset);
			
			RestoredClothes rp = new RestoredClothes();
			rp.setDate(new Date());
			rp.setObject(asset);
			rp.setOwner(owner);
			rp.setRestoredUser(restoredUser);
			restDevServ.save(rp);
		} else {
			createRestoreTask(wp, restoredUser, owner);
		}
	}
	
	private void createRestoreTask(WithdrawnClothes wp, User restoredUser, User owner) throws Exception{
		// The context identifies the withdrawal record by its id as text, together with new owner
		// and initiator data.
		Map<String, Object> ctx = new HashMap<>();
		ProcessUtils.addUserData(ctx, owner, "newowner");
		ProcessUtils.addUserData(ctx, restoredUser, "initiator");
		ProcessUtils.addClothesData(ctx, wp.getObject(), null);
		ctx.put("type", "restore");
		ctx.put("withdrawnid", wp.getId().toString());
		
		String processDefId = settings.getClothesProcessDefId();
		
		ps.createProcess(restoredUser.getUserId(), restoredUser.getPassword(), processDefId, ctx);
	}

	@Override
	@Transactional
	public List<?> getHistory(Long id) {
		List history = null;
		for(Class<?> cl : historyClass){
			if(history == null){
				history = getHistory(cl, id);
			} else {
				history.addAll(getHistory(cl, id));
			}
			
		}
		return history;
	}
	
	/**
	 * Joins each record's object association and keeps the rows whose item id equals id.
	 */
	private List<?> getHistory(Class<?> cl, Long id){
		DetachedCriteria dc = DetachedCriteria.forClass(cl);
		dc = dc.createAlias("object", "object");
		dc.add(Restrictions.eq("object.id", id));
		return service.find(dc);
	}

	@Override
	@Transactional
	public void deleteAll() {
		// Runs a raw delete on the clothes table through the DAO, removing every row in one
		// statement.
		dao.execute("delete from pm_modules_zst_clothes");
		
	}

	@Override
	@Transactional
	public Clothes findByImportId(Integer id) {
		DetachedCriteria dc = DetachedCriteria.forClass(Clothes.class);
		dc.add(Restrictions.eq("importId", id));
		List<Clothes> cls = service.find(dc);
		if(cls.isEmpty()){
			return null;
		}
		return cls.get(0);
	}
	
	
}
