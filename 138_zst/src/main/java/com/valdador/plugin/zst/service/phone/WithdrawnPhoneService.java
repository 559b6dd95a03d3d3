/*
 * Declares the withdrawn-phone service, which adds restoring a withdrawn phone to its last owner,
 * either directly or by starting a process.
 */
package com.valdador.plugin.zst.service.phone;

import com.valdador.plugin.zst.dao.phone.WithdrawnPhoneDao;
import com.valdador.plugin.zst.model.phone.WithdrawnPhone;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;

public interface WithdrawnPhoneService extends BaseService<WithdrawnPhone,Long,WithdrawnPhoneDao>{
	public void restorePhone(Long withdrawId,User initiator,Long lastOwner,boolean admin) throws Exception;
}
