package com.valdador.plugin.zst.dao;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.City;

/**
 * Data access contract for City keyed by Long; adds nothing to BaseDao.
 */
public interface CityDao extends BaseDao<City, Long> {
}
