package com.valdador.plugin.pwe.web.support.dto.user.builder;

import com.valdador.plugin.pwe.web.support.dto.user.UserDto;
import com.valdador.pwfl.administration.user.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class UserDtoBuilderImpl implements UserDtoBuilder {

	/**
	 * Null or empty input gives an empty mutable list, never null. Otherwise there is one DTO per
	 * user, in input order.
	 */
	@Override
	public List<UserDto> build(final List<User> users) {
		final List<UserDto> dtos = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(users)) {
			for (final User user : users) {
				dtos.add(build(user));
			}
		}
		return dtos;
	}

	@Override
	public UserDto build(final User user) {
		final UserDto userDto = new UserDto();
		userDto.setUserName(user.getUserName());
		userDto.setFirstName(user.getFirstName());
		userDto.setLastName(user.getLastName());
		return userDto;
	}

}
