/*
 * Restores a withdrawn asset as a static step called with Shark workflow AppParameter values.
 * Because the method is static, it fetches AssetService and UserService from ContextHolder instead
 * of through injection. It looks up the restoring user and the last owner by their userId text,
 * parses the withdrawal id, and then calls restore with the last owner's database id and a true
 * flag.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.user.UserService;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;

public class RestoredAssetController {

	 private static Logger log = Logger.getLogger(RestoredAssetController.class);
	
	public static void execute(AppParameter pWithdrawId,AppParameter restoreUserId,  AppParameter newOwnerId, AppParameter pComment,
			AppParameter pProcId, AppParameter pDate) throws Exception {
		AssetService sps = (AssetService) ContextHolder.getInstance().getBean(AssetService.class);
		UserService us = (UserService)  ContextHolder.getInstance().getBean(UserService.class);
		String restoreUserName = restoreUserId.the_value.toString();
		String lastOwnerName = newOwnerId.the_value.toString();
		User restoreUser = us.getByField("userId", restoreUserName); 
		User lastOwner = us.getByField("userId", lastOwnerName);
		String processId = pProcId.the_value.toString();
		// Long.valueOf throws NumberFormatException if the parameter text is not a whole number.
		Long withdrawId = Long.valueOf(pWithdrawId.the_value.toString());
		sps.restore(withdrawId, restoreUser, lastOwner.getId(), true);		
	}
}
