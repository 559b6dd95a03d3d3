/*
 * Implements restoring a withdrawn phone to its last owner. With the flag set, restorePhone
 * deactivates the withdrawal record, places the phone on a SimPhone assignment for that owner and
 * records a RestoredPhone event. It reuses the withdrawal's own assignment when that assignment is
 * empty and already belongs to the owner. Without the flag it changes no data and only starts a
 * workflow process carrying the phone, owner and withdrawal details.
 */
package com.valdador.plugin.zst.service.phone.internal;

import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.dao.phone.WithdrawnPhoneDao;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.phone.RestoredPhone;
import com.valdador.plugin.zst.model.phone.WithdrawnPhone;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.phone.RestoredPhoneService;
import com.valdador.plugin.zst.service.phone.WithdrawnPhoneService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.ProcessUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WithdrawnPhoneServiceImpl extends BaseServiceImpl<WithdrawnPhone,Long,WithdrawnPhoneDao>
	implements WithdrawnPhoneService {
	
	private static final Logger logger = Logger.getLogger(WithdrawnPhoneServiceImpl.class);
	
	
	@Autowired
	private SimPhoneService sps;
	
	@Autowired
	private ProcessService ps;
	
	@Autowired
	private Settings settings;
	
	@Autowired
	private UserService us;
	
	@Autowired
	private RestoredPhoneService rps;

	@Autowired
	public void setDao(WithdrawnPhoneDao dao ){
		this.dao=dao;
	}

	@Transactional
	@Override
	public void restorePhone(Long withdrawId, User restoreUser, Long lastOwnerId, boolean accepted) throws Exception {
		WithdrawnPhone wp = get(withdrawId);
		User lastOwner = us.get(lastOwnerId);
		if (accepted) {
			// Marks the withdrawal inactive and persists that change before the phone is
			// reassigned.
			wp.setActive(false);
			this.update(wp);
			SimPhone sp = null;
			// Reuses the old assignment only if it exists, holds no phone and is owned by
			// lastOwnerId. For example, owner id 7 with lastOwnerId 7 reuses it; any other case
			// builds a new active SimPhone.
			if(wp.getSp()!=null&&wp.getSp().getPhone()==null&&wp.getSp().getOwner().getId().equals(lastOwnerId))
				sp=wp.getSp();
			else{
				sp= new SimPhone();
				sp.setActive(true);
			}
			sp.setPhone(wp.getObject());
			sp.setOwner(lastOwner);
			if(sp!=null&&sp.getPhone()==null)
				sps.update(sp);
			else
				sps.save(sp);
			// History event that stores the current time, the phone, the owner it returned to and
			// the user who restored it.
			RestoredPhone rp = new  RestoredPhone();
			rp.setDate(new Date());
			rp.setObject(wp.getObject());
			rp.setOwner(lastOwner);
			rp.setRestoredUser(restoreUser);
			rps.save(rp);
		} else {
			createRestorePhoneTask(wp, lastOwner, restoreUser);
		}
		
	}

	/**
	 * Builds the restore process context: the last owner tagged newowner, the phone data, the
	 * SimPhone id only when the withdrawal has one, the withdrawal id, the type restorephone,
	 * today's date and the withdrawal comment. The process runs under the restoring user's id and
	 * password.
	 */
	private void createRestorePhoneTask(WithdrawnPhone wp, User lastOwner, User restoreUser) throws Exception {
		Map<String, Object> ctx = new HashMap<>();
		ProcessUtils.addUserData(ctx, lastOwner, "newowner");
		ProcessUtils.addPhoneData(ctx, wp.getObject(), null);
		if(wp.getSp()!=null){
			ctx.put("spid", wp.getSp().getId().toString());}
		ctx.put("withdrawnid", wp.getId().toString());
		ctx.put("type", "restorephone");
		ctx.put("restoredate", ProcessUtils.dateToString(new Date()));
		ctx.put("comment", wp.getComment());
		String processDefId = settings.getPhoneProcessDefId();
		ps.createProcess(restoreUser.getUserId(), restoreUser.getPassword(), processDefId, ctx);

		
	}
	
}
