package com.valdador.plugin.plusproject.core.support;

import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.criteria.CriteriaFilter;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

/**
 * Default Service bridging base
 * functionality of getting data from Repo
 * @param <T> type : Project, Team, User etc.
 */
public interface BaseService<T> {
	
	/**
	 * Start and limit may be null.
	 */
	public CountedResult<T> findByCriteriaFilters(List<CriteriaFilter> filters, List<Sorter> sorters, Integer start, Integer limit);

	T get(Long id);
	
	T get(Long id, String... joins);

	List<T> findByCriteria(DetachedCriteria dc);
	
	void deleteAll();
	
	List<T> getAll(String... joins);
	
	/**
	 * Unlike get, this may return a proxy for a row that does not exist.
	 */
	T load(Long id);
}
