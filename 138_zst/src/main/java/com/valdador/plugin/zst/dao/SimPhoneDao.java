package com.valdador.plugin.zst.dao;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.SimPhone;

/**
 * Data access contract for SimPhone keyed by Long; adds nothing to BaseDao.
 */
public interface SimPhoneDao extends BaseDao<SimPhone, Long> {
}
