package com.valdador.plugin.zst.dao.clothes;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.clothes.TransferedClothes;

/**
 * Data access contract for TransferedClothes keyed by Long; adds nothing to BaseDao.
 */
public interface TransferedClothesDao extends BaseDao<TransferedClothes, Long> {
}
