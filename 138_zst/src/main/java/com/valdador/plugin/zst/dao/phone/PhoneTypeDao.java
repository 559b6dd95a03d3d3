package com.valdador.plugin.zst.dao.phone;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.phone.PhoneType;

/**
 * Data access contract for PhoneType keyed by Long; adds nothing to BaseDao.
 */
public interface PhoneTypeDao extends BaseDao<PhoneType, Long> {
}
