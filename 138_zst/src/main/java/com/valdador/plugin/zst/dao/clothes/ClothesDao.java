package com.valdador.plugin.zst.dao.clothes;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.clothes.Clothes;

/**
 * Data access contract for Clothes keyed by Long; adds nothing to BaseDao.
 */
public interface ClothesDao extends BaseDao<Clothes, Long> {
}
