/*
 * Declares the service for transferred-phone records, which adds nothing to the generic base
 * operations bound to their DAO.
 */
package com.valdador.plugin.zst.service.phone;

import com.valdador.plugin.zst.dao.phone.TransferedPhoneDao;
import com.valdador.plugin.zst.model.phone.TransferedPhone;
import com.valdador.plugin.zst.service.BaseService;

public interface TransferedPhoneService extends BaseService<TransferedPhone,Long,TransferedPhoneDao>{

}
