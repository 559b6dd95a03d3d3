/*
 * Sets a workflow variable to the login of the final approver for a given user, or to an empty
 * string when none applies. The semicolon-separated executing-user list is checked first: if any
 * other listed user holds a position whose symbol starts with the prefix, the result is empty.
 * Otherwise the code climbs the structure through each higher position, recursing with each
 * supervisor as the new user, until it reaches a position with that prefix. User and structure
 * lookups go through services obtained from ServiceFactory.
 */
package com.valdador.plugin.setters;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.StructureService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@VariableSetter
public class FinalApproverSetter {
	
	public static Logger log = Logger.getLogger(FinalApproverSetter.class);

	/**
	 * Position symbols are lower-cased before this comparison, so symbols in any case match.
	 */
	private static final String FINAL_APPROVER_PREFIX = "zar";
	
	@Define
	public void definition(VariableSetterDefinitionBuilder builder) {
		
		builder.id("Final approver setter")
				.name("Ustawienie akceptującego końcowo")
				.description("")
				.category(new Category[] { Categories.DTW })
				.parameter()
					.id("userLogin")
					.name("Login użytkownika")
					.description("")
					.type(Types.STRING)
				.create()
				.parameter()
					.id("executingUsers")
					.name("Realizujący")
					.description("")
					.type(Types.STRING)
				.create()
				.parameter()
					.id("finalApprover")
					.name("Akceptujący końcowo")
					.description("")
					.type(Types.VARIABLE)
				.create()
				;
	}
	
	
	public void set(@Param("userLogin") String userLogin,
					@Param("executingUsers") String executingUsers,
					@Param("finalApprover") Variable finalApprover)
	{
		// The -1 limit keeps empty entries, so "a;;b;" yields four items; blank ones are skipped
		// later.
		String[] tExecuting = executingUsers.split(";", -1);
		String supervisor = getFinalSupervisor(userLogin, tExecuting);
		finalApprover.setValue(supervisor);

	}
	
	
	private static String getFinalSupervisor(String userLogin, String[] executingUsers) {
		String result = "";
		UserService us = ServiceFactory.getUserService();
		StructureService ss = ServiceFactory.getStructureService();

		// If another executing user already holds a final approver position, no approver is set
		for (String usr : executingUsers) {
			if (!StringUtils.isBlank(usr)) {
				// The user being resolved is excluded, so their own approver position cannot empty
				// the result.
				if (!userLogin.equalsIgnoreCase(usr)) {
					User user = us.getUser(usr, new String[] { "positions" });
					Set<Position> pos = user.getPositions();
					for (Position p : pos) {
						if (p.getSymbol().toLowerCase().startsWith(FINAL_APPROVER_PREFIX)) {
							return result;
						}
					}
				}
			}
		}
		
		User user = us.getUser(userLogin, new String[] { "positions" });
		Set<Position> pos = user.getPositions();
		Position supervisorPos = null;
		User supervisor = null;
		// When the user holds several positions, the one visited last supplies the supervisor
		// position.
		for (Position p : pos) {
			supervisorPos = ss.getPosition(p.getHigherPosition().getId(), new String[] { "user" });
		}
		
		// Walk up the structure until a supervisor with a final approver position is found
		if (supervisorPos != null) {
			supervisor = supervisorPos.getUser();
			if (supervisor != null) {
				log.debug(supervisorPos.getSymbol());
				if (supervisorPos.getSymbol().toLowerCase().startsWith(FINAL_APPROVER_PREFIX)) {
					result = supervisor.getUserName();
				} else {
					// The recursion runs the executing-user check again with the supervisor
					// excluded. For example, A under B ("kier1") under C ("ZAR1") returns C's
					// login.
					result = getFinalSupervisor(supervisor.getUserName(), executingUsers);
				}
			}
		}
		log.debug("Found final supervisor: " + result);
		return result;

	}	
	
}
