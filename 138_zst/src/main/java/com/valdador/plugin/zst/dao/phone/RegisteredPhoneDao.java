package com.valdador.plugin.zst.dao.phone;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.phone.RegisteredPhone;

/**
 * Data access contract for RegisteredPhone keyed by Long; adds nothing to BaseDao.
 */
public interface RegisteredPhoneDao extends BaseDao<RegisteredPhone, Long> {
}
