/*
 * Service contract for TransferedClothes entities keyed by Long and backed by
 * TransferedClothesDao; it adds nothing to BaseService.
 */
package com.valdador.plugin.zst.service.clothes;

import com.valdador.plugin.zst.dao.clothes.TransferedClothesDao;
import com.valdador.plugin.zst.model.clothes.TransferedClothes;
import com.valdador.plugin.zst.service.BaseService;

public interface TransferedClothesService extends BaseService<TransferedClothes, Long, TransferedClothesDao> {

	
}
