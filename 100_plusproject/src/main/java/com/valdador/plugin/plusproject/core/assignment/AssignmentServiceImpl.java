/*
 * Keeps direct assignments of users and teams to tasks as UserAssignment and TeamAssignment rows
 * and answers searches over them with Hibernate criteria. Adding or removing assignments writes
 * the rows first and then forwards the same id lists to aps; starting a task forwards the current
 * ids to aps for removal while keeping the rows. Queries share helpers that add a case-insensitive
 * prefix filter and a name sort, with a prefix argument choosing whether fields are reached
 * through the joined alias or on the entity itself. After injection the bean registers itself with
 * ts as a task event listener, and beforeRemoveTask clears a task's rows of both kinds.
 */
package com.valdador.plugin.plusproject.core.assignment;

import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskService;
import com.valdador.plugin.plusproject.core.task.listener.TaskEventListener;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.TeamService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.search.SortDirection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AssignmentServiceImpl implements AssignmentService, TaskEventListener, InitializingBean {

    /**
     * Typed as the concrete implementation; it receives the same id lists as the assignment rows
     * written here.
     */
    @Autowired
    private AssignmentPermissionServiceImpl aps;
    @Autowired
    private UserAssignmentRepo uaRepo;
    @Autowired
    private TeamAssignmentRepo taRepo;
    @Autowired
    private TeamService teamService;
    @Autowired
    private TaskService ts;
    @Autowired
    private UserService us;
    @Autowired
    private UserFinder userFinder;

    /**
     * Loads the task once and reuses it for every new row; team rows are saved before user rows,
     * then aps gets the unchanged id lists, including any null list.
     */
    @Override
    public void addAssignment(Long taskId, List<Long> teamIds, List<Long> userIds) {
        Task task = ts.get(taskId);
        addTeamAssignments(teamIds, task);
        addUserAssignments(userIds, task);
        aps.addAssignment(taskId, teamIds, userIds);
    }

    /**
     * Deletes matching rows of each kind for this task only, then passes the same lists to aps;
     * null or empty lists delete nothing here.
     */
    @Override
    public void removeAssignment(Long taskId, List<Long> teamIds, List<Long> userIds) {
        removeTeamAssignments(taskId, teamIds);
        removeUserAssignments(taskId, userIds);
        aps.removeAssignment(taskId, teamIds, userIds);
    }

    /**
     * Returns directly assigned users matching query, ordered by last name when sort is set, with
     * excluded object ids dropped in memory. It then appends users whose object ids are in
     * included and who match query, with no sort order and without checking excluded or entries
     * already present. Example: assigned 1 and 2, excluded [2], included [5] gives users 1 then 5.
     */
    @Override
    public List<User> getUserAssignments(Long taskId, String query, List<Long> excluded, List<Long> included,
            SortDirection sort) {
        DetachedCriteria dc = DetachedCriteria.forClass(UserAssignment.class);
        dc.add(Restrictions.eq("task.id", taskId));
        // The alias lets the filter and order reach user fields as user.firstName and
        // user.lastName.
        dc.createAlias("user", "user", JoinType.FULL_JOIN);
        addUserQueryRestriction(query, dc, "user.");
        addUserOrder(sort, dc, "user.");

        List<UserAssignment> userAssignments = uaRepo.findByCriteria(dc);
        List<User> users = new ArrayList<>();
        for (UserAssignment ua : userAssignments) {
            // Excluded is compared with getObjectId, the same id the included query matches below.
            if (excluded != null && excluded.contains(ua.getUser().getObjectId())) {
                continue;
            }
            users.add(ua.getUser());
        }

        // Add included objects
        if (included != null && !included.isEmpty()) {
            dc = DetachedCriteria.forClass(User.class);
            dc.add(Restrictions.in("objectId", included));
            addUserQueryRestriction(query, dc, "");
            List<User> includedUsers = userFinder.findByCriteria(dc);
            users.addAll(includedUsers);
        }
        return users;
    }

    /**
     * A null sort adds no order; any non-null value other than ASC sorts descending.
     */
    private void addUserOrder(SortDirection sort, DetachedCriteria dc, String prefix) {
        if (sort != null) {
            if (sort == SortDirection.ASC) {
                dc.addOrder(Order.asc(prefix + "lastName"));
            } else {
                dc.addOrder(Order.desc(prefix + "lastName"));
            }
        }
    }

    /**
     * Same rule as addUserOrder, applied to the team name.
     */
    private void addTeamOrder(SortDirection sort, DetachedCriteria dc, String prefix) {
        if (sort != null) {
            if (sort == SortDirection.ASC) {
                dc.addOrder(Order.asc(prefix + "name"));
            } else {
                dc.addOrder(Order.desc(prefix + "name"));
            }
        }
    }

    /**
     * A blank or null query adds no restriction; otherwise a user matches when the first or last
     * name starts with query, ignoring case, so "an" matches "Anna" and "Andersen".
     */
    private void addUserQueryRestriction(String query, DetachedCriteria dc, String prefix) {
        if (StringUtils.isNotBlank(query)) {
            Disjunction or = Restrictions.disjunction();
            or.add(Restrictions.ilike(prefix + "firstName", query, MatchMode.START));
            or.add(Restrictions.ilike(prefix + "lastName", query, MatchMode.START));
            dc.add(or);
        }
    }

    /**
     * Case-insensitive prefix match on the team name; a blank or null query adds nothing.
     */
    private void addTeamQueryRestriction(String query, DetachedCriteria dc, String prefix) {
        if (StringUtils.isNotBlank(query)) {
            dc.add(Restrictions.ilike(prefix + "name", query, MatchMode.START));
        }
    }

    /**
     * Mirrors getUserAssignments for teams, comparing excluded and included with team ids and
     * sorting by name.
     */
    @Override
    public List<Team> getTeamAssignments(Long taskId, String query, List<Long> excluded, List<Long> included,
            SortDirection sort) {
        DetachedCriteria dc = DetachedCriteria.forClass(TeamAssignment.class);
        dc.add(Restrictions.eq("task.id", taskId));
        dc.createAlias("team", "team", JoinType.FULL_JOIN);
        addTeamQueryRestriction(query, dc, "team.");
        addTeamOrder(sort, dc, "team.");

        List<TeamAssignment> teamAssignments = taRepo.findByCriteria(dc);
        List<Team> teams = new ArrayList<>();
        for (TeamAssignment ta : teamAssignments) {
            if (excluded != null && excluded.contains(ta.getTeam().getId())) {
                continue;
            }
            teams.add(ta.getTeam());
        }

        // Add included objects
        if (included != null && !included.isEmpty()) {
            dc = DetachedCriteria.forClass(Team.class);
            dc.add(Restrictions.in("id", included));
            addTeamQueryRestriction(query, dc, "");
            List<Team> includedTeams = teamService.findByCriteria(dc);
            teams.addAll(includedTeams);
        }

        return teams;
    }

    /**
     * Overload with no excluded or included lists, used here to fetch every assigned team.
     */
    @Override
    public List<Team> getTeamAssignments(Long taskId, String query, SortDirection sort) {
        return getTeamAssignments(taskId, query, null, null, sort);
    }

    /**
     * Builds one list of ids to hide, excluded plus every directly assigned user, then removes
     * included ids so those users become eligible again. Example: assigned 1 and 2, excluded [3],
     * included [2] gives [3, 1], so every user except 3 and 1 is returned.
     */
    @Override
    public List<User> getNotAssignedUsers(Long taskId, String query, List<Long> excluded, List<Long> included,
            SortDirection sort) {
        // Assignments are fetched unfiltered, so query and sort apply only to the final user
        // search.
        List<User> users = getUserAssignments(taskId, null, null, null, null);
        List<Long> userIds = new ArrayList<>();
        if (excluded != null) {
            userIds.addAll(excluded);
        }
        for (User user : users) {
            userIds.add(user.getObjectId());
        }

        if (included != null) {
            // removeAll drops every occurrence, so an id listed in both excluded and included is
            // shown.
            userIds.removeAll(included);
        }

        DetachedCriteria dc = DetachedCriteria.forClass(User.class);
        // Skipped when nothing is hidden, so no empty IN list is built and all users stay
        // eligible.
        if (!userIds.isEmpty()) {
            dc.add(Restrictions.not(Restrictions.in("objectId", userIds)));
        }
        addUserQueryRestriction(query, dc, "");
        addUserOrder(sort, dc, "");
        return userFinder.findByCriteria(dc);
    }

    /**
     * Same steps as getNotAssignedUsers, using team ids and the team name filter.
     */
    @Override
    public List<Team> getNotAssignedTeams(Long taskId, String query, List<Long> excluded, List<Long> included,
            SortDirection sort) {
        List<Team> teams = getTeamAssignments(taskId, null, null);
        List<Long> teamsIds = new ArrayList<>();
        if (excluded != null) {
            teamsIds.addAll(excluded);
        }
        for (Team team : teams) {
            teamsIds.add(team.getId());
        }

        if (included != null) {
            teamsIds.removeAll(included);
        }

        DetachedCriteria dc = DetachedCriteria.forClass(Team.class);
        if (!teamsIds.isEmpty()) {
            dc.add(Restrictions.not(Restrictions.in("id", teamsIds)));
        }
        addTeamQueryRestriction(query, dc, "");
        addTeamOrder(sort, dc, "");
        return teamService.findByCriteria(dc);
    }

    /**
     * Each user is loaded through us before its row is saved; a null list saves nothing.
     */
    private void addUserAssignments(List<Long> userIds, Task task) {
        if (userIds != null) {
            for (Long userId : userIds) {
                User user = us.getUser(userId);
                uaRepo.save(new UserAssignment(task, user));
            }
        }
    }

    private void addTeamAssignments(List<Long> teamIds, Task task) {
        if (teamIds != null) {
            for (Long teamId : teamIds) {
                Team team = teamService.get(teamId);
                taRepo.save(new TeamAssignment(task, team));
            }
        }
    }

    /**
     * Finds rows by task id and the user.id path in one query, then deletes what was found.
     */
    private void removeUserAssignments(Long taskId, List<Long> userIds) {
        if (CollectionUtils.isNotEmpty(userIds)) {
            DetachedCriteria dc = DetachedCriteria.forClass(UserAssignment.class);
            dc.add(Restrictions.eq("task.id", taskId));
            dc.add(Restrictions.in("user.id", userIds));
            List<UserAssignment> ta = uaRepo.findByCriteria(dc);
            uaRepo.deleteAll(ta);
        }
    }

    private void removeTeamAssignments(Long taskId, List<Long> teamIds) {
        if (CollectionUtils.isNotEmpty(teamIds)) {
            DetachedCriteria dc = DetachedCriteria.forClass(TeamAssignment.class);
            dc.add(Restrictions.eq("task.id", taskId));
            dc.add(Restrictions.in("team.id", teamIds));
            List<TeamAssignment> ta = taRepo.findByCriteria(dc);
            taRepo.deleteAll(ta);
        }
    }

    /**
     * Clears every user and team assignment of every task; this method is not part of
     * AssignmentService.
     */
    public void deleteAll() {
        uaRepo.deleteAll();
        taRepo.deleteAll();
    }

    @Override
    public void beforeRemoveTask(Task task) {
        removeAssignmentsForTask(task);
    }

    /**
     * Removes team rows, then user rows, for the given task; used by beforeRemoveTask.
     */
    private void removeAssignmentsForTask(Task task) {
        DetachedCriteria dc = DetachedCriteria.forClass(TeamAssignment.class);
        dc.add(Restrictions.eq("task.id", task.getId()));
        List<TeamAssignment> ta = taRepo.findByCriteria(dc);
        taRepo.deleteAll(ta);

        dc = DetachedCriteria.forClass(UserAssignment.class);
        dc.add(Restrictions.eq("task.id", task.getId()));
        List<UserAssignment> ua = uaRepo.findByCriteria(dc);
        uaRepo.deleteAll(ua);
    }

    /**
     * Runs after field injection, so ts is already set when this bean registers itself for task
     * events such as beforeRemoveTask.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        ts.addTaskEventListener(this);
    }

    /**
     * Executor changes need no assignment work here.
     */
    @Override
    public void executorChange(Task task, User prevExecutor, User newExecutor) {
    }

    /**
     * Task creation needs no assignment work here.
     */
    @Override
    public void taskCreated(Task task) {
    }

    /**
     * Merges direct users with members of each assigned team, keeping a team member only if no
     * user with the same user name was collected before. Example: direct [a], team members [a, b]
     * gives [a, b].
     */
    @Override
    public List<User> getAssignedUsers(Long taskId) {
        List<User> users = getUserAssignments(taskId, null, null, null, null);
        Set<String> userNames = new HashSet<>();
        for (User user : users) {
            userNames.add(user.getUserName());
        }
        List<Team> teams = getTeamAssignments(taskId, null, null);
        for (Team team : teams) {
            // getData takes the list of members out of the returned result.
            List<User> teamUsers = teamService.getUsersFromTeam(team.getId(), null, null, null, null).getData();
            for (User user : teamUsers) {
                boolean added = userNames.add(user.getUserName());
                if (added) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    /**
     * Collects the ids of directly assigned users and teams and hands them to
     * aps.removeAssignment; the assignment rows themselves stay in place.
     */
    @Override
    public void taskStarted(Task task) {
        List<User> users = getUserAssignments(task.getId(), null, null, null, null);
        List<Team> teams = getTeamAssignments(task.getId(), null, null);
        List<Long> userIds = new ArrayList<>();
        List<Long> teamIds = new ArrayList<>();
        for (User user : users) {
            userIds.add(user.getObjectId());
        }
        for (Team team : teams) {
            teamIds.add(team.getId());
        }
        aps.removeAssignment(task.getId(), teamIds, userIds);
    }

}
