package com.valdador.plugin.zst.dao;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.Option;

/**
 * Data access contract for Option keyed by Long; adds nothing to BaseDao.
 */
public interface OptionDao extends BaseDao<Option, Long> {
}
