/*
 * Declares the operations on direct user and team assignments to tasks. They cover adding and
 * removing assignments by id lists, and searching assigned and not assigned users and teams with a
 * text query, exclusion and inclusion id lists and a sort direction. They also resolve every user
 * reached directly or through a team, and react to a task start.
 */
package com.valdador.plugin.plusproject.core.assignment;

import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.search.SortDirection;

import java.util.List;

public interface AssignmentService {
    void addAssignment(Long taskId, List<Long> teamIds, List<Long> userIds);

    void removeAssignment(Long taskId, List<Long> teamIds, List<Long> userIds);

    List<User> getUserAssignments(Long taskId, String query, List<Long> excluded, List<Long> included, SortDirection sort);

    List<Team> getTeamAssignments(Long taskId, String query, List<Long> excluded, List<Long> included,
            SortDirection sort);

    List<Team> getTeamAssignments(Long taskId, String query, SortDirection sort);

    List<User> getNotAssignedUsers(Long taskId, String query, List<Long> excluded, List<Long> included, SortDirection sort);

    List<Team> getNotAssignedTeams(Long taskId, String query, List<Long> excluded, List<Long> included, SortDirection sort);

    List<User> getAssignedUsers(Long taskId);

    void taskStarted(Task task);
}
