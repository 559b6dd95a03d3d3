/*
 * Lists transferred-phone records limited by the session user's rights and assigns a phone to a
 * new owner through a static execute method. getAll takes "username" from the session and rewrites
 * the filters with UserService.filterRights on the "seller" property. It then delegates to the
 * base controller. execute resolves the new owner by userId and builds a TransferedPhone carrying
 * the date, comment and process id. It passes the owner's numeric id to PhoneService.transfer,
 * fetching both services from ContextHolder because static code cannot use injected fields.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.phone.TransferedPhoneDao;
import com.valdador.plugin.zst.model.phone.TransferedPhone;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.phone.PhoneService;
import com.valdador.plugin.zst.service.phone.TransferedPhoneService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.ProcessUtils;
import com.valdador.plugin.zst.util.Sorter;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransferedPhoneController extends
		BaseController<TransferedPhone, Long, TransferedPhoneDao, TransferedPhoneService> {

	@Autowired
	private UserService us;
	private static Logger log = Logger.getLogger(TransferedPhoneController.class);
	
	@Autowired
	public void setService(TransferedPhoneService transferedPhoneService) {
		this.service = transferedPhoneService;
	}

	@Override
	public DBResult<TransferedPhone> getAll(
			@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start,
			@Param(name = "limit") int limit,
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		String userName = (String) this.getReq().getSession()
				.getAttribute("username");
		// The returned filter list replaces the incoming one before the base getAll runs, so the
		// rights restriction always applies to the query.
		filters = us.filterRights(filters, "seller", userName);
		DBResult<TransferedPhone> list = super.getAll(filters, sort, start,
				limit, extraFilters);
		return list;
	}
	
	
	/**
	 * The parameter order here is id, new owner, comment, process id, date, which differs from the
	 * monitor and docking-station variants where the date comes third.
	 */
	public static void execute(AppParameter simPhoneId,AppParameter newOwner,AppParameter comment,AppParameter pProcId,AppParameter pDate) throws Exception{
		PhoneService ps = (PhoneService) ContextHolder
				.getInstance().getBean(PhoneService.class);
		UserService us = (UserService) ContextHolder
				.getInstance().getBean(UserService.class);
		
		Long spId = new Long((String)simPhoneId.the_value.toString());
		String userName = (String)newOwner.the_value.toString();
		// The owner is looked up by its textual userId; if that lookup yields null, the
		// newOwnerUser.getId() call below throws NullPointerException.
		User newOwnerUser = (User)us.getByField("userId", userName);
		String processId = (String)pProcId.the_value.toString();
		String comm = (String)comment.the_value.toString();
		Date date = ProcessUtils.strToDate((String)pDate.the_value.toString());
		
		TransferedPhone tp = new TransferedPhone();
		tp.setDate(date);
		tp.setComment(comm);
		tp.setProcessId(processId);
		// PhoneService.transfer takes the owner's numeric id rather than the User object, with the
		// record third and null fourth.
		ps.transfer(spId, newOwnerUser.getId(),tp,null,true);
	}
	
	

}
