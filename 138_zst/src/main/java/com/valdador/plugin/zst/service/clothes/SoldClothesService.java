/*
 * Service contract for SoldClothes entities keyed by Long, backed by SoldClothesDao, with no extra
 * methods.
 */
package com.valdador.plugin.zst.service.clothes;

import com.valdador.plugin.zst.dao.clothes.SoldClothesDao;
import com.valdador.plugin.zst.model.clothes.SoldClothes;
import com.valdador.plugin.zst.service.BaseService;

public interface SoldClothesService extends BaseService<SoldClothes, Long, SoldClothesDao> {

}
