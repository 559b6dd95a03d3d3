/*
 * Manages owner records that pair an optional phone with an optional sim, and persists the side
 * records made when parts are added, sold, withdrawn, merged or moved. Adding a part validates the
 * record, saves it, starts a workflow process through ProcessService with a context map filled by
 * ProcessUtils, and stores a RegisteredPhone or RegisteredSim carrying that process id. Withdrawal
 * either writes a WithdrawnPhone at once or, when not accepted, starts a removal process instead.
 * When a sale, an accepted withdrawal or a move leaves a record with neither phone nor sim, the
 * record is deleted through the overridden delete, which first unlinks any WithdrawnPhone rows
 * that point to it.
 */
package com.valdador.plugin.zst.service.internal;

import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.dao.SimPhoneDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.phone.Phone;
import com.valdador.plugin.zst.model.phone.RegisteredPhone;
import com.valdador.plugin.zst.model.phone.SoldPhone;
import com.valdador.plugin.zst.model.phone.WithdrawnPhone;
import com.valdador.plugin.zst.model.sim.RegisteredSim;
import com.valdador.plugin.zst.model.sim.Sim;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.phone.PhoneService;
import com.valdador.plugin.zst.service.phone.RegisteredPhoneService;
import com.valdador.plugin.zst.service.sim.RegisteredSimService;
import com.valdador.plugin.zst.service.sim.SimService;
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

@Service
public class SimPhoneServiceImpl extends BaseServiceImpl<SimPhone, Long, SimPhoneDao> implements SimPhoneService {

	private static Logger log = Logger.getLogger( SimPhoneServiceImpl.class );

	private static final Logger logger = Logger.getLogger(SimPhoneServiceImpl.class);
	
	/**
	 * Generic service used to save the SoldPhone and WithdrawnPhone records and to run criteria
	 * queries over WithdrawnPhone.
	 */
	@Autowired
	private com.valdador.plugin.zst.service.Service service;
	
	@Autowired
	private RegisteredPhoneService rps;
	
	@Autowired
	private RegisteredSimService rss;
	
	@Autowired 
	private ProcessService ps;
	
	@Autowired
	private Settings settings;
	
	@Autowired
	private SimService ss;
	
	@Autowired
	private PhoneService phs;

	/**
	 * Injects the DAO into the inherited dao field, which backs the inherited get, save, update,
	 * delete and flush calls used below.
	 */
	@Autowired
	public void setDao(SimPhoneDao dao) {
		this.dao = dao;
	}

	
	@Override
	@Transactional
	public SimPhone sellPhone(SimPhone sp, User newUser, SoldPhone soldPhone) {
		soldPhone.setObject(sp.getPhone());
		soldPhone.setSeller(sp.getOwner());
		// A buyer with an id is linked as a customer; a buyer without one, for example a walk-in
		// with only names, is kept as first and last name only.
		if (newUser.getId() != null) {
			soldPhone.setCustomer(newUser);
		} else {
			soldPhone.setFirstName(newUser.getFirstName());
			soldPhone.setLastName(newUser.getLastName());
		}
		service.save(soldPhone);
		SimPhone newSp = null;
		if (soldPhone.getCustomer() != null) {
		}
		sp.setPhone(null);
		update(sp);
		// The record survives the sale only while it still holds a sim; with neither part left it
		// is deleted.
		if (sp.getSim() == null ) {
			delete(sp);
		}
		return newSp;
	}
	
	@Override
	public SimPhone merge(SimPhone sp1, SimPhone sp2) {
		if (!isSameUser(sp1,sp2)) {
			throw new IllegalArgumentException("Merge required same users");
		}
		mergeValidate(sp1, sp2);
		Phone p = null;
		Sim s = null;
		if (sp1.getPhone() == null) {
			s = sp1.getSim();
			p = sp2.getPhone();
		} else {
			s = sp2.getSim();
			p = sp1.getPhone();
		}
		SimPhone nsp = new SimPhone();
		nsp.setOwner(sp1.getOwner());
		nsp.setPhone(p);
		nsp.setSim(s);
		save(nsp);
		delete(sp1);
		delete(sp2);
		return nsp;
	}
	
	/**
	 * When sp1 has no phone it must have a sim, and sp2 must have a phone and no sim. When sp1 has
	 * a phone it must have no sim, and sp2 must have a sim.
	 */
	private void mergeValidate(SimPhone sp1, SimPhone sp2) {
		if (sp1.getPhone() == null) {
			if (sp2.getPhone() == null) {
				throw new IllegalArgumentException("Two SimPhone without Phone");
			}
			if (sp1.getSim() == null) {
				throw new IllegalArgumentException("SimPhone without Phone and Sim");
			}
			if (sp2.getSim() != null) {
				throw new IllegalArgumentException("SimPhone has Phone and Sim");
			}
		} else {
			if (sp1.getPhone() == null) {
				throw new IllegalArgumentException("Two SimPhone without Phone");
			}
			if (sp2.getSim() == null) {
				throw new IllegalArgumentException("SimPhone without Phone and Sim");
			}
			if (sp1.getSim() != null) {
				throw new IllegalArgumentException("SimPhone has Phone and Sim");
			}
		}
	}
	
	private boolean isSameUser(SimPhone sp1, SimPhone sp2) {
		// Compares owner userId values with equals, so a null owner or null userId on sp1 raises a
		// NullPointerException.
		if (sp1.getOwner().getUserId().equals(sp2.getOwner().getUserId())) {
			return true;
		}
		return false;
	}
	
	@Override
	@Transactional
	public void addSimPhone(SimPhone sp, User initiator) throws Exception {
		if (sp.getPhone() != null && StringUtils.isEmpty(sp.getPhone().getImei())) {
			sp.setPhone(null);
		}
		if (sp.getSim() != null && StringUtils.isEmpty(sp.getSim().getNumber())) {
			sp.setSim(null);
		}
		validateSp(sp);
		// The record is saved before the task is built because the process context needs
		// sp.getId().
		if (sp.getId() == null) {
			sp.setActive(false);
			save(sp);
			String processId = createAddSimPhoneTask(sp, initiator);
			registerSim(sp, initiator, processId);
			registerPhone(sp, initiator, processId);
		} else {
			// The phone is checked first, so when both parts are new only the phone is handled in
			// this call.
			if (isNewPhone(sp)) {
				Phone p = sp.getPhone();
				String processId = createNewPhoneTask(sp, initiator);
				// createNewPhoneTask clears the phone after starting its process, so it is put
				// back here for registerPhone, which does nothing for a null phone.
				sp.setPhone(p);
				registerPhone(sp, initiator, processId);
				// The new part is taken off sp again before update, so the update does not attach
				// it to the record.
				sp.setPhone(null);
			} else if (isNewSim(sp)) {
				Sim s = sp.getSim();
				String processId = createNewSimTask(sp, initiator);
				// Re-sets the sim held before the task so that registerSim sees it.
				sp.setSim(s);
				registerSim(sp, initiator, processId);
				sp.setSim(null);
			}
			sp.setActive(true);
			update(sp);
		}	
	}

	/**
	 * Needs at least one part and an owner that has an id, then checks each part that is present.
	 */
	private void validateSp(SimPhone sp) {
		if (sp.getSim() == null && sp.getPhone() == null){
			throw new ReadableException("you-have-to-define-phone-or-sim");
		}
		if (sp.getOwner() == null || sp.getOwner().getId() == null) {
			throw new ReadableException("you-have-to-choose-owner");
		}
		if (sp.getSim() != null) {
			validateSim(sp.getSim());
		}
		if (sp.getPhone() != null) {
			validatePhone(sp.getPhone());
		}
	}
	
	/**
	 * Rejects a blank imei and any imei already held by another phone. A new phone fails if any
	 * phone has that imei; a saved phone with id 5 passes when the imei belongs to id 5 and fails
	 * when it belongs to id 7.
	 */
	private void validatePhone(Phone phone) {
		if (StringUtils.isBlank(phone.getImei())) {
			throw new ReadableException("phone-imei-cant-be-empty");
		}
		Long existId = phs.getId("imei", phone.getImei());
		if (phone.getId()==null) {
			if (existId != null) {
				throw new ReadableException("phone-already-exists");
			}	
		} else if (existId != null && !existId.equals(phone.getId())) {
			throw new ReadableException("phone-already-exists");
		}
	}


	/**
	 * Same uniqueness rule as for phones, keyed on the sim number.
	 */
	private void validateSim(Sim sim) {
		if (StringUtils.isBlank(sim.getNumber())) {
			throw new ReadableException("sim-number-cant-be-empty");
		}
		Long existId = ss.getId("number", sim.getNumber());
		if (sim.getId() == null) {
			if (existId != null) {
				throw new ReadableException("sim-already-exists");
			}
		} else if (existId != null && !existId.equals(sim.getId())) {
			throw new ReadableException("sim-already-exists");
		}
	}


	/**
	 * Saves the sim first so its generated id can go into the context as simid. The process runs
	 * under the initiator's credentials with the phone process definition, and its id is returned
	 * for the registration record.
	 */
	private String createNewSimTask(SimPhone sp, User initiator) throws Exception {
		ss.save(sp.getSim());
		Map<String, Object> ctx = new HashMap<String, Object>();
		ProcessUtils.addUserData(ctx, sp.getOwner(), "user");
		ProcessUtils.addUserData(ctx, initiator, "initiator");
		ProcessUtils.addSimData(ctx, sp.getSim(), null);
		ctx.put("spid", sp.getId().toString());
		ctx.put("type", "add");
		ctx.put("simid", sp.getSim().getId().toString());
		String processDefId = settings.getPhoneProcessDefId();
		return ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
	}

	private String createNewPhoneTask(SimPhone sp, User initiator) throws Exception {
		phs.save(sp.getPhone());
		Map<String, Object> ctx = new HashMap<String, Object>();
		ProcessUtils.addUserData(ctx, sp.getOwner(), "user");
		ProcessUtils.addUserData(ctx, initiator, "initiator");
		ProcessUtils.addPhoneData(ctx, sp.getPhone(), null);
		ctx.put("spid", sp.getId().toString());
		ctx.put("type", "add");
		ctx.put("phoneid", sp.getPhone().getId().toString());
		String processDefId = settings.getPhoneProcessDefId();
		String pId = ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
		// The phone is cleared from sp once the process exists; the caller restores it.
		sp.setPhone(null);
		return pId;
	}

	/**
	 * A part counts as new when it is present but has no id yet.
	 */
	private boolean isNewSim(SimPhone sp) {
		if (sp.getSim() != null && sp.getSim().getId() == null) {
			return true;
		}
		return false;
	}


	private boolean isNewPhone(SimPhone sp) {
		if (sp.getPhone() != null && sp.getPhone().getId() == null) {
			return true;
		}
		return false;
	}


	/**
	 * Used only for a freshly saved record, so the context carries spid but no separate simid or
	 * phoneid.
	 */
	private String createAddSimPhoneTask(SimPhone sp, User initiator) throws Exception {
		Map<String, Object> ctx = new HashMap<String, Object>();
		ProcessUtils.addUserData(ctx, sp.getOwner(), "user");
		ProcessUtils.addUserData(ctx, initiator, "initiator");
		ProcessUtils.addSimData(ctx, sp.getSim(), null);
		ProcessUtils.addPhoneData(ctx, sp.getPhone(), null);
		ctx.put("spid", sp.getId().toString());
		ctx.put("type", "add");
		String processDefId = settings.getPhoneProcessDefId();
		return ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
	}
	
	private void createWithdrawSimPhoneTask(SimPhone sp, User withdrawing, WithdrawnPhone wp) throws Exception {
		// Refuses a second removal process for the same record and imei. sp must hold a phone
		// here, or getImei fails.
		if (phs.taskExist(sp,"remove",sp.getPhone().getImei())) {
			throw new ReadableException("remove-task-exist");
		}
		Map<String, Object> ctx = new HashMap<String, Object>();
		ProcessUtils.addUserData(ctx, sp.getOwner(), "user");
		ProcessUtils.addUserData(ctx, withdrawing, "withdrawing");
		ProcessUtils.addPhoneData(ctx, sp.getPhone(), null);
		ctx.put("spid", sp.getId().toString());
		ctx.put("type", "remove");
		ctx.put("withdrawdate", ProcessUtils.dateToString(wp.getDate()));
		ctx.put("comment", wp.getComment());
		String processDefId = settings.getPhoneProcessDefId();
		// The new process id is not kept; only the process itself records the pending withdrawal.
		ps.createProcess(withdrawing.getUserId(), withdrawing.getPassword(), processDefId, ctx);
	}

	
	@Override
	@Transactional
	public WithdrawnPhone withdrawPhone(SimPhone sp, User withdrawing, WithdrawnPhone wp, boolean accepted) throws Exception {
		if (accepted) {
			wp.setObject(sp.getPhone());
			wp.setWithdrawing(withdrawing);
			wp.setLastOwner(sp.getOwner());
			sp.setPhone(null);
			update(sp);
			// wp keeps a link to sp only when sp survives because it still holds a sim.
			if (sp.getSim() == null ) {
				delete(sp);
			} else {
				wp.setSp(sp);
			}
			service.save(wp);
			return wp;
		} else {
			createWithdrawSimPhoneTask(sp, withdrawing, wp);
		}
		return null;
	}

	/**
	 * Does nothing for a null phone; otherwise it records the initiator, the current time, the
	 * owner as first owner and the process id.
	 */
	private void registerPhone(SimPhone sp, User initiator, String processId) {
		if (sp.getPhone() != null) {
			RegisteredPhone rp = new RegisteredPhone();
			rp.setObject(sp.getPhone());
			rp.setRegistrationUser(initiator);
			rp.setDate(new Date());
			rp.setFirstOwner(sp.getOwner());
			rp.setProcessId(processId);
			rps.save(rp);
		}
	}

	/**
	 * Sim counterpart of registerPhone, with the same null check and fields.
	 */
	private void registerSim(SimPhone sp, User initiator, String processId) {
		if (sp.getSim() != null) {
			RegisteredSim rp = new RegisteredSim();
			rp.setObject(sp.getSim());
			rp.setRegistrationUser(initiator);
			rp.setDate(new Date());
			rp.setFirstOwner(sp.getOwner());
			rp.setProcessId(processId);
			rss.save(rp);
		}
	}

	@Override
	@Transactional
	public void delete(SimPhone sp) {
		detachWithdrawnPhones(sp.getId());
		super.delete(sp);
	}
	
	@Override
	@Transactional
	public void movePhone(Long sourceId, Long destId) {
		SimPhone source = get(sourceId);
		SimPhone dest = get(destId);
		
		if (source.getPhone() == null || dest.getPhone() != null) {
			throw new ReadableException("cant-move-phone");
		}
		dest.setPhone(source.getPhone());
		source.setPhone(null);
		flush();
		if (source.getSim() == null) {
			delete(source);
		} else {
			update(source);
		}
		flush();
		update(dest);
	}
	
	@Override
	@Transactional
	public void moveSim(Long sourceId, Long destId) {
		SimPhone source = get(sourceId);
		SimPhone dest = get(destId);
		
		if (source.getSim() == null || dest.getSim() != null) {
			throw new ReadableException("cant-move-sim");
		}
		dest.setSim(source.getSim());
		source.setSim(null);
		flush();
		if (source.getPhone() == null) {
			delete(source);
		} else {
			update(source);
		}
		flush();
		update(dest);
	}
	
	/**
	 * Finds every WithdrawnPhone whose sp has this id, clears the link and updates it, so the
	 * withdrawal history is kept after the record is removed.
	 */
	private void detachWithdrawnPhones(Long id) {
		DetachedCriteria dc = DetachedCriteria.forClass(WithdrawnPhone.class);
		dc.add(Restrictions.eq("sp.id", id));
		@SuppressWarnings("unchecked")
		List<WithdrawnPhone> wp = service.find(dc);
		for (WithdrawnPhone w : wp) {
			w.setSp(null);
			service.update(w);
		}
	}


}
