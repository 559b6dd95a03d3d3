/*
 * Assigns tasks to users and teams by adding or removing the READ permission on the task, tagged
 * with the ASSIGNMENT value, through PermissionService, and reads current assignees through the
 * user and team assignment templates. addAssignment and removeAssignment share changeAssignments,
 * which builds one PermissionDef per id and lets the AssignAction enum choose the user or team
 * setter. hasAssignment combines both reads with team member counts from TeamService. The
 * class-level @Transactional runs each public method in a Spring transaction when it is called
 * through the bean.
 */
package com.valdador.plugin.plusproject.core.assignment;

import com.valdador.plugin.plusproject.core.assignment.template.GetTeamAssignment;
import com.valdador.plugin.plusproject.core.assignment.template.GetUserAssignment;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.security.PermissionDef;
import com.valdador.plugin.plusproject.core.security.PermissionService;
import com.valdador.plugin.plusproject.core.security.PermissionValue;
import com.valdador.plugin.plusproject.core.security.action.PermissionChangeMode;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.TeamService;
import com.valdador.pwfl.administration.user.User;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AssignmentPermissionServiceImpl {

    /**
     * These permissions are what every add and remove changes; a change to this array changes all
     * assignments.
     */
    private static final Permission[] ASSIGNMENT_PERMISSIONS = {
        Permission.READ
    };
    
    @Autowired
    private PermissionService psr;
    
    @Autowired
    private GetUserAssignment getUserAssignment;
    
    @Autowired
    private GetTeamAssignment getTeamAssignment;
    
    @Autowired
    private TeamService teamService;
    
    public void addAssignment(Long taskId, List<Long> teamIds, List<Long> userIds) {
        // Users are handled before teams, and a null or empty list for either is skipped.
        changeAssignments(userIds, taskId, AssignAction.USERS, PermissionChangeMode.ADD);
        changeAssignments(teamIds, taskId, AssignAction.TEAMS, PermissionChangeMode.ADD);
    }
    
    public void removeAssignment(Long taskId, List<Long> teamIds, List<Long> userIds) {
        changeAssignments(userIds, taskId, AssignAction.USERS, PermissionChangeMode.REMOVE);
        changeAssignments(teamIds, taskId, AssignAction.TEAMS, PermissionChangeMode.REMOVE);  
    }
    
    private void changeAssignments(List<Long> ids, Long taskId, AssignAction action, PermissionChangeMode mode) {
        if (CollectionUtils.isNotEmpty(ids)) {
            for (Long id : ids) {
                // A new PermissionDef is needed for each id because AssignAction sets the user or
                // team id on it before passing it on.
                PermissionDef def = new PermissionDef(Task.class, taskId, ASSIGNMENT_PERMISSIONS, PermissionValue.ASSIGNMENT, mode);
                action.changeAssignment(psr, def, id);
            }
        }
    }
    
    public List<User> getUserAssignments(Long taskId) {
        return getUserAssignment.getAssignments(taskId);
    }
    
    public List<Team> getTeamAssignments(Long taskId) {
        return getTeamAssignment.getAssignments(taskId);
    }

    private enum AssignAction {
        USERS {
            @Override
            public void changeAssignment(PermissionService psr, PermissionDef def, Long id) {
                def.setUserId(id);
                psr.setUserPermissions(def);
            }
        },
        TEAMS {
            @Override
            public void changeAssignment(PermissionService psr, PermissionDef def, Long id) {
                def.setTeamId(id);
                psr.setTeamPermissions(def);
            }
        };
        public abstract void changeAssignment(PermissionService psr, PermissionDef def, Long id);
    }

    public boolean hasAssignment(Long taskId) {
        // Only more than one directly assigned user counts. Example: one user plus a team of one
        // member returns false, while a team of two members returns true.
        if (getUserAssignments(taskId).size() > 1) {
            return true;
        }
        List<Team> teams = getTeamAssignments(taskId);
        for (Team team : teams) {
            // Nulls are passed for the four remaining arguments and only getTotal of the result is
            // read, with one TeamService call per team.
            Long usersCount = teamService.getUsersFromTeam(team.getId(), null, null, null, null).getTotal();
            if (usersCount > 1L) {
                return true;
            }
        }
        return false;
    }
}
