package com.valdador.plugin.zst.dao.phone;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.phone.TransferedPhone;

/**
 * Data access contract for TransferedPhone keyed by Long; adds nothing to BaseDao.
 */
public interface TransferedPhoneDao extends BaseDao<TransferedPhone, Long> {
}
