/*
 * Service contract for RegisteredClothes entities keyed by Long and backed by
 * RegisteredClothesDao; it adds nothing to BaseService.
 */
package com.valdador.plugin.zst.service.clothes;

import com.valdador.plugin.zst.dao.clothes.RegisteredClothesDao;
import com.valdador.plugin.zst.model.clothes.RegisteredClothes;
import com.valdador.plugin.zst.service.BaseService;

public interface RegisteredClothesService extends BaseService<RegisteredClothes, Long, RegisteredClothesDao> {

}
