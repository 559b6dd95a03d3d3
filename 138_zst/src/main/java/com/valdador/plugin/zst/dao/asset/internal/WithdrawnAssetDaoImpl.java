package com.valdador.plugin.zst.dao.asset.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.asset.WithdrawnAssetDao;
import com.valdador.plugin.zst.model.asset.WithdrawnAsset;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for WithdrawnAsset entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class WithdrawnAssetDaoImpl extends BaseDaoImpl<WithdrawnAsset, Long> implements WithdrawnAssetDao {
}
