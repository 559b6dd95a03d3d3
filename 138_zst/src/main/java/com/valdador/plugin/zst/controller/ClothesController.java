/*
 * Exposes clothes operations to callers that bind arguments by @Param name: paged listing, search,
 * history, adding, withdrawal, sale, transfer and restore. Each one loads entities by id and hands
 * them to the ClothesService that setService stores. The username and password session attributes
 * identify the acting user. Two static execute overloads serve workflow tool-agent calls and fetch
 * their beans from ContextHolder, because static methods cannot use the injected fields: one marks
 * an item received and active, and the other restores it.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.clothes.ClothesDao;
import com.valdador.plugin.zst.model.IOperation;
import com.valdador.plugin.zst.model.clothes.Clothes;
import com.valdador.plugin.zst.model.clothes.SoldClothes;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.OrderService;
import com.valdador.plugin.zst.service.clothes.ClothesService;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClothesController extends BaseController<Clothes, Long, ClothesDao, ClothesService> {

	private static Logger log = Logger.getLogger(ClothesController.class);

	@Autowired
	private UserService us;
	@Autowired
	private com.valdador.plugin.zst.service.Service s;
	@Autowired
	private OrderService os;

	@Autowired
	public void setService(ClothesService ds) {
		this.service = ds;
	}

	public List getHistory(@Param(name="id") Long deviceId) {
		List<IOperation<Clothes>> hist = service.getHistory(deviceId);
		return hist;
	}

	@Override
	public DBResult<Clothes> getAll(@Param(name="filter") List<Filter> filters, @Param(name="sort") Sorter sort, @Param(name="start") int start,
			@Param(name="limit") int limit, @Param(name="extraFilters") List<Filter> extraFilters) {
		// Null lists become empty so that the state checks, the add below and super.getAll always
		// receive a list.
		if (filters == null)
			filters = new ArrayList<Filter>();
		if (extraFilters == null)
			extraFilters = new ArrayList<Filter>();

		// A state filter in extraFilters takes precedence, and its text value is replaced by the
		// ItemState constant of that name. Each extra filter therefore needs a non-null property,
		// and a state value must exactly match a constant name or valueOf throws
		// IllegalArgumentException. If neither list has a state filter, an ACTIVE filter is added,
		// so a request with no filters lists only active clothes.
		if (FilterUtils.containsProperty(extraFilters, "state")) {
			for (Filter filter : extraFilters) {
				if (filter.getProperty().equals("state")) {
					ItemState.valueOf(filter.getValue().toString());
					filter.setValue(ItemState.valueOf(filter.getValue().toString()));
				}
			}
		} else if (!FilterUtils.containsProperty(filters, "state")) {
			Filter f = new Filter();
			f.setType(ItemState.class);
			f.setValue(ItemState.ACTIVE);
			f.setProperty("state");
			filters.add(f);
		}
		String userName = (String)getReq().getSession().getAttribute("username");
		// The list returned by filterRights, given the owner.userId path and the session user
		// name, replaces the caller's filters before paging.
		filters = us.filterRights(filters, "owner.userId", userName);

		DBResult<Clothes> list = super.getAll(filters, sort, start, limit, extraFilters);
		return list;
	}

	public void addClothes(@Param(name="clothes") Clothes clothes) throws Exception {
		String pass = (String)getReq().getSession().getAttribute("password");
		String userId = (String)getReq().getSession().getAttribute("username");
		User initiator = us.getByField("userId", userId);
		// The initiator entity gets the password held in the session before addClothes receives
		// it.
		initiator.setPassword(pass);
		service.addClothes(clothes, initiator);
	}

	public void withdraw (@Param(name="clothesId") Long clothesId, @Param(name="withdrawingId") Long withdrawingId, @Param(name="comment") String comment) {
		Clothes clothes = service.get(clothesId);
		User withdrawing = us.get(withdrawingId);
		service.withdraw(clothes, withdrawing, comment);;
	}

	public void sell(@Param(name="id") Long clothesId, @Param(name="customer") User customer, @Param(name="sold") SoldClothes sd) {
		Clothes clothes = service.get(clothesId);
		service.sell(clothes, customer, sd);
	}

	public void transfer (@Param(name="id") Long clothesId, @Param(name="customer") User customer) {
		Clothes clothes = service.get(clothesId);
		service.transfer(clothes, customer);
	}

	public void restore (@Param(name="id") Long withdrwanId, @Param(name="customer") User restoreUser, @Param(name="ownerId") Long ownerId) throws Exception{
		String pass = (String)getReq().getSession().getAttribute("password");
		String userId = (String)getReq().getSession().getAttribute("username");
		User initiator = us.getByField("userId", userId);
		initiator.setPassword(pass);
		// The interactive restore passes false as the last argument, while the six-argument
		// execute passes true.
		service.restore(withdrwanId, initiator, ownerId, false);
	}

	public Long getLastId() {
		return os.getNumber();
	}

	public void releaseNumber(@Param(name="id") Long id) {
		os.release(id);
	}

	/**
	 * Workflow entry: reads the item id from the parameter, sets the receive date to the current
	 * time and the state to ACTIVE, then saves through update.
	 */
	public static void execute(AppParameter clothesId) {
		ClothesService cs = (ClothesService)ContextHolder.getInstance().getBean(ClothesService.class);

		Long id = ProcessUtils.readLong(clothesId);

		Clothes c = cs.get(id);
		c.setReceiveDate(new Date());
		c.setState(ItemState.ACTIVE);
		cs.update(c);
	}

	public List<Clothes> search(@Param(name="query") String query, @Param(name="start") Integer start, @Param(name="limit") Integer limit) {
		// Search is scoped the same way as getAll, using the owner.userId path and the session
		// user name.
		String userName = (String)getReq().getSession().getAttribute("username");
		List<Clothes> devices = service.search(query, "owner.userId", userName, start, limit);
		return devices;
	}

	/**
	 * Workflow restore: restoreUserId and newOwnerId carry userId strings that are looked up with
	 * getByField, and the new owner's numeric id goes to restore. pWithdrawId must parse as a
	 * decimal Long, or NumberFormatException is thrown.
	 */
	public static void execute(AppParameter pWithdrawId, AppParameter restoreUserId, AppParameter newOwnerId, AppParameter pComment, AppParameter pProcId, AppParameter pDate) throws Exception {
		ClothesService sp = (ClothesService)ContextHolder.getInstance().getBean(ClothesService.class);

		UserService us = (UserService) ContextHolder.getInstance().getBean(UserService.class);

		String restoreUserName = restoreUserId.the_value.toString();
		String lastOwnerName = newOwnerId.the_value.toString();

		User restoreUser = us.getByField("userId", restoreUserName);
		User lastOwner = us.getByField("userId", lastOwnerName);

		pProcId.the_value.toString();
		Long withdrawId = Long.valueOf(pWithdrawId.the_value.toString());

		sp.restore(withdrawId, restoreUser, lastOwner.getId(), true);
	}

}
