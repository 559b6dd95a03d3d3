/*
 * Serves two JSON GET endpoints under /changeuser that return users as UsersData. One returns the
 * users assigned to given activities, filtered by a case-sensitive substring. The other searches
 * all users with a case-insensitive pattern. Both build display labels through prepareUserName.
 */
package com.valdador.plugin.wizards.changeuser;

import com.valdador.plugin.wizards.changeuser.support.UserData;
import com.valdador.plugin.wizards.changeuser.support.UsersData;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/changeuser")
public class ChangeUserController {

    @Autowired
    private UserFinder userFinder;

    @Autowired
    private ActivityFinder activityFinder;

    @Autowired
    private ActivityService activityService;

    @ResponseBody
    @RequestMapping(value = "activity/usersFromAssignment", method = RequestMethod.GET)
    public UsersData getUsersFromAssignments(@RequestParam(required = false) String query,
                                             @RequestParam List<String> activitiesId) {
        UsersData data = new UsersData();
        List<UserData> userDataList = new ArrayList<>();

        for (String activityId : activitiesId) {
            // The activity is loaded only for its process id, which getAssignments needs together
            // with the activity id.
            Activity activity = activityFinder.findOneByProperty("activityId", activityId, "process");
            List<String> assignments = activityService.getAssignments(activity.getProcessId(), activityId);
            for (String assignment : assignments) {
                UserData userData = new UserData();
                User user = userFinder.findOneByProperty("userName", assignment);

                // A null or empty query keeps every assignee. Otherwise the match is a
                // case-sensitive substring test on first name, last name or login.
                if (StringUtils.isEmpty(query) || (user.getFirstName().contains(query)
                        || user.getLastName().contains(query) || user.getUserName().contains(query))) {
                    userData.setUserId(user.getUserName());
                    userData.setUserName(prepareUserName(user));
                    userData.setActivityId(activityId);

                    // forceSelected is set when the activity has exactly one assignment, counted
                    // before the query filter is applied. A user assigned to several requested
                    // activities gets one entry per activity id.
                    if (assignments.size() == 1) {
                        userData.setForceSelected(true);
                    }
                    userDataList.add(userData);
                }
            }
        }

        data.setData(userDataList);
        return data;
    }

    @ResponseBody
    @RequestMapping(value = "activity/users", method = RequestMethod.GET)
    public UsersData getUsersForActivity(@RequestParam(required = false) String query) {
        UsersData data = new UsersData();
        List<UserData> userDataList = new ArrayList<>();
        DetachedCriteria dc = DetachedCriteria.forClass(User.class);
        if (!StringUtils.isEmpty(query)) {
            // Wrapping in % makes ilike match the text anywhere, ignoring case. For example, "ann"
            // matches the login "joanna". With no query no restriction is added, so every user is
            // returned.
            final String wrappedQuery = "%" + query + "%";
            dc.add(Restrictions.or(Restrictions.ilike("userName", wrappedQuery),
                    Restrictions.ilike("firstName", wrappedQuery), Restrictions.ilike("lastName", wrappedQuery)));
        }

        List<User> users = this.userFinder.findByCriteria(dc);

        for (User user : users) {
            UserData userData = new UserData();

            userData.setUserId(user.getUserName());
            userData.setUserName(prepareUserName(user));
            userDataList.add(userData);
        }

        data.setData(userDataList);
        return data;
    }

    /**
     * Gives "Full Name (login)", or just "(login)" when the full name is null or empty.
     */
    private String prepareUserName(User user) {
        String userName = user.getUserName();
        String fullName = user.getFullName();

        if (StringUtils.isEmpty(fullName)) {
            return "(" + userName + ")";
        }
        return fullName + " (" + userName + ")";
    }
}
