/*
 * Service contract for City entities keyed by Long, adding lookup by symbol.
 */
package com.valdador.plugin.zst.service;

import com.valdador.plugin.zst.dao.CityDao;
import com.valdador.plugin.zst.model.City;

public interface CityService extends BaseService<City, Long, CityDao> {
    public City getBySymbol(String symbol);
}
