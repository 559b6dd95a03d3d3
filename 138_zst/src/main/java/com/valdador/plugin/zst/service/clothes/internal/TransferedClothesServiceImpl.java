/*
 * Spring service for TransferedClothes records, giving the BaseServiceImpl operations typed to
 * that entity and its DAO.
 */
package com.valdador.plugin.zst.service.clothes.internal;

import com.valdador.plugin.zst.dao.clothes.TransferedClothesDao;
import com.valdador.plugin.zst.model.clothes.TransferedClothes;
import com.valdador.plugin.zst.service.clothes.TransferedClothesService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferedClothesServiceImpl extends BaseServiceImpl<TransferedClothes, Long, TransferedClothesDao>
	implements TransferedClothesService {
		
	private static final Logger logger  = Logger.getLogger(TransferedClothesServiceImpl.class);
	
	/**
	 * Spring injects the DAO here, and the setter stores it in the inherited dao field.
	 */
	@Autowired
	public void setDao(TransferedClothesDao dao) {
		this.dao = dao;
	}
}
