/*
 * Looks up user groups by name and turns each match into a GroupSnapshot, running one criteria
 * query through the injected finder.
 */
package com.valdador.plugin.multitenancy.synchronization.groups;

import com.google.common.collect.Lists;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GroupBuilder {
	@Autowired
	private UserGroupFinder gf;

	/**
	 * A null or empty name set skips the query and returns an empty list; names that match no
	 * group are simply absent, so the result can be shorter than the input.
	 */
	public List<GroupSnapshot> buildForNames(Set<String> groupsName) {
		List<GroupSnapshot> groups = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(groupsName)) {
			DetachedCriteria dc = DetachedCriteria.forClass(UserGroup.class);
			// Restricts the query to groups whose name property is one of the given names.
			dc.add(Restrictions.in("name", groupsName));
			List<UserGroup> userGroups = gf.findByCriteria(dc);
			for (UserGroup userGroup : userGroups) {
				groups.add(GroupSnapshot.fromUserGroup(userGroup));
			}
		}
		return groups;
	}
}
