package com.valdador.plugin.zst.dao.clothes.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.clothes.TransferedClothesDao;
import com.valdador.plugin.zst.model.clothes.TransferedClothes;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for TransferedClothes entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class TransferedClothesDaoImpl extends BaseDaoImpl<TransferedClothes, Long> implements TransferedClothesDao {
}
