package com.valdador.plugin.zst.dao.clothes;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.clothes.SoldClothes;

/**
 * Data access contract for SoldClothes keyed by Long; adds nothing to BaseDao.
 */
public interface SoldClothesDao extends BaseDao<SoldClothes, Long> {
}
