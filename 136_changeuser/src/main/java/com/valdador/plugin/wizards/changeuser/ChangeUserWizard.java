/*
 * Spring component that plugs the change-user wizard into the wizard framework. It names
 * ChangeUserConfig as its configuration type and turns a configuration into ChangeUserTask
 * instances, one per activity to reassign. It also registers a search-result menu entry guarded by
 * conditions on search type, result count, the state filter and the logged-in user's permission.
 */
package com.valdador.plugin.wizards.changeuser;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.web.support.SectionCondition;
import com.valdador.plugin.wizards.Wizard;
import com.valdador.plugin.wizards.WizardImplementation;
import com.valdador.plugin.wizards.changeuser.administration.permission.PermissionService;
import com.valdador.plugin.wizards.execution.config.WizardMenu;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.search.ActivitySearchQuery;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Component
public class ChangeUserWizard implements WizardImplementation<ChangeUserConfig, ChangeUserTask> {

    @Autowired
    private Plugin plugin;

    @Autowired
    private ActivityFinder activityFinder;

    @Autowired
    private PermissionService permissionService;

    /**
     * The two static conditions need no injected beans. hasRights uses permissionService, so it
     * has to be an instance field.
     */
    private static final Condition searchTypeCondition = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection component) {
            return component.getSearchType() == SearchResultActionSection.SearchType.ACTIVITY;
        }
    };

    private static final Condition resultsCondition = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection component) {
            return component.count() > 0;
        }
    };

    private final Condition hasRights = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection component) {
            return permissionService.hasUserPermission(getLoggedUserName(), component);
        }
    };

    private final Condition allOrOpen = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection component) {
            ActivitySearchQuery search = component.getActivitySearchQuery();

            final String OPEN = "open.running";
            final String OPEN_STATE_WILDCARD = "open%";

            final String OPEN_NOT_STARTED = "open.not_running.not_started";
            final String OPEN_SUSPENDED = "open.not_running.suspended";

            // Passes when the search's STATE condition is one of five values: the empty string,
            // the "open%" wildcard, or one of the three listed open states.
            return search.hasCondition(ActivitySearchQuery.ActivityField.STATE, "") || search
                    .hasCondition(ActivitySearchQuery.ActivityField.STATE, OPEN_STATE_WILDCARD) || search
                    .hasCondition(ActivitySearchQuery.ActivityField.STATE, OPEN) || search
                    .hasCondition(ActivitySearchQuery.ActivityField.STATE, OPEN_NOT_STARTED) || search
                    .hasCondition(ActivitySearchQuery.ActivityField.STATE, OPEN_SUSPENDED);
        }
    };

    @Override
    public Class<ChangeUserConfig> configClass() {
        return ChangeUserConfig.class;
    }

    @Override
    public List<ChangeUserTask> createTasks(ChangeUserConfig config) {
        List<ChangeUserTask> result = new ArrayList<>();
        List<ActivityToChange> activitiesToChange = config.getActivitiesToChange();
        List<ActivityDefToChange> activitiesDefToChange = config.getActivitiesDefToChange();

        // With both lists empty, an empty task list is returned.
        if (activitiesToChange.isEmpty() && activitiesDefToChange.isEmpty()) {
            return result;
        }

        // The per-activity list takes precedence: if it has any entries, the per-definition list
        // is ignored entirely.
        if (!activitiesToChange.isEmpty()) {
            for (ActivityToChange activityToChange : activitiesToChange) {
                String activityId = activityToChange.getActivityId();
                Activity activity = activityFinder.findOneByProperty("activityId", activityId, "process");

                // A blank source user makes the task transfer without a named old user. Each task
                // constructor opens its own Shark transaction to take its snapshot, so this loop
                // costs one transaction per activity.
                result.add(new ChangeUserTask(activity.getProcessId(), activityId, activityToChange.getSourceUserId(),
                        activityToChange.getUserId(), config.getComment()));
            }

        } else if (!activitiesDefToChange.isEmpty()) {
            // Definition mode applies only to the activity ids in config.getUnitIds(). For
            // example, with the map {defA→u1} and units a1 (defA) and a2 (defB), only one task is
            // created: a1 to u1.
            result.addAll(mapOnTasks(config.getActivitiesDefToChangeMap(), config.getUnitIds(), config.getComment()));
        }

        return result;
    }

    /**
     * Creates tasks for the selected activities whose definition has a target user in the given map
     * (activity definition id to user id).
     */
    private List<ChangeUserTask> mapOnTasks(Map<String, String> activitiesDefToChange,
                                            List<String> selectedActivities, String comment) {
        List<ChangeUserTask> result = new ArrayList<>();

        for (String activityId : selectedActivities) {
            Activity activity = activityFinder.findOneByProperty("activityId", activityId, "process");
            if (activitiesDefToChange.containsKey(activity.getActivityDefinitionId())) {
                String userId = activitiesDefToChange.get(activity.getActivityDefinitionId());
                // The activity's resource id is passed as the old user login, so the transfer is
                // made from that login.
                result.add(new ChangeUserTask(activity.getProcessId(), activityId, activity.getResourceId(), userId,
                        comment));
            }
        }
        return result;
    }

    /**
     * Create menu option that is displayed on search result to run wizard.
     */
    public void createMenus(Wizard<ChangeUserConfig, ChangeUserTask> wizard, WizardMenu builder) {
        // Adds the "change-user" entry to the "system.search.result.menu" section with a localized
        // label and the four conditions.
        builder.section("system.search.result.menu").add("change-user",
                new LocalizedMessage(plugin, "changeuser.menu.search.name"), searchTypeCondition, resultsCondition,
                allOrOpen, hasRights);
    }

    /**
     * Throws outside a request-bound thread. hasRights can therefore only be evaluated while an
     * HTTP request is being handled.
     */
    private RequestAttributes getCurrentRequestAttributes() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes == null) {
            throw new IllegalStateException("Current thread is not bound to HttpRequest");
        }
        return attributes;
    }

    private Object getSessionAttribute(String name) {
        return getCurrentRequestAttributes().getAttribute(name, RequestAttributes.SCOPE_SESSION);
    }

    /**
     * Returns null when the session has no "username" attribute.
     */
    private String getLoggedUserName() {
        return (String) this.getSessionAttribute("username");
    }

}
