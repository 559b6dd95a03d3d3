/*
 * Service contract for RestoredClothes entities keyed by Long, backed by RestoredClothesDao,
 * adding nothing to BaseService.
 */
package com.valdador.plugin.zst.service.clothes;

import com.valdador.plugin.zst.dao.clothes.RestoredClothesDao;
import com.valdador.plugin.zst.model.clothes.RestoredClothes;
import com.valdador.plugin.zst.service.BaseService;

public interface RestoredClothesService extends BaseService<RestoredClothes, Long, RestoredClothesDao> {

}
