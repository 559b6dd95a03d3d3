/*
 * Implements the phone service on top of the generic base service, working with SIM-phone
 * assignments, per-phone event records and workflow processes. A phone's history is the
 * concatenation of its registered, sold, withdrawn, restored and transferred records. A transfer
 * either changes ownership at once, moving the phone from its old SimPhone to a new one, or starts
 * a process after a native query confirms that no open transfer task exists for the IMEI. Deleting
 * a phone first removes its registration records, and search runs over SimPhone rows so that user
 * rights filtering applies.
 */
package com.valdador.plugin.zst.service.phone.internal;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.dao.phone.PhoneDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.phone.Phone;
import com.valdador.plugin.zst.model.phone.RegisteredPhone;
import com.valdador.plugin.zst.model.phone.RestoredPhone;
import com.valdador.plugin.zst.model.phone.SoldPhone;
import com.valdador.plugin.zst.model.phone.TransferedPhone;
import com.valdador.plugin.zst.model.phone.WithdrawnPhone;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.phone.PhoneService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.ProcessUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PhoneServiceImpl  extends BaseServiceImpl<Phone,Long,PhoneDao> implements PhoneService  {

	/**
	 * Record classes queried in this order by getHistory, so the combined list holds registered
	 * records first and transferred records last.
	 */
	Class<?>[] historyClass = new Class<?>[]{RegisteredPhone.class,SoldPhone.class,WithdrawnPhone.class,RestoredPhone.class,TransferedPhone.class};
	
	/**
	 * Search properties written with the phone and phone_type aliases that search creates on its
	 * SimPhone criteria.
	 */
	private static final String[] fields = { "phone_type.name", "phone.imei","phone.additionalEquipment" };
	
	@Override
	public String[] getFields() {
		return fields;
	}
	
	private static final Logger logger = Logger.getLogger(PhoneServiceImpl.class);

	@Autowired
	private SimPhoneService sps;

	@Autowired
	private ProcessService ps;

	@Autowired
	private UserService us;
	
	@Autowired
	private com.valdador.plugin.zst.service.Service service;
	
	@Autowired
	private Settings settings;

	@Autowired
	public void setDao(PhoneDao dao) {
		this.dao = dao;
	}
	
	/**
	 * The list returned for the first class becomes the accumulator, and the results for each
	 * later class are appended to it.
	 */
	@Override
	@Transactional
	public List<?> getHistory(Long id){
		List history=null;
		for(Class<?> cl :historyClass){
			if(history==null){
				history=getHistory(cl,id);
			}
			else{
				history.addAll(getHistory(cl,id));
			}
		}
		
		
		return history;
	}
	
	/**
	 * Finds the records of one class whose object association has the given phone id; the alias
	 * named object is needed so that object.id can be restricted.
	 */
	private List<?> getHistory(Class<?> cl,Long id){
		DetachedCriteria dc = DetachedCriteria.forClass(cl);
		dc= dc.createAlias("object","object");
		dc.add(Restrictions.eq("object.id",id));
		
		return service.find(dc);
		
	}

	/**
	 * The final flag chooses the path: true applies the ownership change inside this transaction,
	 * while false only starts a workflow process and leaves the data unchanged.
	 */
	@Override
	@Transactional
	public void transfer(Long simPhoneId, Long newOwnerId, TransferedPhone tp, User initiator, boolean accepted)
			throws Exception {
		SimPhone sp = sps.get(simPhoneId);
		User newOwner = us.get(newOwnerId);
		if (accepted) {
			// The transfer record names the phone, the current owner as seller and the target user
			// as customer, and it is saved before ownership changes.
			tp.setCustomer(newOwner);
			tp.setObject(sp.getPhone());
			tp.setSeller(sp.getOwner());
			service.save(tp);
			// A new active SimPhone carries the phone to the new owner, and the phone's receive
			// date is reset to now.
			SimPhone newSp = new SimPhone();
			newSp.setActive(true);
			newSp.setOwner(newOwner);
			newSp.setPhone(sp.getPhone());
			newSp.getPhone().setReceiveDate(new Date());
			// Detaches the phone from the old assignment. An assignment left with neither phone
			// nor SIM is deleted, and one still holding a SIM is kept and updated.
			sp.setPhone(null);
			if(sp.getSim()==null){
				sps.delete(sp);
			}
			else{
				sps.update(sp);
			}
			// Flushes the pending update or delete of the old assignment before the new one is
			// saved, so the database sees the phone released before it is attached again.
			sps.flush();
			sps.save(newSp);
		} else {
			createTransferSimPhoneTask(sp, newOwner, initiator, tp);
		}

	}

	/**
	 * Starts a transfer process for approval. It first fails with ReadableException
	 * transfer-task-exist if an open transfer task already exists for the phone's IMEI.
	 */
	private void createTransferSimPhoneTask(SimPhone sp, User newOwner, User initiator, TransferedPhone tp)
			throws Exception {
		if(taskExist(sp,"transfer",sp.getPhone().getImei())){
			throw new ReadableException("transfer-task-exist");
		}
		
		// The process context holds the current owner's data tagged user, the target's data tagged
		// newowner, the phone data, and the SimPhone id, type, transfer date and comment as
		// strings.
		Map<String, Object> ctx = new HashMap<>();
		ProcessUtils.addUserData(ctx, sp.getOwner(), "user");
		ProcessUtils.addUserData(ctx, newOwner, "newowner");
		ProcessUtils.addPhoneData(ctx, sp.getPhone(), null);
		ctx.put("spid", sp.getId().toString());
		ctx.put("type", "transfer");
		ctx.put("transferdate", ProcessUtils.dateToString(tp.getDate()));
		ctx.put("comment", tp.getComment());
		// The process definition id comes from Settings, and the process is created with the
		// initiator's user id and password.
		String processDefId = settings.getPhoneProcessDefId();
		ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
		
	}
	
	@Override
	public boolean taskExist(SimPhone sp,String type,String imei){
		String query="select idx.imei ,newownerfullname,userfullname,idx.transferdate,idx.phonetype";
		query+=" from processes p join pm_idx_phoneprocess idx on idx.processid=p.id ";
		query+=" join pm_modules_zst_phone ph on ph.imei=idx.imei ";
		// Both values pass through escapeSql before they are placed in the literals; for example,
		// the IMEI a'b is written as 'a''b'.
		query+=" where p.state<1000005 and idx.imei ='"+escapeSql(imei)+"' and idx.type='"+escapeSql(type)+"'";
		
		List list = service.listQuery(query);
		
		if(list.isEmpty()){
			return false;
		}
		
		return true;
	}

	// doubles single quotes so a value cannot leave its SQL string literal
	private static String escapeSql(String value){
		// A null value gives null, which string concatenation writes as the text null between the
		// quotes.
		return value == null ? null : value.replace("'", "''");
	}

	
	/**
	 * Removes the phone's registration records before the phone itself, in the same transaction;
	 * these are the only records removed here.
	 */
	@Override
	@Transactional
	public void delete(Phone obj) {
		DetachedCriteria dc = DetachedCriteria.forClass(RegisteredPhone.class);
		dc.add(Restrictions.eq("object.id", obj.getId()));
		List<RegisteredPhone> registered = service.find(dc);
		for(RegisteredPhone rs:registered){
			service.delete(rs);
		}
		super.delete(obj);
	}
	
	/**
	 * Searches through SimPhone rows. Any one search field containing the query, ignoring case, is
	 * enough; UserService's rights filter then narrows the rows, and the projection returns the
	 * linked phones, paged by start and limit.
	 */
	@Override
	@Transactional
	public List<Phone> search(String query, String userField, String userName, Integer start, Integer limit) {
		DetachedCriteria dc = DetachedCriteria.forClass(SimPhone.class);
		dc.createAlias("phone", "phone");
		// A left join, so that phones without a type can still match on IMEI or equipment.
		dc.createAlias("phone.phoneType", "phone_type", CriteriaSpecification.LEFT_JOIN);
		
		Disjunction or = Restrictions.disjunction();
		for (String field : getFields()) {
			or.add(Restrictions.ilike(field, "%"+query+"%"));
		}
		dc.add(or);
		// Fetches UserService from the context, which shadows the injected field of the same name.
		UserService us = (UserService) ContextHolder.getInstance().getBean(UserService.class);
		us.filterRights(dc, userField, userName);
		dc.setProjection(Projections.property("phone"));
		return find(dc, start, limit);
	}

}
