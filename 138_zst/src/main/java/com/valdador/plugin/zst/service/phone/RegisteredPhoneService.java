/*
 * Declares the service for registered-phone records, which adds nothing to the generic base
 * operations bound to their DAO.
 */
package com.valdador.plugin.zst.service.phone;

import com.valdador.plugin.zst.dao.phone.RegisteredPhoneDao;
import com.valdador.plugin.zst.model.phone.RegisteredPhone;
import com.valdador.plugin.zst.service.BaseService;

public interface RegisteredPhoneService extends BaseService<RegisteredPhone,Long,RegisteredPhoneDao> {

}
