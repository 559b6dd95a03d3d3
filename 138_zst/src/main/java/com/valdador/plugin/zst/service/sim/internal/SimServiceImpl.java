/*
 * Manages SIM cards that users hold through SimPhone links. It builds a SIM's history from
 * registration, withdrawal and transfer records, and moves a SIM to a new owner either directly or
 * by starting a process task. It also withdraws a SIM, deletes a SIM after its registration
 * records, and searches SIMs by text. Transfer and withdraw both save a history record through the
 * generic service and then take the SIM off its SimPhone; a link with no phone left is deleted.
 * Search queries SimPhone so the user rights filter applies, then projects the result back to the
 * Sim.
 */
package com.valdador.plugin.zst.service.sim.internal;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.dao.sim.SimDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.sim.RegisteredSim;
import com.valdador.plugin.zst.model.sim.Sim;
import com.valdador.plugin.zst.model.sim.TransferedSim;
import com.valdador.plugin.zst.model.sim.WithdrawnSim;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.sim.SimService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.ProcessUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SimServiceImpl extends BaseServiceImpl<Sim, Long, SimDao> implements SimService {

	private static final Logger logger = Logger.getLogger(SimServiceImpl.class);

	/**
	 * Record types read by getHistory, in this order. Each must have an "object" association
	 * pointing to the Sim.
	 */
	Class<?>[] historyClass = {RegisteredSim.class, WithdrawnSim.class, TransferedSim.class};

	/**
	 * Criteria paths matched by search. They rely on the aliases sim, sim_operator and sim_plan
	 * that search creates first.
	 */
	private final static String[] fields = {"sim.number", "sim_operator.name", "sim_plan.name"};

	@Override
	public String[] getFields() {
		return fields;
	}

	@Autowired
	private SimPhoneService sps;

	@Autowired
	private UserService us;

	@Autowired
	private com.valdador.plugin.zst.service.Service service;

	@Autowired
	private Settings settings;

	@Autowired
	private ProcessService ps;

	@Autowired
	public void setDao(SimDao dao) {
		this.dao = dao;
	}

	@Override
	@Transactional
	public List<?> getHistory(Long id) {
		// The first class's list becomes the accumulator and the later lists are appended to it,
		// so this relies on service.find returning a list that supports addAll. Results are
		// grouped by type in historyClass order. Example: two registrations, one withdrawal and no
		// transfers give three items, with the registrations first.
		List history = null;
		for (Class<?> cl : historyClass) {
			if (history == null) {
				history = getHistory(cl, id);
			} else {
				history.addAll(getHistory(cl, id));
			}

		}
		return history;

	}

	private List<?> getHistory(Class<?> cl, Long id) {
		DetachedCriteria dc;
		dc = DetachedCriteria.forClass(cl);
		// Joins the record's object association so the id restriction compares against the Sim's
		// id.
		dc = dc.createAlias("object", "object");
		dc.add(Restrictions.eq("object.id", id));
		return service.find(dc);
	}

	@Override
	@Transactional
	public void transfer(Long simPhoneId, User newOwner, TransferedSim tp, User initiator, boolean accepted)
			throws Exception {
		// A null owner is rejected before the SimPhone is loaded.
		if (newOwner == null) {
			throw new ReadableException("you-have-to-choose-new-owner");
		}
		SimPhone sp = sps.get(simPhoneId);
		// An owner with an id is reloaded as a stored user. An owner without one carries only
		// names and is handled in the else branch.
		if (newOwner.getId() != null) {
			newOwner = us.get(newOwner.getId());
			// Without acceptance, only a process is started; no transfer record is saved and no
			// SimPhone changes.
			if (!accepted) {
				createTransferSimTask(sp, newOwner, initiator, tp);
			} else {

				// The seller is the old link's owner. The new owner gets a fresh active SimPhone
				// holding the same Sim, with its receive date set to now.
				tp.setCustomer(newOwner);
				tp.setObject(sp.getSim());
				tp.setSeller(sp.getOwner());
				service.save(tp);
				SimPhone newSp = new SimPhone();
				newSp.setActive(true);
				newSp.setOwner(newOwner);
				newSp.setSim(sp.getSim());
				newSp.getSim().setReceiveDate(new Date());
				// The old link drops the Sim. It is deleted if it has no phone either, and
				// otherwise kept with only its phone.
				sp.setSim(null);
				if (sp.getPhone() == null) {
					sps.delete(sp);
				} else {
					sps.update(sp);
				}
				// Writes the old link's change to the database before the new SimPhone holding the
				// same Sim is inserted.
				sps.flush();
				sps.save(newSp);
			}
		} else {

			// With no user id, the transfer stores only the typed first and last names, and no new
			// SimPhone is created.
			tp.setFirstName(newOwner.getFirstName());
			tp.setLastName(newOwner.getLastName());
			tp.setObject(sp.getSim());
			tp.setSeller(sp.getOwner());
			service.save(tp);
			sp.setSim(null);
			if (sp.getPhone() == null) {
				sps.delete(sp);
			} else {
				sps.update(sp);
			}
		}
	}

	private void createTransferSimTask(SimPhone sp, User newOwner, User initiator, TransferedSim tp) throws Exception {
		// Refuses to start a second process while a matching transfer entry exists for this SIM
		// number.
		if (taskExist(sp, "transfer", sp.getSim().getNumber())) {
			throw new ReadableException("transfer-task-exist");
		}
		// Builds the context passed to the started process: both users' data, the SIM data, the
		// old link id, the type, the transfer date and the comment.
		Map<String, Object> ctx = new HashMap<String, Object>();
		ProcessUtils.addUserData(ctx, sp.getOwner(), "user");
		ProcessUtils.addUserData(ctx, newOwner, "newowner");
		ProcessUtils.addSimData(ctx, sp.getSim(), null);
		ctx.put("spid", sp.getId().toString());
		ctx.put("type", "transfersim");
		ctx.put("transferdate", ProcessUtils.dateToString(tp.getDate()));
		ctx.put("comment", tp.getComment());

		String processDefId = settings.getPhoneProcessDefId();
		// The process definition id comes from settings, and the process is started with the
		// initiator's credentials.
		ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);

	}

	public boolean taskExist(SimPhone sp, String type, String number) {
		String query = "select idx.number ";
		query += " from processes p join pm_idx_phoneprocess idx on idx.processid=p.id ";
		query += " join pm_modules_zst_phone ph on ph.imei=idx.imei ";
		// Counts only processes whose state is below 1000005 and whose index row matches both
		// number and type. A single row is enough to return true.
		query += " where p.state<1000005 and idx.number = :number and idx.type = :type";
		List<?> list = service.getSession().createSQLQuery(query).setParameter("number", number)
				.setParameter("type", type).list();
		if (list.isEmpty()) {
			return false;
		}
		return true;

	}

	@Override
	@Transactional
	public WithdrawnSim withdraw(Long spId, Long withdrawingId, String comment) {

		User withdrawing = us.get(withdrawingId);
		SimPhone sp = sps.get(spId);
		service.getSession().merge(sp);
		// The withdrawal stores the current time, the withdrawing user and the link's owner as
		// last owner. It is saved before the link is changed.
		WithdrawnSim wp = new WithdrawnSim();
		wp.setComment(comment);
		wp.setDate(new Date());
		wp.setObject(sp.getSim());
		wp.setWithdrawing(withdrawing);
		wp.setLastOwner(sp.getOwner());
		service.save(wp);
		// The link is deleted whole when it has no phone. Otherwise only its Sim is cleared.
		if (sp.getPhone() == null) {
			sps.delete(sp);
		} else {
			sp.setSim(null);
			sps.update(sp);
		}
		return wp;
	}

	@Override
	@Transactional
	public void delete(Sim obj) {
		// Deletes the RegisteredSim rows that reference this Sim, one by one, before the Sim
		// itself is removed.
		DetachedCriteria dc = DetachedCriteria.forClass(RegisteredSim.class);
		dc.add(Restrictions.eq("object.id", obj.getId()));
		List<RegisteredSim> registeredSim = service.find(dc);
		for (RegisteredSim rs : registeredSim) {
			service.delete(rs);
		}
		super.delete(obj);
	}

	@Override
	@Transactional
	public List<Sim> search(String query, String userField, String userName, Integer start, Integer limit) {

		// Starts from SimPhone so the rights filter can act on the owning user, then projects to
		// the Sim.
		DetachedCriteria dc = DetachedCriteria.forClass(SimPhone.class);
		dc.createAlias("sim", "sim");
		// The left joins keep SIMs that have no operator or plan. The inner join on sim skips
		// SimPhones without a Sim.
		dc.createAlias("sim.operator", "sim_operator", JoinType.LEFT_OUTER_JOIN);
		dc.createAlias("sim.plan", "sim_plan", JoinType.LEFT_OUTER_JOIN);

		Disjunction or = Restrictions.disjunction();
		for (String field : getFields()) {
			// Applies a case-insensitive contains match to each field, ORed together. For example,
			// "600" matches a number, operator name or plan name that contains 600.
			or.add(Restrictions.ilike(field, "%" + query + "%"));
		}
		dc.add(or);

		// This local lookup through ContextHolder shadows the injected us field.
		UserService us = (UserService) ContextHolder.getInstance().getBean(UserService.class);
		us.filterRights(dc, userField, userName);

		dc.setProjection(Projections.property("sim"));
		return find(dc, start, limit);
	}
}
