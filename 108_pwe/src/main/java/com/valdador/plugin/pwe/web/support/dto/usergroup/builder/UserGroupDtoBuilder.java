/*
 * Maps administration user groups to DTOs that carry only each group's name and description.
 */
package com.valdador.plugin.pwe.web.support.dto.usergroup.builder;

import com.valdador.plugin.pwe.web.support.dto.usergroup.UserGroupDto;
import com.valdador.pwfl.administration.user.UserGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class UserGroupDtoBuilder {

	public List<UserGroupDto> build(List<UserGroup> groups) {
		List<UserGroupDto> dtoList = new ArrayList<>();
		// A null or empty input yields an empty list rather than null; output order follows the
		// input, and a null element throws in build(UserGroup).
		if (CollectionUtils.isNotEmpty(groups)) {
			for (UserGroup group : groups) {
				dtoList.add(build(group));
			}
		}
		return dtoList;
	}

	public UserGroupDto build(UserGroup group) {
		UserGroupDto dto = new UserGroupDto();
		dto.setName(group.getName());
		dto.setDescription(group.getDescription());
		return dto;
	}
}
