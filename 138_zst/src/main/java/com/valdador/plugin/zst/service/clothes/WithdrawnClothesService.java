/*
 * Service contract for WithdrawnClothes entities keyed by Long, backed by WithdrawnClothesDao,
 * adding nothing to BaseService.
 */
package com.valdador.plugin.zst.service.clothes;

import com.valdador.plugin.zst.dao.clothes.WithdrawnClothesDao;
import com.valdador.plugin.zst.model.clothes.WithdrawnClothes;
import com.valdador.plugin.zst.service.BaseService;

public interface WithdrawnClothesService extends BaseService<WithdrawnClothes, Long, WithdrawnClothesDao> {

}
