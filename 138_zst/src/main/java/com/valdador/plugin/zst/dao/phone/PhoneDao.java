package com.valdador.plugin.zst.dao.phone;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.phone.Phone;

/**
 * Data access contract for Phone keyed by Long; adds nothing to BaseDao.
 */
public interface PhoneDao extends BaseDao<Phone, Long> {
}
