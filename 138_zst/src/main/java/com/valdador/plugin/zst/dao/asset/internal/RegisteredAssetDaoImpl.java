package com.valdador.plugin.zst.dao.asset.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.asset.RegisteredAssetDao;
import com.valdador.plugin.zst.model.asset.RegisteredAsset;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RegisteredAsset entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RegisteredAssetDaoImpl extends BaseDaoImpl<RegisteredAsset, Long> implements RegisteredAssetDao {
}
