/*
 * Declares the phone service contract, which adds a phone's combined history, ownership transfer
 * and a check for open tasks to the generic base operations.
 */
package com.valdador.plugin.zst.service.phone;

import com.valdador.plugin.zst.dao.phone.PhoneDao;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.phone.Phone;
import com.valdador.plugin.zst.model.phone.TransferedPhone;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;

import java.util.List;

public interface PhoneService extends BaseService<Phone,Long,PhoneDao>  {

	public List getHistory(Long id);
	public void transfer(Long simPhoneId,Long newOwner, TransferedPhone transferedPhone, User initiator, boolean admin) throws Exception;
	/**
	 * Reports whether an open process of the given type already exists for the IMEI; a transfer
	 * refuses to start a second one.
	 */
	boolean taskExist(SimPhone sp, String type,String imei);
}
