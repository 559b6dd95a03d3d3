// Stands in for the workflow server's SubstitutionService: the substitutions, in memory.
package com.valdador.pwfl.administration.substitution;

import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.substitution.exception.SubstitutionOverlappingException;
import com.valdador.pwfl.administration.user.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.joda.time.LocalDateTime;

public class SubstitutionService {

	private static final List<Substitution> SUBSTITUTIONS = new ArrayList<Substitution>();
	private static final AtomicLong IDS = new AtomicLong();

	/**
	 * Stores the substitution; a substituted user may not have two substitutions for the same
	 * process and role whose periods overlap.
	 */
	public void createSubstitution(Substitution substitution) throws SubstitutionOverlappingException {
		synchronized (SUBSTITUTIONS) {
			for (Substitution existing : SUBSTITUTIONS) {
				if (sameUser(existing.getSubstituted(), substitution.getSubstituted())
						&& Objects.equals(existing.getProcessDefId(), substitution.getProcessDefId())
						&& sameRole(existing.getRole(), substitution.getRole())
						&& existing.overlaps(substitution)) {
					throw new SubstitutionOverlappingException("Substitution overlaps substitution " + existing.getId());
				}
			}
			substitution.setId(IDS.incrementAndGet());
			SUBSTITUTIONS.add(substitution);
		}
	}

	public List<Substitution> getSubstitutionsForSubstituted(String userName) {
		synchronized (SUBSTITUTIONS) {
			List<Substitution> found = new ArrayList<Substitution>();
			for (Substitution substitution : SUBSTITUTIONS) {
				if (substitution.getSubstituted() != null && substitution.getSubstituted().getUserName().equals(userName)) {
					found.add(substitution);
				}
			}
			return found;
		}
	}

	/**
	 * The users standing in now for the user in the process definition: substitutions for all
	 * processes, or for this process and, when they name one, this role.
	 */
	public List<User> getSubstituteUsersForProcessType(String userName, String processDefId, Role role) {
		LocalDateTime now = LocalDateTime.now();
		Set<User> users = new LinkedHashSet<User>();
		for (Substitution substitution : getSubstitutionsForSubstituted(userName)) {
			boolean process = substitution.getProcessDefId() == null || substitution.getProcessDefId().equals(processDefId);
			boolean roleMatches = substitution.getRole() == null || sameRole(substitution.getRole(), role);
			if (process && roleMatches && substitution.isActiveAt(now)) {
				users.add(substitution.getSubstitute());
			}
		}
		return new ArrayList<User>(users);
	}

	private static boolean sameUser(User a, User b) {
		return a != null && b != null && Objects.equals(a.getUserName(), b.getUserName());
	}

	private static boolean sameRole(Role a, Role b) {
		return a == null ? b == null : b != null && Objects.equals(a.getId(), b.getId());
	}
	/** Every substitution, in the order they were made. */
	public List<Substitution> getSubstitutions() {
		synchronized (SUBSTITUTIONS) {
			return new ArrayList<Substitution>(SUBSTITUTIONS);
		}
	}
}
