package com.valdador.plugin.zst.dao.clothes.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.clothes.SoldClothesDao;
import com.valdador.plugin.zst.model.clothes.SoldClothes;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for SoldClothes entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class SoldClothesDaoImpl extends BaseDaoImpl<SoldClothes, Long> implements SoldClothesDao {
}
