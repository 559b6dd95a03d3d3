package com.valdador.plugin.zst.dao.asset.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.asset.TransferedAssetDao;
import com.valdador.plugin.zst.model.asset.TransferedAsset;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for TransferedAsset entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class TransferedAssetDaoImpl extends BaseDaoImpl<TransferedAsset, Long> implements TransferedAssetDao {
}
