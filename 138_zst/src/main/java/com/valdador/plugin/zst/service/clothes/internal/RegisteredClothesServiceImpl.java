/*
 * Spring service for RegisteredClothes records, which ClothesServiceImpl saves when a new item is
 * added; its behaviour is inherited from BaseServiceImpl.
 */
package com.valdador.plugin.zst.service.clothes.internal;

import com.valdador.plugin.zst.dao.clothes.RegisteredClothesDao;
import com.valdador.plugin.zst.model.clothes.RegisteredClothes;
import com.valdador.plugin.zst.service.clothes.RegisteredClothesService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisteredClothesServiceImpl extends BaseServiceImpl<RegisteredClothes, Long, RegisteredClothesDao>
	implements RegisteredClothesService {
	
	private static final Logger logger  = Logger.getLogger(RegisteredClothesServiceImpl.class);
	
	/**
	 * Spring injects the DAO here, and the setter stores it in the inherited dao field.
	 */
	@Autowired
	public void setDao(RegisteredClothesDao dao) {
		this.dao = dao;
	}
}
