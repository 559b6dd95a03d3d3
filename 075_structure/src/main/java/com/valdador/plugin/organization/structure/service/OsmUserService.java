/*
 * Declares the user operations used by the structure import: indexing all users by a chosen key,
 * copying source values onto a user, and finding or creating a position for a user.
 */
package com.valdador.plugin.organization.structure.service;

import com.valdador.plugin.organization.structure.dto.DataSourceUserDto;
import com.valdador.plugin.organization.structure.enums.UserMappingKey;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.User;

import java.util.Map;
import java.util.Optional;

public interface OsmUserService {

	Map<String, User> fetchMappingValueToUserMap(UserMappingKey mappingKey);

	String updateUserData(User user, DataSourceUserDto sourceUserDto);

	Optional<Position> getUserPosition(String positionSymbol, String positionName, User user,
			Map<String, Long> positionNamesCount);

}
