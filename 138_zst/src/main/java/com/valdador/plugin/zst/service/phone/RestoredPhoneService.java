/*
 * Declares the service for restored-phone records, which has only the generic base operations for
 * their DAO.
 */
package com.valdador.plugin.zst.service.phone;

import com.valdador.plugin.zst.dao.phone.RestoredPhoneDao;
import com.valdador.plugin.zst.model.phone.RestoredPhone;
import com.valdador.plugin.zst.service.BaseService;

public interface RestoredPhoneService extends BaseService<RestoredPhone,Long,RestoredPhoneDao> {

}
