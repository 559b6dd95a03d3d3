package com.valdador.plugin.zst.dao.asset.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.asset.AssetDao;
import com.valdador.plugin.zst.model.asset.Asset;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for Asset entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class AssetDaoImpl extends BaseDaoImpl<Asset, Long> implements AssetDao {
}
