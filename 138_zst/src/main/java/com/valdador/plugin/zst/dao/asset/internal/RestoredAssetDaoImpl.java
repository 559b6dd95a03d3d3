package com.valdador.plugin.zst.dao.asset.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.asset.RestoredAssetDao;
import com.valdador.plugin.zst.model.asset.RestoredAsset;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RestoredAsset entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RestoredAssetDaoImpl extends BaseDaoImpl<RestoredAsset, Long> implements RestoredAssetDao {
}
