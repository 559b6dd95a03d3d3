/*
 * Contract for converting administration users into UserDto objects, one at a time or as a list.
 */
package com.valdador.plugin.pwe.web.support.dto.user.builder;

import com.valdador.plugin.pwe.web.support.dto.user.UserDto;
import com.valdador.pwfl.administration.user.User;

import java.util.List;

public interface UserDtoBuilder {

    public List<UserDto> build(List<User> users);

    public UserDto build(User user);
}
