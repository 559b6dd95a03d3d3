/*
 * Puts an in-memory Guava loading cache in front of ServiceGUS searches. The class acts as its own
 * CacheLoader: a cache miss calls load, which queries the service and throws when no record comes
 * back. In that case nothing is stored for the key and searchData returns null, so failed lookups
 * are retried on the next call.
 */
package com.valdador.plugin.gus.service.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdador.plugin.gus.data.EconomicData;
import com.valdador.plugin.gus.data.SearchData;
import com.valdador.plugin.gus.exception.NotFindingDataException;
import com.valdador.plugin.gus.service.ServiceGUS;
import com.valdador.plugin.gus.type.SearchType;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceGUSDataCacheImpl  extends CacheLoader<SearchData, EconomicData> implements ServiceGUSDataCache{

	private static final Logger log = LoggerFactory.getLogger(ServiceGUSDataCacheImpl.class);
	
	@Autowired
	ServiceGUS serviceGUS;
		
    /**
     * 6 * 8 * 1000 * 3 = 144,000 entries at most, each expiring 24 hours after it is written.
     */
    private final LoadingCache<SearchData, EconomicData> empCache = CacheBuilder.newBuilder()
            .maximumSize(6 * 8 * 1000 * 3)
            .expireAfterWrite(24, TimeUnit.HOURS)
            .build(this);	
 	
	@Override
	public EconomicData load(SearchData searchData) throws NotFindingDataException {		
		log.debug("Search online");
		EconomicData result = null;
		try {
			result = serviceGUS.searchData(searchData.getValue(), searchData.getType());
		} catch (Exception e) {
			new RuntimeException();
		}
		if(result == null){
			throw new NotFindingDataException();
		}
		return result;
	}

	@Override
	public EconomicData searchData(String value,SearchType searchType) {
		log.debug("Try get data from cache for: value="+value+" SearcheType:"+searchType.toString());
		
		SearchData searchData = new SearchData(value,searchType);
		try {
			return this.empCache.get(searchData);
		} catch (ExecutionException e) {
			log.error("Dont save to cache", e);
		}
		return null;
	}
}
