/*
 * Indexes users by a configurable key, copies values from a source DTO onto an existing user, and
 * resolves the position a user should hold. Position lookup has three stages: first the user's own
 * positions by symbol, then by name (only when no symbol is given), and last a global
 * find-or-create through OsmStructureService.getPosition. That last stage shares the caller's name
 * counter map. Checked failures in it are logged and become an empty result instead of
 * propagating.
 */
package com.valdador.plugin.organization.structure.service;

import com.valdador.plugin.organization.structure.dto.DataSourceUserDto;
import com.valdador.plugin.organization.structure.enums.UserMappingKey;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.exception.PositionAlreadyExistException;
import com.valdador.pwfl.administration.structure.exception.PositionNotFoundException;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.util.exception.EmptyPropertyException;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OsmUserServiceImpl implements OsmUserService {
	private static final Logger log = LoggerFactory.getLogger(OsmUserServiceImpl.class);

	@Autowired
	private UserFinder userFinder;
	@Autowired
	private UserService userService;
	@Autowired
	private OsmStructureService osmStructureService;

	@Override
	public Map<String, User> fetchMappingValueToUserMap(UserMappingKey mappingKey) {
		List<User> users = userFinder.getAll("positions.organizationalUnit", "positions", "groups");

		// Each branch first drops users whose value for the chosen key is blank, so those users
		// never appear in the returned map.
		switch (mappingKey) {
		case USER_NAME:
			// Collectors.toMap throws IllegalStateException when two users share a key value, so a
			// duplicate user name, number or e-mail aborts the whole call instead of picking one
			// user.
			return users.stream().filter(user -> StringUtils.isNotBlank(user.getUserName()))
					.collect(Collectors.toMap(User::getUserName, user -> user));

		case USER_NUMBER:
			return users.stream().filter(user -> StringUtils.isNotBlank(user.getNumber()))
					.collect(Collectors.toMap(User::getNumber, user -> user));

		case USER_EMAIL:
			return users.stream().filter(user -> StringUtils.isNotBlank(user.getEmail()))
					.collect(Collectors.toMap(User::getEmail, user -> user));

		// Reached for any UserMappingKey constant other than the three handled above; the caller
		// gets an unchecked exception.
		default:
			throw new RuntimeException("Invalid mapping key: " + mappingKey);
		}
	}

	@Override
	public String updateUserData(User user, DataSourceUserDto dsUserDto) {

		// Text fields are copied only when the source value is non-blank, so empty source cells
		// never erase existing data. The two Boolean flags below are copied whenever they are
		// non-null, so an explicit false does overwrite.
		if (StringUtils.isNotBlank(dsUserDto.getUserFirstName())) {
			log.info("Update firstName: " + dsUserDto.getUserFirstName());
			user.setFirstName(dsUserDto.getUserFirstName());
		}

		if (StringUtils.isNotBlank(dsUserDto.getUserLastName())) {
			log.info("Update LastName: " + dsUserDto.getUserLastName());
			user.setLastName(dsUserDto.getUserLastName());
		}

		if (StringUtils.isNotBlank(dsUserDto.getUserNumber())) {
			log.info("Update number: " + dsUserDto.getUserNumber());
			user.setNumber(dsUserDto.getUserNumber());
		}

		if (StringUtils.isNotBlank(dsUserDto.getUserEmail())) {
			log.info("Update email: " + dsUserDto.getUserEmail());
			user.setEmail(dsUserDto.getUserEmail());
		}

		if (dsUserDto.getIsAnonymousUser() != null) {
			log.info("Update is anonymous user: " + dsUserDto.getIsAnonymousUser());
			user.setAnonymous(dsUserDto.getIsAnonymousUser());
		}

		if (dsUserDto.getSsoLoginOnly() != null) {
			log.info("Update only SSO login: " + dsUserDto.getSsoLoginOnly());
			user.setOnlySsoLogin(dsUserDto.getSsoLoginOnly());
		}

		// The user is saved once after all assignments, even when the DTO carried nothing to
		// change.
		userService.updateUser(user);

		return "Updated user: " + user.getUserName();
	}

	@Override
	public Optional<Position> getUserPosition(String symbol, String name, User user, Map<String, Long> namesCount) {
		// A symbol match among the user's own positions wins: that position is kept and only
		// renamed, and updatePositionName ignores a blank name.
		Optional<Position> position = getUserPositionBySymbol(symbol, user);

		if (position.isPresent()) {
			osmStructureService.updatePositionName(name, position.get());
			return position;
		}

		// Name matching runs only when no symbol was given. A symbol the user doesn't hold goes
		// straight to the global find-or-create.
		if (StringUtils.isBlank(symbol)) {
			position = getUserPositionByName(name, user);
		}

		if (!position.isPresent()) {
			position = createNewUserPosition(symbol, name, user, namesCount);
		}

		return position;
	}

	private Optional<Position> getUserPositionByName(String name, User user) {
		// Returns the first of the user's positions whose name equals the given one exactly
		// (case-sensitive).
		return user.getPositions().stream().filter(position -> position.getName().equals(name)).findFirst();
	}

	private Optional<Position> getUserPositionBySymbol(String symbol, User user) {
		return user.getPositions().stream().filter(position -> position.getSymbol().equals(symbol)).findFirst();
	}

	private Optional<Position> createNewUserPosition(String symbol, String name, User user,
			Map<String, Long> namesCount) {
		Optional<Position> positionOptional = Optional.empty();
		try {

			// The shared namesCount map carries generated numbers across calls. For example, two
			// users with position name "Sales Manager" and no symbol get the symbols SM-1 and then
			// SM-2.
			positionOptional = osmStructureService.getPosition(name, symbol, namesCount);
			// Only the in-memory position gets the user here; no save call follows in this method.
			positionOptional.ifPresent(position -> position.setUser(user));

		} catch (EmptyPropertyException | PositionAlreadyExistException | PositionNotFoundException e) {
			log.error("Error get Position. positionName: " + name + " , positionSymbol: " + symbol, e);
		}

		return positionOptional;
	}
}
