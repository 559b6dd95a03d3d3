/*
 * Spring service for SoldClothes records, giving the BaseServiceImpl operations typed to that
 * entity and its DAO.
 */
package com.valdador.plugin.zst.service.clothes.internal;

import com.valdador.plugin.zst.dao.clothes.SoldClothesDao;
import com.valdador.plugin.zst.model.clothes.SoldClothes;
import com.valdador.plugin.zst.service.clothes.SoldClothesService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SoldClothesServiceImpl extends BaseServiceImpl<SoldClothes, Long, SoldClothesDao>
	implements SoldClothesService {
	
	private static final Logger logger  = Logger.getLogger(SoldClothesServiceImpl.class);
	
	/**
	 * Spring injects the DAO here, and the setter stores it in the inherited dao field.
	 */
	@Autowired
	public void setDao(SoldClothesDao dao) {
		this.dao = dao;
	}
}
