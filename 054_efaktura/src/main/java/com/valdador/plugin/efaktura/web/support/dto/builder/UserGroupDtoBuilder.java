/*
 * Maps UserGroup objects to UserGroupDto objects that carry only name and description. The list
 * overload sends each element through the single-item build.
 */
package com.valdador.plugin.efaktura.web.support.dto.builder;

import com.valdador.plugin.efaktura.web.support.dto.UserGroupDto;
import com.valdador.pwfl.administration.user.UserGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class UserGroupDtoBuilder {

	/**
	 * Null or empty input returns a new empty list, never null.
	 */
	public List<UserGroupDto> build(List<UserGroup> groups) {
		List<UserGroupDto> dtos = new ArrayList<UserGroupDto>();
		if (CollectionUtils.isNotEmpty(groups)) {
			for (UserGroup group : groups) {
				dtos.add(build(group));
			}
		}
		return dtos;
	}

	public UserGroupDto build(UserGroup group) {
		UserGroupDto dto = new UserGroupDto();
		dto.setName(group.getName());
		dto.setDescription(group.getDescription());
		return dto;
	}

}
