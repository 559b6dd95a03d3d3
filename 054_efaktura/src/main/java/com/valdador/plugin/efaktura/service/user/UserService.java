/*
 * Searches the server's users for one page of results. It builds a Hibernate criteria, counts the
 * matches, then fetches the page with the same criteria and copies the names into DTOs.
 */
package com.valdador.plugin.efaktura.service.user;

import com.valdador.plugin.efaktura.util.PageResult;
import com.valdador.plugin.efaktura.web.support.dto.UserDto;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.util.SpringContext;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/**
 * Finds the server's users for the permission screen.
 */
@Service
public class UserService {

	/**
	 * One page of users whose user name, first or last name contains the query (any case), with
	 * the number of all matches.
	 */
	public PageResult<UserDto> get(String query, int offset, int limit) {
		DetachedCriteria criteria = DetachedCriteria.forClass(User.class);
		// A blank or null query adds no restriction, so every user matches. Otherwise the query is
		// wrapped in % for a contains match, e.g. "kow" matches "Kowalski" in any of the three
		// fields.
		if (StringUtils.isNotBlank(query)) {
			criteria.add(Restrictions.disjunction()
					.add(Restrictions.ilike("userName", "%" + query + "%"))
					.add(Restrictions.ilike("firstName", "%" + query + "%"))
					.add(Restrictions.ilike("lastName", "%" + query + "%")));
		}
		UserFinder userFinder = SpringContext.getBean(UserFinder.class);
		long total = userFinder.count(criteria);
		// The same criteria object is reused after counting, so it is reset here to return whole
		// User rows rather than any projection the count set.
		criteria.setProjection(null);
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		List<User> users = userFinder.findByCriteria(criteria, offset, limit);
		List<UserDto> dtos = users.stream().map(this::build).collect(Collectors.toList());
		return new PageResult<>(dtos, total);
	}

	/**
	 * Copies only the user name, first name and last name.
	 */
	private UserDto build(User user) {
		UserDto dto = new UserDto();
		dto.setUserName(user.getUserName());
		dto.setFirstName(user.getFirstName());
		dto.setLastName(user.getLastName());
		return dto;
	}
}
