/*
 * Manages SimPhone pairings of a SIM and a phone: sale, moves between records, adding new pairs,
 * listing, and a static workflow callback. The web actions delegate to the injected
 * SimPhoneService and use the session "username" to identify the user, either as the initiator or
 * to limit listings to that user's pairs. The static execute method runs outside injection and
 * takes its services from ContextHolder. It either deletes a pending pairing or activates it
 * together with its phone and SIM.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.SimPhoneDao;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.phone.Phone;
import com.valdador.plugin.zst.model.phone.SoldPhone;
import com.valdador.plugin.zst.model.sim.Sim;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.phone.PhoneService;
import com.valdador.plugin.zst.service.sim.SimService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.FilterUtils;
import com.valdador.plugin.zst.util.ItemState;
import com.valdador.plugin.zst.util.ProcessUtils;
import com.valdador.plugin.zst.util.Sorter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SimPhoneController extends BaseController<SimPhone, Long, SimPhoneDao, SimPhoneService> {

	private static Logger log = Logger.getLogger(SimPhoneController.class);
	@Autowired
	private UserService us;
	@Autowired
	private SimService ss;
	@Autowired
	private PhoneService phs;

	@Autowired
	@Override
	public void setService(SimPhoneService ps) {
		this.service = ps;
	}

	public void sellPhone(@Param(name = "simPhoneId") Long simPhoneId, @Param(name = "customer") User customer,
			@Param(name = "soldPhone") SoldPhone soldPhone) {
		// Loads the SimPhone by id first, so the service receives the entity and not the raw id.
		service.sellPhone(service.get(simPhoneId), customer, soldPhone);
	}

	public void movePhone(@Param(name = "sourceId") Long sourceId, @Param(name = "destId") Long destId) {
		// Passes the source and destination ids straight to the service.
		service.movePhone(sourceId, destId);
	}

	public void moveSim(@Param(name = "sourceId") Long sourceId, @Param(name = "destId") Long destId) {
		// Same as movePhone, but the service moves the SIM instead of the phone.
		service.moveSim(sourceId, destId);
	}

	public void addSimPhone(@Param(name = "simPhone") SimPhone simPhone) throws Exception {
		// TODO dorobic autoryzacje
		String pass = (String) getReq().getSession().getAttribute("password");
		String userId = (String) getReq().getSession().getAttribute("username");
		User initiator = us.getByField("userId", userId);
		initiator.setPassword(pass);
		// The initiator is the stored user with the session password attached.
		service.addSimPhone(simPhone, initiator);
	}

	/**
	 * Lists pairings with two filters added on top of the caller's: by default only active ones,
	 * and only those the session user has rights to. Example: with a null filter list, the query
	 * gets a single filter active = true before the rights filter is applied.
	 */
	@Override
	public DBResult<SimPhone> getAll(@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort, @Param(name = "start") int start, @Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		if (filters == null) {
			// A null filter list is replaced so that the default filter can be added below.
			filters = new ArrayList<Filter>();
		}
		// Adds the active filter only if the caller has not already filtered on active, so an
		// explicit active = false still returns inactive pairs. The list passed in is modified in
		// place.
		if (!FilterUtils.containsProperty(filters, "active")) {
			Filter f = new Filter();
			f.setType(Boolean.class);
			f.setValue(true);
			f.setProperty("active");
			filters.add(f);
		}

		String userName = (String) getReq().getSession().getAttribute("username");
		// The rights filter is applied after the active filter has been added, and its result
		// replaces the list passed to the base getAll.
		filters = us.filterRights(filters, "owner.userId", userName);

		return super.getAll(filters, sort, start, limit, extraFilters);
	}

	/**
	 * Workflow callback that takes all its services from ContextHolder because it is static. The
	 * action "cancel" deletes the pairing; any other action activates it.
	 */
	public static void execute(AppParameter simPhoneId, AppParameter pSimId, AppParameter pPhoneId,
			AppParameter pAction) {
		SimPhoneService sps = (SimPhoneService) ContextHolder.getInstance().getBean(SimPhoneService.class);
		PhoneService phs = (PhoneService) ContextHolder.getInstance().getBean(PhoneService.class);
		SimService ss = (SimService) ContextHolder.getInstance().getBean(SimService.class);
		Long simId = ProcessUtils.readLong(pSimId);
		Long phoneId = ProcessUtils.readLong(pPhoneId);
		// new Long throws NumberFormatException on non-numeric text; the SIM and phone ids are
		// read through ProcessUtils.readLong instead and may be null.
		Long spId = new Long(simPhoneId.the_value.toString());
		String action = pAction.the_value.toString();
		// The comparison is exact and case-sensitive, so only "cancel" deletes.
		if (action.equals("cancel")) {
			sps.delete(spId);
		} else {
			SimPhone sp = sps.get(spId);
			sp.setActive(true);

			// An attached phone is just marked ACTIVE. If none is attached and a phone id was
			// given, that phone is loaded, marked ACTIVE and attached; with neither, the pair
			// stays without a phone. Example: no phone and phoneId 5 attaches phone 5 as ACTIVE.
			if (sp.getPhone() != null) {
				sp.getPhone().setState(ItemState.ACTIVE);
			} else if (phoneId != null) {
				Phone p = phs.get(phoneId);
				p.setState(ItemState.ACTIVE);
				sp.setPhone(p);
			}

			// The SIM follows the same rule as the phone: mark the attached SIM ACTIVE, or load,
			// activate and attach the one named by simId.
			if (sp.getSim() != null) {
				sp.getSim().setState(ItemState.ACTIVE);
			} else if (simId != null) {
				Sim s = ss.get(simId);
				s.setState(ItemState.ACTIVE);
				sp.setSim(s);
			}

			// A single update stores the active flag and the attached phone and SIM changes made
			// above.
			sps.update(sp);
		}
	}
}
