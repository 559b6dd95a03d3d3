/*
 * Service contract for teams: creating, renaming and deleting them, adding and removing members,
 * paged user searches inside or outside a team, and lookups by name, member or filter. The
 * Hibernate implementation runs every method in a transaction and checks each new team's name
 * before saving it.
 */
package com.valdador.plugin.plusproject.core.user;

import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.support.BaseService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.util.List;

public interface TeamService extends BaseService<Team> {

	Team createTeam(Team team);

	public void addUsers(final Long teamId, List<Long> userIds);

	CountedResult<User> getUsersFromTeam(final Long teamId, final String query,
			final SortDirection dirEnum, final Integer start, final Integer limit);

	@Override
	public void deleteAll();

	Team changeTeam(final Long teamId, final String name,
			final String description);

	void removeUsers(final Long teamId, final List<Long> userIds);

	CountedResult<User> getUsersNotFromTeam(final Long teamId, final String query,
			final SortDirection dirEnum, final Integer start, final Integer limit);

	void deleteTeam(final Long teamId);


	/**
	 * The first string filters teams by name and the second by a member's last name; either may be
	 * blank.
	 */
	CountedResult<Team> find(final String query, final String query1, final Sorter sort, final Integer start , final Integer limit);

	List<Team> getTeamsForUser(final Long userId);

	void deleteTeams(final List<Long> teamIds);
	
	/**
	 * True when the user is a member of at least one team.
	 */
	boolean belongsToTeam(final Long userId);
	
	Team getByName(final String teamName);

}
