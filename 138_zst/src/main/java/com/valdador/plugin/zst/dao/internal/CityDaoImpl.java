package com.valdador.plugin.zst.dao.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.CityDao;
import com.valdador.plugin.zst.model.City;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for City entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class CityDaoImpl extends BaseDaoImpl<City, Long> implements CityDao {
}
