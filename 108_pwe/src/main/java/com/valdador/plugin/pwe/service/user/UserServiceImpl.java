/*
 * Serves one page of users that match a free-text query, plus the total number of matches. The
 * criteria is filtered once in applyQuery, counted, then reset and reused to fetch the page. The
 * resulting entities are mapped to DTOs.
 */
package com.valdador.plugin.pwe.service.user;

import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.user.UserDto;
import com.valdador.plugin.pwe.web.support.dto.user.builder.UserDtoBuilder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.util.SpringContext;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {

	@Autowired
	private UserDtoBuilder userDtoBuilder;

	@Override
	public PageResult<UserDto> get(String query, int offset, int limit) {
		DetachedCriteria criteria = DetachedCriteria.forClass(User.class);
		criteria = applyQuery(query, criteria);

		UserFinder userFinder = (UserFinder) SpringContext.getBean(UserFinder.class);
		long total = userFinder.count(criteria);

		// Resetting the projection and result transformer makes the reused criteria return User
		// entities rather than a count row, whatever the count step set.
		criteria.setProjection(null);
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		List<User> users = userFinder.findByCriteria(criteria, offset, limit);

		List<UserDto> dtos = userDtoBuilder.build(users);
		return new PageResult<>(dtos, total);
	}

	private DetachedCriteria applyQuery(String query, DetachedCriteria criteria) {
		// A null or whitespace-only query adds nothing, so all users are counted and paged.
		if (StringUtils.isNotBlank(query)) {
			Criterion userNameCriterion = buildIlikeCriterion("userName", query);
			Criterion firstNameCriterion = buildIlikeCriterion("firstName", query);
			Criterion lastNameCriterion = buildIlikeCriterion("lastName", query);
			// A user matches when any of user name, first name or last name contains the query,
			// ignoring case.
			criteria.add(Restrictions.disjunction().add(userNameCriterion).add(firstNameCriterion).add(lastNameCriterion));
		}
		return criteria;
	}

	private Criterion buildIlikeCriterion(String property, String value) {
		return Restrictions.ilike(property, "%" + value + "%");
	}

}
