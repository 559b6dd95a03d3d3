package com.valdador.plugin.zst.dao.clothes.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.clothes.WithdrawnClothesDao;
import com.valdador.plugin.zst.model.clothes.WithdrawnClothes;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for WithdrawnClothes entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class WithdrawnClothesDaoImpl extends BaseDaoImpl<WithdrawnClothes, Long> implements WithdrawnClothesDao {
}
