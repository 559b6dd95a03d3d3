package com.valdador.plugin.zst.dao.asset.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.asset.SoldAssetDao;
import com.valdador.plugin.zst.model.asset.SoldAsset;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for SoldAsset entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class SoldAssetDaoImpl extends BaseDaoImpl<SoldAsset, Long> implements SoldAssetDao {
}
