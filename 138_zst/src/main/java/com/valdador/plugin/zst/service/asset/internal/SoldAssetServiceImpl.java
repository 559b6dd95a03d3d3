/*
 * Spring service giving SoldAsset records the generic operations of BaseServiceImpl, backed by the
 * SoldAssetDao it receives through setDao.
 */
package com.valdador.plugin.zst.service.asset.internal;

import com.valdador.plugin.zst.dao.asset.SoldAssetDao;
import com.valdador.plugin.zst.model.asset.SoldAsset;
import com.valdador.plugin.zst.service.asset.SoldAssetService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SoldAssetServiceImpl extends BaseServiceImpl<SoldAsset, Long, SoldAssetDao> implements SoldAssetService {

	
	private static final Logger logger = Logger.getLogger(SoldAssetServiceImpl.class);
	
	/**
	 * Stores the injected DAO in the field inherited from BaseServiceImpl.
	 */
	@Autowired
	public void setDao(SoldAssetDao dao){
		this.dao = dao;
	}
	
}
