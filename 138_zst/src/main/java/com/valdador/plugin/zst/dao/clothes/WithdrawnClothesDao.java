package com.valdador.plugin.zst.dao.clothes;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.clothes.WithdrawnClothes;

/**
 * Data access contract for WithdrawnClothes keyed by Long; adds nothing to BaseDao.
 */
public interface WithdrawnClothesDao extends BaseDao<WithdrawnClothes, Long> {
}
