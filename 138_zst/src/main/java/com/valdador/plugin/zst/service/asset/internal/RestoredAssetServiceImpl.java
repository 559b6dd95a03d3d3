/*
 * Spring service giving RestoredAsset records the generic operations of BaseServiceImpl;
 * AssetServiceImpl uses it to save the record written when a withdrawn asset is restored.
 */
package com.valdador.plugin.zst.service.asset.internal;

import com.valdador.plugin.zst.dao.asset.RestoredAssetDao;
import com.valdador.plugin.zst.model.asset.RestoredAsset;
import com.valdador.plugin.zst.service.asset.RestoredAssetService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RestoredAssetServiceImpl extends BaseServiceImpl<RestoredAsset, Long, RestoredAssetDao> implements RestoredAssetService {

	
	private static final Logger logger = Logger.getLogger(RestoredAssetServiceImpl.class);
	
	/**
	 * Stores the injected DAO in the field inherited from BaseServiceImpl.
	 */
	@Autowired
	public void setDao(RestoredAssetDao dao){
		this.dao = dao;
	}
	
}
