/*
 * Registers the open-process wizard. It adds menu entries to process search results and to the
 * history page of a closed process. It also turns a submitted OpenProcessConfig into
 * OpenProcessTask instances. Tasks come from explicit process and activity pairs when any are
 * given. Otherwise each selected process's definition is matched against the
 * definition-to-activity map, and that activity is located in the instance.
 */
package com.valdador.plugin.wizards.openprocess;

import com.talrarex.struts.action.ShowProcessHistoryAction;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.web.support.SectionCondition;
import com.valdador.plugin.wizards.Wizard;
import com.valdador.plugin.wizards.WizardImplementation;
import com.valdador.plugin.wizards.execution.config.WizardMenu;
import com.valdador.plugin.wizards.support.HasAdminRightCondition;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessState;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpenProcessWizzard implements WizardImplementation<OpenProcessConfig, OpenProcessTask> {

    @Autowired
    Plugin plugin;

    /**
     * Applies only when the search returned processes rather than other result types.
     */
    private static final Condition searchTypeCondition = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection section) {
            return section.getSearchType() == SearchResultActionSection.SearchType.PROCESS;
        }
    };

    /**
     * Requires at least one search result.
     */
    private static final Condition resultsCondition = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection section) {
            return section.count() > 0;
        }
    };

    /**
     * Applies only to a process that is not open, since only closed processes can be reopened.
     */
    private static final Condition closedCondition = new SectionCondition<ShowProcessHistoryAction.ProcessHistoryActionSection>() {
        @Override
        public boolean isFulfilled(ShowProcessHistoryAction.ProcessHistoryActionSection section) {
            return !ProcessState.isOpen(section.getProcessState());
        }
    };

    private static final Condition hasAdminRight = new HasAdminRightCondition();

    @Override
    public Class<OpenProcessConfig> configClass() {
        return OpenProcessConfig.class;
    }

    @Override
    public void createMenus(Wizard<OpenProcessConfig, OpenProcessTask> wizard, WizardMenu builder) {
        // Both entries carry the admin-right condition, and each task checks the admin right again
        // when it runs.
        builder
            .section("system.search.result.menu")
            .add("open-processes",
                new LocalizedMessage(plugin, "openprocess.menu.search.name"),
                searchTypeCondition, resultsCondition, hasAdminRight)
            .section("system.process.history.menu")
            .add("open-process",
                 new LocalizedMessage(plugin, "openprocess.menu.history.name"),
                 closedCondition, hasAdminRight);
    }

    @Override
    public List<OpenProcessTask> createTasks(OpenProcessConfig config) {
        List<OpenProcessTask> result = new ArrayList<>();

        // Explicit pairs take precedence. The definition list is used only when no explicit pair
        // exists.
        if(config.getProcessesToOpen().isEmpty() && config.getProcessesDefToOpen().isEmpty())
            return result;

        if(!config.getProcessesToOpen().isEmpty()){
            for(ProcessToOpen item : config.getProcessesToOpen()){
                result.add(new OpenProcessTask(plugin, item.getProcessId(), item.getActivityId(), item.getUserId(), config.getComment()));
            }
        } else if(!config.getProcessesDefToOpen().isEmpty()) {
            // The unit ids are the processes selected in the wizard, and each one is matched
            // against the definition map.
            result.addAll(mapProcessDefOnSelectedProcesses(config.getUnitIds(),config.getProcessesDefToOpenAsMap(), config.getComment()));
        }

        return result;
    }

    /**
     * Processes whose definition is not in the map get no task. When no activity of a matching
     * process has the mapped definition id, the task keeps a null activity id and execute skips
     * it. Example: with the map defA to review, a process of defA gets the id of the first review
     * activity the finder returns.
     */
    private List<OpenProcessTask> mapProcessDefOnSelectedProcesses(List<String> selectedProcesses, Map<String, String> processesDefToOpen, String comment){
        List<OpenProcessTask> result = new ArrayList<>();
        ProcessService processService = ServiceFactory.getProcessService();
        ActivityFinder activityFinder = FinderFactory.getActivityFinder();

        for(String selectedProcessId: selectedProcesses){
            com.valdador.pwfl.workflow.process.Process process = processService.getProcess(selectedProcessId, "processDefinition");
            if(processesDefToOpen.containsKey(process.getProcessDefinition().getProcessDefinitionId())){
                OpenProcessTask task = new OpenProcessTask(plugin, selectedProcessId);

                String activityDefId = processesDefToOpen.get(process.getProcessDefinition().getProcessDefinitionId());
                List<Activity> activities = activityFinder.findByProcessId(selectedProcessId);
                for(Activity activity : activities){
                    if(activity.getActivityDefinitionId().equals(activityDefId)) {
                        task.setActivityId(activity.getActivityId());
                        // The comment is set only together with a found activity. Otherwise the
                        // empty comment from the short constructor remains.
                        task.setComment(comment);
                        break;
                    }
                }
                result.add(task);
            }
        }
        return result;
    }

}
