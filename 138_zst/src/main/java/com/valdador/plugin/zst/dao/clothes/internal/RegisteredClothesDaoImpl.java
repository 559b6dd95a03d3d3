package com.valdador.plugin.zst.dao.clothes.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.clothes.RegisteredClothesDao;
import com.valdador.plugin.zst.model.clothes.RegisteredClothes;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RegisteredClothes entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RegisteredClothesDaoImpl extends BaseDaoImpl<RegisteredClothes, Long> implements RegisteredClothesDao {
}
