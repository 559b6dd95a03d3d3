package com.valdador.plugin.zst.dao.clothes;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.clothes.RestoredClothes;

/**
 * Data access contract for RestoredClothes keyed by Long; adds nothing to BaseDao.
 */
public interface RestoredClothesDao extends BaseDao<RestoredClothes, Long> {
}
