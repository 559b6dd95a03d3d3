/*
 * Spring service for RestoredClothes records, which ClothesServiceImpl saves when an accepted
 * restore returns a withdrawn item to use.
 */
package com.valdador.plugin.zst.service.clothes.internal;

import com.valdador.plugin.zst.dao.clothes.RestoredClothesDao;
import com.valdador.plugin.zst.model.clothes.RestoredClothes;
import com.valdador.plugin.zst.service.clothes.RestoredClothesService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RestoredClothesServiceImpl extends BaseServiceImpl<RestoredClothes, Long, RestoredClothesDao>
	implements RestoredClothesService {
	
	private static final Logger logger  = Logger.getLogger(RestoredClothesServiceImpl.class);
	
	/**
	 * Spring injects the DAO here, and the setter stores it in the inherited dao field.
	 */
	@Autowired
	public void setDao(RestoredClothesDao dao) {
		this.dao = dao;
	}
}
