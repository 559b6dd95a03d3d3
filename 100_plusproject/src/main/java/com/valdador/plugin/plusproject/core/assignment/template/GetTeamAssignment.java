/*
 * Plugs teams into the assignment query: permission rows are joined to pm_mpp_team on team_id and
 * mapped to Team entities.
 */
package com.valdador.plugin.plusproject.core.assignment.template;

import com.valdador.plugin.plusproject.core.user.Team;

import org.springframework.stereotype.Component;

@Component
public class GetTeamAssignment extends GetAssignmentTemplate<Team>{
	
	@Override
	protected Class<Team> getOwnerClass() {
		return Team.class;
	}

	@Override
	protected String joinAssignmentOwner() {
		return "join pm_mpp_team owner on owner.id = acl.team_id ";
	}
}
