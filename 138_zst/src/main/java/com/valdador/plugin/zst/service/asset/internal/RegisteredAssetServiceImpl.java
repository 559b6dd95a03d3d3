/*
 * Spring service giving RegisteredAsset records the generic operations of BaseServiceImpl;
 * AssetServiceImpl uses it to save the record written when a new asset is added.
 */
package com.valdador.plugin.zst.service.asset.internal;

import com.valdador.plugin.zst.dao.asset.RegisteredAssetDao;
import com.valdador.plugin.zst.model.asset.RegisteredAsset;
import com.valdador.plugin.zst.service.asset.RegisteredAssetService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisteredAssetServiceImpl extends BaseServiceImpl<RegisteredAsset, Long, RegisteredAssetDao> implements RegisteredAssetService {

	
	private static final Logger logger = Logger.getLogger(RegisteredAssetServiceImpl.class);
	
	/**
	 * Stores the injected DAO in the field inherited from BaseServiceImpl.
	 */
	@Autowired
	public void setDao(RegisteredAssetDao dao){
		this.dao = dao;
	}
	
}
