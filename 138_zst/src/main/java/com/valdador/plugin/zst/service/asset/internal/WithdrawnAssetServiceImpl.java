/*
 * Spring service giving WithdrawnAsset records the generic operations of BaseServiceImpl;
 * AssetServiceImpl uses it to load and deactivate withdrawal records when restoring.
 */
package com.valdador.plugin.zst.service.asset.internal;

import com.valdador.plugin.zst.dao.asset.WithdrawnAssetDao;
import com.valdador.plugin.zst.model.asset.WithdrawnAsset;
import com.valdador.plugin.zst.service.asset.WithdrawnAssetService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WithdrawnAssetServiceImpl extends BaseServiceImpl<WithdrawnAsset, Long, WithdrawnAssetDao> implements WithdrawnAssetService {

	
	private static final Logger logger = Logger.getLogger(WithdrawnAssetServiceImpl.class);
	
	/**
	 * Stores the injected DAO in the field inherited from BaseServiceImpl.
	 */
	@Autowired
	public void setDao(WithdrawnAssetDao dao){
		this.dao = dao;
	}
	
}
