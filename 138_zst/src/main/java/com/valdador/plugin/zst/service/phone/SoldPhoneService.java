/*
 * Declares the sold-phone record service, which has only the generic base operations for its DAO.
 */
package com.valdador.plugin.zst.service.phone;

import com.valdador.plugin.zst.dao.phone.SoldPhoneDao;
import com.valdador.plugin.zst.model.phone.SoldPhone;
import com.valdador.plugin.zst.service.BaseService;

public interface SoldPhoneService extends BaseService<SoldPhone,Long,SoldPhoneDao> {

}
