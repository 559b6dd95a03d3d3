package com.valdador.plugin.plusproject.core.support;

import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.criteria.CriteriaFilter;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default Service bridging base
 * functionality of getting data from Repo
 * @param <T> type : Project, Team, User etc.
 * @param <Repo> repository of entity T
 */
@Transactional
public abstract class AbstractService<T, Repo extends EditableRepo<T>> implements BaseService<T>{
	
	/**
	 * Null until the subclass's setRepo is called. Every method below depends on it.
	 */
	protected Repo repo;
	
	@Autowired
	protected SessionFactory sf;
	
	/**
	 * Repository should be set by Spring autowiring using <code>@Autowired</code>
	 * annotation on subclass:<pre>
	 * 	@Autowired void setRepo(FooRepo repo) {
	 * 		this.repo = repo;
	 *  }
	 * </pre>
	 */
	protected abstract void setRepo(Repo repo);
	
	private Repo getRepo() {
		return repo;
	}
	
	@Override
	public  CountedResult<T> findByCriteriaFilters(List<CriteriaFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
		// Start and limit are not passed on. The repo gets null for both, so all matching rows
		// come back.
		return getRepo().findByCriteriaFilters(filters, sorters, null, null);
	}

	@Override
	public List<T> findByCriteria(DetachedCriteria dc) {
		return getRepo().findByCriteria(dc);
	}

	@Override
	public T get(Long id) {
		return getRepo().get(id);
	}

	@Override
	public T get(Long id, String... joins) {
		return getRepo().get(id, joins);
	}

	@Override
	public void deleteAll() {
		getRepo().deleteAll();
	}

	@Override
	public List<T> getAll(String... joins) {
		return getRepo().getAll(joins);
	}


	@Override
	public T load(Long id) {
		return getRepo().load(id);
	}
}
