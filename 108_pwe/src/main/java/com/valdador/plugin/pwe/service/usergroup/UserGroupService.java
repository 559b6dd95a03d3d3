/*
 * Returns one page of user groups as DTOs together with the total number of matches. When a query
 * is given, groups are filtered by a case-insensitive substring match on name or description. The
 * same criteria object is first counted through the UserGroupFinder, which is looked up from the
 * Spring context. It is then reset to return entities and fetched for the requested offset and
 * limit.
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
public class UserGroupService {

	@Autowired
	private UserGroupDtoBuilder userGroupDtoBuilder;
	
	public PageResult<UserGroupDto> get(String query, int offset, int limit) {
		final DetachedCriteria criteria = DetachedCriteria.forClass(UserGroup.class);
		// applyQuery changes and returns the same object, so criteria and
		// criteriaWithFilteredQuery are one instance and the filter applies to both the count and
		// the page.
		final DetachedCriteria criteriaWithFilteredQuery = applyQuery(query, criteria);
		final UserGroupFinder userGroupFinder = (UserGroupFinder) SpringContext.getBean(UserGroupFinder.class);
		final long total = userGroupFinder.count(criteriaWithFilteredQuery);
		// Clearing the projection and restoring ROOT_ENTITY on the shared criteria ensures
		// findByCriteria returns UserGroup entities, so no projection left over from counting can
		// change the page query.
		criteria.setProjection(null);
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		final List<UserGroup> userGroupAllsubstitutions = userGroupFinder.findByCriteria(criteria, offset, limit);
		final List<UserGroupDto> userGroupForSubstitutionDtoList = userGroupDtoBuilder.build(userGroupAllsubstitutions);
		return new PageResult<>(userGroupForSubstitutionDtoList, total);
	}
	
	private DetachedCriteria applyQuery(String query, DetachedCriteria criteria) {
		// A null or blank query adds no restriction, so every group matches; for example, the
		// query "adm" becomes the pattern %adm% for both name and description.
		if (StringUtils.isNotBlank(query)) {
			criteria.add(Restrictions.or(
					Restrictions.ilike("name", "%" + query + "%"),
		        	Restrictions.ilike("description", "%" + query +  "%")
			));
		}
		return criteria;
	}
}
