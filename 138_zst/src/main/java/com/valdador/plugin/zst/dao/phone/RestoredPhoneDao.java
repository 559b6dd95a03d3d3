package com.valdador.plugin.zst.dao.phone;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.phone.RestoredPhone;

/**
 * Data access contract for RestoredPhone keyed by Long; adds nothing to BaseDao.
 */
public interface RestoredPhoneDao extends BaseDao<RestoredPhone, Long> {
}
