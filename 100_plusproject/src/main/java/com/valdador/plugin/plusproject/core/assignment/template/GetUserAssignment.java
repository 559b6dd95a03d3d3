/*
 * Plugs users into the assignment query: permission rows are joined to usertable on its objectid
 * column against user_id, and the results are mapped to User entities.
 */
package com.valdador.plugin.plusproject.core.assignment.template;

import com.valdador.plugin.plusproject.core.cfg.DBConstants;
import com.valdador.pwfl.administration.user.User;

import org.springframework.stereotype.Component;

@Component
public class GetUserAssignment extends GetAssignmentTemplate<User> {
	
	@Override
	protected Class<User> getOwnerClass() {
		return User.class;
	}

	@Override
	protected String joinAssignmentOwner() {
		return "join usertable owner on owner." + DBConstants.getObjectId() + " = acl.user_id ";
	}
}
