package com.valdador.plugin.zst.dao.clothes.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.clothes.ClothesDao;
import com.valdador.plugin.zst.model.clothes.Clothes;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for Clothes entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class ClothesDaoImpl extends BaseDaoImpl<Clothes, Long> implements ClothesDao {
}
