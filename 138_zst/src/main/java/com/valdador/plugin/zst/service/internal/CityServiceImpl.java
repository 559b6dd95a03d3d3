/*
 * City service that refuses to save or update a city when a row already has the same name, code,
 * street and number, throwing a ReadableException before the DAO is reached. It also looks up a
 * city by symbol. Both lookups go through findOne, so only the first match is used and no match
 * gives null.
 */
package com.valdador.plugin.zst.service.internal;

import com.valdador.plugin.zst.dao.CityDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.City;
import com.valdador.plugin.zst.service.CityService;

import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CityServiceImpl extends BaseServiceImpl<City, Long, CityDao>
		implements CityService {

	private static final Logger logger = Logger.getLogger(CityServiceImpl.class);

	@Autowired
	public void setDao(CityDao dao) {
		this.dao = dao;
	}

	@Override
	@Transactional
	public void update(City obj) {
		checkDuplicate(obj);
		super.update(obj);
	}

	@Override
	@Transactional
	public Long save(City obj) {
		checkDuplicate(obj);
		return super.save(obj);
	}

	/**
	 * All four fields must be equal for a duplicate; a city differing in any one of them passes.
	 */
	private void checkDuplicate(City obj) {
		DetachedCriteria dc = DetachedCriteria.forClass(City.class);
		dc.add(Restrictions.eq("name", obj.getName()));
		dc.add(Restrictions.eq("code", obj.getCode()));
		dc.add(Restrictions.eq("street", obj.getStreet()));
		dc.add(Restrictions.eq("number", obj.getNumber()));
		City c = findOne(dc);
		if (c != null)
			throw new ReadableException(
					"Miasto o podanych danych już istnieje.");
	}

	@Override
	@Transactional
	public City getBySymbol(String symbol) {
		DetachedCriteria dc = DetachedCriteria.forClass(City.class);
		dc.add(Restrictions.eq("symbol", symbol));
		City c = findOne(dc);
		return c;
	}
}
