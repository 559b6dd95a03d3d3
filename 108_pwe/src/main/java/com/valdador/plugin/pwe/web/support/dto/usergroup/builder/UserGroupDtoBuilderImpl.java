/*
 * Converts user groups into DTOs that carry only each group's name and description. The list form
 * maps every group through the single-group form, keeping the input order.
 */
package com.valdador.plugin.pwe.web.support.dto.usergroup.builder;

import com.valdador.plugin.pwe.web.support.dto.usergroup.UserGroupDto;
import com.valdador.pwfl.administration.user.UserGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class UserGroupDtoBuilderImpl implements UserGroupDtoBuilder {

	@Override
	public List<UserGroupDto> build(final List<UserGroup> groups) {
		final List<UserGroupDto> dtos = new ArrayList<>();
		// A null or empty input gives an empty list rather than null, so callers can loop over the
		// result without a check.
		if (CollectionUtils.isNotEmpty(groups)) {
			for (final UserGroup userGroup : groups) {
				dtos.add(build(userGroup));
			}
		}
		return dtos;
	}

	@Override
	public UserGroupDto build(final UserGroup group) {
		final UserGroupDto userGroupDto = new UserGroupDto();
		userGroupDto.setName(group.getName());
		userGroupDto.setDescription(group.getDescription());
		return userGroupDto;
	}

}
