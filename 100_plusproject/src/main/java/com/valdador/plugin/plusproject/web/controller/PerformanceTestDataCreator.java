/*
 * Fills the system with a fixed load of data for performance tests: 500 users, 20 numbered teams
 * plus one team holding every user, 20 project types, and 1000 activated projects with 3 tasks
 * each. createTestData runs these steps in a required order, because later steps look up teams by
 * name and pick project types from the types list that earlier steps fill. Users and types are
 * reused when they already exist, while teams are always created anew. The whole run is timed and
 * logged at debug level.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectDefinition;
import com.valdador.plugin.plusproject.core.project.ProjectService;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.project.ProjectTypeService;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.security.PermissionService;
import com.valdador.plugin.plusproject.core.task.TaskDefinition;
import com.valdador.plugin.plusproject.core.task.TaskService;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.TeamService;
import com.valdador.plugin.plusproject.core.util.Timer;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;
import com.valdador.pwfl.administration.user.exception.UserAlreadyExistException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PerformanceTestDataCreator {

	private static final Logger log = LoggerFactory.getLogger(PerformanceTestDataCreator.class);
	
	@Autowired
	private ProjectTypeService pts;
	@Autowired
	private ProjectService ps;
	@Autowired
	private UserService us;
	@Autowired
	private TaskService ts;
	@Autowired
	private TeamService teamService;
	@Autowired
	private PermissionService psr;
	@Autowired
	private UserFinder uf;

	/**
	 * These are fields rather than locals and are never cleared, so on this singleton component a
	 * second call to createTestData appends to them again.
	 */
	List<User> users = new ArrayList<>();
	List<Team> teams = new ArrayList<>();
	List<ProjectType> types = new ArrayList<>();

	private final int USER_COUNT = 500;
	private final int TEAM_COUNT = 20;
	private final int USERS_IN_TEAM = 50;

	private final int TYPE_COUNT = 20;
	
	private final int PROJECT_COUNT = 1000;
	private final int TASK_COUNT = 3;


	public void createTestData() {

		Timer timer = Timer.start();
		
		createUsers(USER_COUNT);
		createTeams(TEAM_COUNT);
		addUsersToTeams();
		
		createTypes(TYPE_COUNT);
		addPermissionsToTypes();
		
		// Must run after createTypes, because each project takes its type from the types list.
		createProjectsAndTasks();

		timer.stop();
		log.debug(timer.buildMessage("createTestData"));
	}

	private void createProjectsAndTasks() {
		long start = System.currentTimeMillis();
		for (int i = 0; i < PROJECT_COUNT; i++) {
			ProjectDefinition pd = ps.createProjectDefinition("Project " + i, "admin");
			// Spreads projects over the types in turn; with 20 types, project 45 gets
			// types.get(5). An empty list would make the modulo throw ArithmeticException.
			ProjectType pt = types.get(i % types.size());
			pd.setTypeId(pt.getId());
			
			Project p = ps.createProject(pd);
			// Each project is activated right after it is created and before its tasks are added.
			ps.execute(p.getId(), ProjectAction.ACTIVATE);
			log.debug("Project: "+i);
			
			for (int j = 0; j < TASK_COUNT; j++) {
				TaskDefinition td = ts.createTaskDefinition("Zadanie " + j);
				td.setParentProjectId(p.getId());
				ts.createTask(td );
			}
		}
		long time = System.currentTimeMillis() - start;
		log.debug("Czas: "+time +  " ms");
	}

	private void addPermissionsToTypes() {
		// Relies on createTeams having made this team. Every Permission value is granted to it on
		// every type, and the null user id makes each grant apply to the whole team.
		Team t = teamService.getByName("Zespół 0");
		for (ProjectType pt : types) {
			for (Permission p : Permission.values()) {
				psr.addPermission(ProjectType.class, pt.getId(), null, t.getId(), p);
			}
		}
	}

	private void createTypes(int count) {
		for (int i = 0; i < count; i++) {
			String sym = "TYP" + i;
			ProjectType pt2 = pts.getBySymbol(sym);
			if (pt2 == null) {
				pt2 = new ProjectType("Typ " + i, sym);
				pt2 = pts.createProjectType(pt2);
			}
				
			types.add(pt2);
		}
	}

	private void addUsersToTeams() {

		// Replaces the users field with every user the finder returns, which can include accounts
		// other than the generated test users.
		this.users = uf.getAll();
		List<Long> userIds = toIds(users);

		Team t = teamService.getByName("Wszyscy");
		teamService.addUsers(t.getId(), userIds);

		for (int i = 0; i < TEAM_COUNT; i++) {
			Team team = teamService.getByName("Zespół " + i);

			// Gives each team a consecutive block of 50 ids. With exactly 500 ids, team 3 gets
			// indexes 150 to 199, and team 10 wraps back to 0 because 500 % 500 is 0, so later
			// teams repeat the earlier blocks.
			int start = (i * USERS_IN_TEAM) % userIds.size();
			int end = start + USERS_IN_TEAM;

			if (start > USER_COUNT) {
				start = 490;
			}

			// The end index is capped at USER_COUNT, so a slice never reaches past index 500 even
			// when more ids exist.
			List<Long> sub = userIds.subList(start, Math.min(USER_COUNT, end));
			teamService.addUsers(team.getId(), sub);

		}
		
		// Adds the admin account to "Zespół 0", the team that receives all permissions on the
		// types.
		t = teamService.getByName("Zespół 0");
		User user = us.getUser("admin");
		teamService.addUsers(t.getId(), Arrays.asList(user.getObjectId()));

	}

	private List<Long> toIds(List<User> users) {
		List<Long> ids = new ArrayList<>();
		for (User u : users) {
			ids.add(u.getObjectId());
		}
		return ids;
	}

	private void createTeams(int count) {
		for (int i = 0; i < count; i++) {
			Team team = new Team("Zespół " + i);
			team = teamService.createTeam(team);
			teams.add(team);
		}

		// The all-users team is not added to the teams list; addUsersToTeams fetches it by name
		// instead.
		Team team = new Team("Wszyscy");
		team = teamService.createTeam(team);
	}

	/**
	 * Creates users named test0 up to test(count-1) and skips names that already exist. A failure
	 * for one user is printed, and the loop goes on with the next.
	 */
	public void createUsers(int count) {
		for (int i = 0; i < count; i++) {
			try {
				String userName = "test" + i;
				if (!userExist(userName)) {
					User u = new User(userName, "test");
					u.setFirstName(userName);
					u.setLastName(userName);
					us.createUser(u, "SharkGroup");
				}
			} catch (UserAlreadyExistException e) {
				// user already exists
				e.printStackTrace();
			} catch (GroupNotFoundException e) {
				// group not found
				e.printStackTrace();
			}
		}
	}

	private boolean userExist(String userName) {
		User u = us.getUser(userName);
		return u != null;
	}
}
