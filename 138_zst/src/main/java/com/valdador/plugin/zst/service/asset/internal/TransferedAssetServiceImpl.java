/*
 * Spring service giving TransferedAsset records the generic operations of BaseServiceImpl, backed
 * by the TransferedAssetDao it receives through setDao.
 */
package com.valdador.plugin.zst.service.asset.internal;

import com.valdador.plugin.zst.dao.asset.TransferedAssetDao;
import com.valdador.plugin.zst.model.asset.TransferedAsset;
import com.valdador.plugin.zst.service.asset.TransferedAssetService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferedAssetServiceImpl extends BaseServiceImpl<TransferedAsset, Long, TransferedAssetDao> implements TransferedAssetService {

	
	private static final Logger logger = Logger.getLogger(TransferedAssetServiceImpl.class);
	
	/**
	 * Stores the injected DAO in the field inherited from BaseServiceImpl.
	 */
	@Autowired
	public void setDao(TransferedAssetDao dao){
		this.dao = dao;
	}
	
}
