package com.valdador.plugin.zst.dao.phone;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.phone.WithdrawnPhone;

/**
 * Data access contract for WithdrawnPhone keyed by Long; adds nothing to BaseDao.
 */
public interface WithdrawnPhoneDao extends BaseDao<WithdrawnPhone, Long> {
}
