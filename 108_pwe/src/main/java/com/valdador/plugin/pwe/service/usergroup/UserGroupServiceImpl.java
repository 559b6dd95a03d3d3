/*
 * Serves one page of user groups whose name or description contains a query, with the total number
 * of matches. applyQuery filters the criteria, which is counted and then reset and reused for the
 * page fetch. The groups are then mapped to DTOs.
 */
package com.valdador.plugin.pwe.service.usergroup;

import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.usergroup.UserGroupDto;
import com.valdador.plugin.pwe.web.support.dto.usergroup.builder.UserGroupDtoBuilder;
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

@Service
public class UserGroupServiceImpl implements UserGroupService {

	@Autowired
	private UserGroupDtoBuilder userGroupDtoBuilder;

	@Override
	public PageResult<UserGroupDto> get(String query, int offset, int limit) {

		DetachedCriteria criteria = DetachedCriteria.forClass(UserGroup.class);
		criteria = applyQuery(query, criteria);
		
		UserGroupFinder userGroupFinder = (UserGroupFinder) SpringContext.getBean(UserGroupFinder.class);
		long total = userGroupFinder.count(criteria);

		// Clearing the projection and restoring ROOT_ENTITY lets the same criteria return
		// UserGroup entities after it was used for the count.
		criteria.setProjection(null);
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		List<UserGroup> groups = userGroupFinder.findByCriteria(criteria, offset, limit);
		List<UserGroupDto> dtos = userGroupDtoBuilder.build(groups);
		return new PageResult<>(dtos, total);
	}

	private DetachedCriteria applyQuery(String query, DetachedCriteria criteria) {
		// A blank or null query leaves the criteria unfiltered. Otherwise the query is wrapped in
		// % on both sides for a case-insensitive substring match.
		if (StringUtils.isNotBlank(query)) {
			criteria.add(
					Restrictions.or(
							Restrictions.ilike("name", "%" + query + "%"),
							Restrictions.ilike("description", "%" + query + "%")));
		}
		return criteria;
	}

}
