/*
 * Spring service for WithdrawnClothes records; ClothesServiceImpl reads and updates withdrawals
 * through it when restoring an item.
 */
package com.valdador.plugin.zst.service.clothes.internal;

import com.valdador.plugin.zst.dao.clothes.WithdrawnClothesDao;
import com.valdador.plugin.zst.model.clothes.WithdrawnClothes;
import com.valdador.plugin.zst.service.clothes.WithdrawnClothesService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WithdrawnClothesServiceImpl extends BaseServiceImpl<WithdrawnClothes, Long, WithdrawnClothesDao>
	implements WithdrawnClothesService {
	
	private static final Logger logger  = Logger.getLogger(WithdrawnClothesServiceImpl.class);
	
	/**
	 * Spring injects the DAO here, and the setter stores it in the inherited dao field.
	 */
	@Autowired
	public void setDao(WithdrawnClothesDao dao) {
		this.dao = dao;
	}
}
