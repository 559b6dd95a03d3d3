package com.valdador.plugin.zst.dao.clothes.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.clothes.RestoredClothesDao;
import com.valdador.plugin.zst.model.clothes.RestoredClothes;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RestoredClothes entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RestoredClothesDaoImpl extends BaseDaoImpl<RestoredClothes, Long> implements RestoredClothesDao {
}
