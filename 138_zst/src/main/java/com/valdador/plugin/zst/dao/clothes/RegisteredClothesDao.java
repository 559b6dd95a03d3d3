package com.valdador.plugin.zst.dao.clothes;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.clothes.RegisteredClothes;

/**
 * Data access contract for RegisteredClothes keyed by Long; adds nothing to BaseDao.
 */
public interface RegisteredClothesDao extends BaseDao<RegisteredClothes, Long> {
}
