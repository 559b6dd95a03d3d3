/*
 * Restores a withdrawn device as a static Shark workflow step, taking all its beans from
 * ContextHolder because no instance is injected. It looks up the restoring user and the previous
 * owner by their userId strings and parses the withdrawal id as a Long. It builds a RestoredPhone
 * from the process id, date and comment parameters, then calls DeviceService.restore with the
 * withdrawal id, the restoring user, the owner's database id and true.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.phone.RestoredPhone;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.device.DeviceService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.ProcessUtils;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;

public class RestoredDeviceController {

	 private static Logger log = Logger.getLogger(RestoredDeviceController.class);
	
	public static void execute(AppParameter pWithdrawId,AppParameter restoreUserId,  AppParameter newOwnerId, AppParameter pComment,
			AppParameter pProcId, AppParameter pDate) throws Exception {
		DeviceService sps = (DeviceService) ContextHolder.getInstance().getBean(DeviceService.class);
		UserService us = (UserService)  ContextHolder.getInstance().getBean(UserService.class);
		// Every AppParameter value is read through toString, so a parameter without a value throws
		// NullPointerException.
		String restoreUserName = restoreUserId.the_value.toString();
		String lastOwnerName = newOwnerId.the_value.toString();
		User restoreUser = us.getByField("userId", restoreUserName); 
		User lastOwner = us.getByField("userId", lastOwnerName);
		String processId = pProcId.the_value.toString();
		Long withdrawId = Long.valueOf(pWithdrawId.the_value.toString());
		RestoredPhone wp = new RestoredPhone();
		wp.setProcessId(processId);
		String sDate = pDate.the_value.toString();
		// The date arrives as text and is turned into a Date by ProcessUtils.strToDate.
		wp.setDate(ProcessUtils.strToDate(sDate));
		String comment = pComment.the_value.toString();
		wp.setComment(comment);
		// The owner is passed by database id, not by the userId string read from the workflow.
		sps.restore(withdrawId, restoreUser, lastOwner.getId(), true);		
	}
}
