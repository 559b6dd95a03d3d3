/*
 * Stores and loads FavouritesSet entities through the current Hibernate session, inside
 * Spring-managed transactions. Creating a set resolves its owner, either as the logged-in user or
 * by user name, then rejects a name that any existing set already uses before saving. Update
 * requires the set to exist before merging it. Delete ignores an id that is not found.
 */
package com.valdador.plugin.favourites.internal;

import com.valdador.plugin.favourites.FavouritesService;
import com.valdador.plugin.favourites.FavouritesSet;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.ConfigurationDtoSetsContainer;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.util.exception.ServiceException;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
@Transactional
public class FavouritesServiceImpl implements FavouritesService {

	@Autowired
	private SessionFactory sessionFactory;
	@Autowired
	private UserHelper userHelper;
	@Autowired
	private UserService userService;

	private Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	@Override
	public List<FavouritesSet> getAll() {
		Criteria criteria = getSession().createCriteria(FavouritesSet.class);
		// DISTINCT_ROOT_ENTITY removes duplicate root rows that joined collections can produce.
		criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		return criteria.list();
	}

	@Override
	public FavouritesSet getFavourites(Long id) {
		// Session.get returns null when no row has this id.
		return (FavouritesSet) getSession().get(FavouritesSet.class, id);
	}

	@Override
	@Transactional(readOnly = true)
	public Collection<FavouritesSet> getUserFavourites(User user) {
		Assert.notNull(user, "User must not be null");
		Criteria criteria = getSession().createCriteria(FavouritesSet.class);
		criteria.add(Restrictions.eq("user", user));
		@SuppressWarnings("unchecked")
		List<FavouritesSet> results = criteria.list();
		// The HashSet drops entries that are equal under FavouritesSet's equals.
		return new HashSet<FavouritesSet>(results);
	}
	
	@Override
	public FavouritesSet createFavouritesSet(String name, String description) {
		User owner = userHelper.getUser();
		return createFavouritesSet(owner, name, description);
	}
	
	@Override
	public FavouritesSet createFavouritesSet(String userName, String name, String description) {
		User user = userService.getUser(userName);
		if(user == null) {
			// The unknown user name is put into the message.
			throw new IllegalStateException("User with username [" + userName + "] not found");
		}
		return createFavouritesSet(user, name, description);
	}
	
	private FavouritesSet createFavouritesSet(User user, String name, String description) {
		// hasText also rejects empty and whitespace-only names, not only null.
		Assert.hasText(name, "Name must not be null");
		
		Criteria criteria = getSession().createCriteria(FavouritesSet.class);
		// Uniqueness is checked across all sets, not per owner, so two users cannot each have a
		// set named "Work".
		criteria.add(Restrictions.eq("name", name));
		if(!criteria.list().isEmpty()) {
			Translator translator = Translators.get(ConfigurationDtoSetsContainer.class);
			throw new ServiceException(translator.getMessage("favourites.set.name.exception"));
		}
		
		FavouritesSet set = new FavouritesSet(name, description, user);
		getSession().save(set);
		return set;
	}

	@Override
	public void updateFavourites(FavouritesSet favouritesSet) {
		Assert.notNull(favouritesSet, "Updated set must not be null");
		Assert.notNull(favouritesSet.getId(), "Updated set id must not be null");
		
		Session session = getSession();
		
		// This is loaded only to confirm the id exists. The caller's object is then merged, so its
		// state is copied onto the persistent instance while the argument itself stays detached.
		FavouritesSet entity = (FavouritesSet) session.get(FavouritesSet.class, favouritesSet.getId());
		
		if(entity == null) {
			throw new IllegalStateException("Favourite set with id [" + favouritesSet.getId() + "] not found");
		}
		
		session.merge(favouritesSet);
	}
	
	@Override
	public void deleteFavourites(Long id) {
		Assert.notNull(id, "Id must not be null");
		Session session = getSession();
		FavouritesSet set = (FavouritesSet) session.get(FavouritesSet.class, id);
		// A missing id is a silent no-op.
		if (set != null) {
			session.delete(set);
		}
	}

}
