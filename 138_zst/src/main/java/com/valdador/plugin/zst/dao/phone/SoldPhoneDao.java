package com.valdador.plugin.zst.dao.phone;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.phone.SoldPhone;

/**
 * Data access contract for SoldPhone keyed by Long; adds nothing to BaseDao.
 */
public interface SoldPhoneDao extends BaseDao<SoldPhone, Long> {
}
