/*
 * Returns one page of users matching an optional search text, together with the total match count.
 * Both the count and the page come from a single Hibernate DetachedCriteria run through
 * UserFinder.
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
public class UserService {
	
	@Autowired
	private UserDtoBuilder userDtoBuilder;
	
	public PageResult<UserDto> get (String query, int offset, int limit) {
		DetachedCriteria criteria = DetachedCriteria.forClass(User.class);
		// A blank or null query leaves the criteria unrestricted, so all users are counted and
		// paged.
		criteria = applyQuery(query, criteria);
		UserFinder userFinder = SpringContext.getBean(UserFinder.class);
		long total = userFinder.count(criteria);
		// The same criteria object is reused after counting. Clearing any projection and restoring
		// root-entity results makes the page query return User rows rather than a count.
		criteria.setProjection(null);
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		List<User> users = userFinder.findByCriteria(criteria, offset, limit);
		List<UserDto> dtos = userDtoBuilder.build(users);
		return new PageResult<UserDto>(dtos, total);
	}
	
	private DetachedCriteria applyQuery (String query, DetachedCriteria criteria) {
		// For example, query "ann" matches users whose userName, firstName or lastName contains
		// "ann" in any letter case.
		if (StringUtils.isNotBlank(query)) {
			Criterion userNameCriterion = buildIlikeCriterion("userName", query);
			Criterion firstNameCriterion = buildIlikeCriterion("firstName", query);
			Criterion lastNameCriterion = buildIlikeCriterion("lastName", query);
			criteria.add(
				Restrictions.disjunction()
					.add(userNameCriterion)
					.add(firstNameCriterion)
					.add(lastNameCriterion)
			);
		}
		return criteria;
	}
	
	/**
	 * Hibernate's ilike is case-insensitive. Any % or _ inside value still acts as a wildcard,
	 * because only the surrounding % signs are added.
	 */
	private Criterion buildIlikeCriterion (String property, String value) {
		return Restrictions.ilike(property, "%" + value + "%");
	}

}
