/*
 * Serves one page of user groups filtered by a free-text query, together with the total number of
 * matches. The same Hibernate criteria is counted first and then reused for the page fetch, so the
 * filter is built once and both numbers agree. The entities are then mapped to DTOs.
 */
package com.valdador.plugin.efaktura.service.usergroup;

import com.valdador.plugin.efaktura.util.PageResult;
import com.valdador.plugin.efaktura.web.support.dto.UserGroupDto;
import com.valdador.plugin.efaktura.web.support.dto.builder.UserGroupDtoBuilder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.util.SpringContext;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Finds the server's user groups for the permission screen.
 */
@Service
public class UserGroupService {

	@Autowired
	private UserGroupDtoBuilder userGroupDtoBuilder;

	/**
	 * One page of groups whose name or description contains the query (any case), with the number
	 * of all matches.
	 */
	public PageResult<UserGroupDto> get(String query, int offset, int limit) {
		DetachedCriteria criteria = DetachedCriteria.forClass(UserGroup.class);
		// A null or blank query adds no restriction, so every group is counted and paged.
		if (StringUtils.isNotBlank(query)) {
			criteria.add(Restrictions.or(
					Restrictions.ilike("name", "%" + query + "%"),
					Restrictions.ilike("description", "%" + query + "%")));
		}
		UserGroupFinder userGroupFinder = SpringContext.getBean(UserGroupFinder.class);
		long total = userGroupFinder.count(criteria);
		// Resetting the projection and result transformer lets the reused criteria return
		// UserGroup entities rather than a count row, whatever the count step set.
		criteria.setProjection(null);
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		List<UserGroup> groups = userGroupFinder.findByCriteria(criteria, offset, limit);
		return new PageResult<>(userGroupDtoBuilder.build(groups), total);
	}
}
