package com.valdador.plugin.zst.dao;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.Control;

/**
 * Data access contract for Control keyed by Long; adds nothing to BaseDao.
 */
public interface ControlDao extends BaseDao<Control, Long> {
}
