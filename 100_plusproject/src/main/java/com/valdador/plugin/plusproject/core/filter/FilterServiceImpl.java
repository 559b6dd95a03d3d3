/*
 * Manages saved Filter records on top of FilterRepo, and the class-level annotation runs each
 * public method in a transaction. Create and update share one path: the owner is filled from the
 * logged-in user when absent, the filter is validated, and only then is it written. The lookups
 * build Hibernate criteria that use the project flag to split project filters from task filters.
 * Ownership and the standard flag then pick either personal filters or all filters visible to a
 * user, and the quick variants also require the quickFilter flag.
 */
package com.valdador.plugin.plusproject.core.filter;

import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.exception.filter.FilterContentNotSetException;
import com.valdador.plugin.plusproject.core.exception.filter.FilterContentTooLargeException;
import com.valdador.plugin.plusproject.core.exception.filter.FilterNameNotSetException;
import com.valdador.plugin.plusproject.core.exception.filter.FilterOwnerNotSetException;
import com.valdador.pwfl.administration.user.UserService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FilterServiceImpl implements FilterService {

	@Autowired
	private FilterRepo repo;

	@Autowired
	private SystemContext ctx;
	
	@Autowired
	private UserService us;
	
	@Override
	public Filter createFitler(Filter def) {
		// The owner is set before validation, so the owner check in validate only fails when the
		// logged-in user lookup yields null.
		setFilterOwner(def);
		validate(def);
		repo.save(def);
		return def;	
	}
	
	/**
	 * Fills a missing owner even for standard filters, since the check ignores the standard flag;
	 * an owner that is already set is kept.
	 */
	private void setFilterOwner(Filter def) {
		if (def.getOwner() == null) {
			def.setOwner(us.getUser(ctx.getLoggedUser(), new String[0]));
		}
	}

	private void validate(Filter def) {
		if (StringUtils.isBlank(def.getName())) {
			throw new FilterNameNotSetException();
		}
		if (StringUtils.isBlank(def.getContent())) {
			throw new FilterContentNotSetException();
		}
		// Content of 8001 characters is rejected and 8000 is accepted; the blank check above
		// ensures content is not null here.
		if (def.getContent().length() > 8000) {
			throw new FilterContentTooLargeException();
		}
		// Standard filters may have no owner; every other filter must have one.
		if (!def.isStandard() && def.getOwner() == null) {
			throw new FilterOwnerNotSetException();
		}
	}

	@Override
	public Filter updateFilter(Filter def) {
		setFilterOwner(def);
		validate(def);
		repo.update(def);
		return def;
	}

	@Override
	public void deleteFilter(Long id) {
		// Loads the entity by id first and passes that loaded object to the repository delete.
		repo.delete(get(id));
	}

	@Override
	public Filter get(Long id) {
		return repo.get(id);
	}

	@Override
	public List<Filter> getProjectFiltersForUser(Long userId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Filter.class);
		dc.add(Restrictions.eq("owner.id", userId));
		// Only personal filters are returned: standard ones are excluded even when this user owns
		// them.
		dc.add(Restrictions.eq("standard", false));
		dc.add(Restrictions.eq("project", true));
		List<Filter> filters = repo.findByCriteria(dc);
		return filters;
	}
	
	@Override
	public List<Filter> getAllProjectFiltersForUser(Long userId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Filter.class);
		// For user 5, a filter owned by user 7 matches only if it is standard, while one owned by
		// user 5 matches whether standard or not.
		Disjunction or = Restrictions.disjunction();
		or.add(Restrictions.eq("owner.id", userId));
		or.add(Restrictions.eq("standard", true));
		dc.add(or);
		dc.add(Restrictions.eq("project", true));
		List<Filter> filters = repo.findByCriteria(dc);
		return filters;
	}
	
	@Override
	public List<Filter> getAllTaskFiltersForUser(Long userId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Filter.class);
		Disjunction or = Restrictions.disjunction();
		or.add(Restrictions.eq("owner.id", userId));
		or.add(Restrictions.eq("standard", true));
		dc.add(or);
		dc.add(Restrictions.eq("project", false));
		List<Filter> filters = repo.findByCriteria(dc);
		return filters;
	}
	
	@Override
	public List<Filter> getTaskFiltersForUser(Long userId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Filter.class);
		dc.add(Restrictions.eq("owner.id", userId));
		dc.add(Restrictions.eq("standard", false));
		dc.add(Restrictions.eq("project", false));
		List<Filter> filters = repo.findByCriteria(dc);
		return filters;
	}

	@Override
	public void deleteAll() {
		repo.deleteAll();
	}

	@Override
	public void deleteStandardFilters() {
		DetachedCriteria dc = DetachedCriteria.forClass(Filter.class);
		dc.add(Restrictions.eq("standard", true));
		// Loads every standard filter, then deletes that whole list in one repository call.
		repo.deleteAll(repo.findByCriteria(dc));
	}

	@Override
	public List<Filter> getProjectQuickFiltersForUser(Long userId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Filter.class);
		Disjunction or = Restrictions.disjunction();
		or.add(Restrictions.eq("owner.id", userId));
		or.add(Restrictions.eq("standard", true));
		dc.add(or);
		dc.add(Restrictions.eq("quickFilter", true));
		dc.add(Restrictions.eq("project", true));
		List<Filter> filters = repo.findByCriteria(dc);
		return filters;
	}

	@Override
	public List<Filter> getTaskQuickFiltersForUser(Long userId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Filter.class);
		Disjunction or = Restrictions.disjunction();
		or.add(Restrictions.eq("owner.id", userId));
		or.add(Restrictions.eq("standard", true));
		dc.add(or);
		dc.add(Restrictions.eq("quickFilter", true));
		dc.add(Restrictions.eq("project", false));
		List<Filter> filters = repo.findByCriteria(dc);
		return filters;
	}

}
