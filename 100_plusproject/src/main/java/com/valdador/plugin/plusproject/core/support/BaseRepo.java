/*
 * Read-side repository contract for entity T, keyed by Long ids. String join names ask for
 * associations to be fetched with the entity. The contract also covers criteria queries with
 * optional start and limit, and a CountedResult that pairs the returned rows with a total.
 */
package com.valdador.plugin.plusproject.core.support;

import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.criteria.CriteriaFilter;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface BaseRepo<T> {

	T get(Long id);

	T load(Long id);

	T get(Long id, String... joins);
	
	T getByField(String field, Object value, String... joins);

	public CountedResult<T> findByCriteriaFilters(
			List<CriteriaFilter> filters, List<Sorter> sorters, Integer start,
			Integer limit);

	public List<T> findByCriteria(DetachedCriteria dc);

	List<T> findByCriteria(DetachedCriteria dc, Integer start, Integer limit);

	List<T> getAll(String... joins);

	/**
	 * The total is meant to count all matches of dc, while start and limit bound only the returned
	 * data.
	 */
	CountedResult<T> getCountedResult(DetachedCriteria dc, Sorter sort, Integer start, Integer limit);

}
