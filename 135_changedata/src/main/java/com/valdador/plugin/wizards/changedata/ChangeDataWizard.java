/*
 * Adds a "change-data" entry to the search result menu and turns a submitted change-data config
 * into one task per selected process. The entry carries three conditions: the search is over
 * processes or activities, it has at least one result, and the session user has permission through
 * PermissionService. createTasks strips blank form values once, then for each process unit loads
 * the process to find its definition id, looks up the mapped activity definition, converts the
 * values to typed basic values through VariableFactory, and builds a ChangeDataTask from a
 * ChangeDataTaskDefinition. The same data map is rewritten and handed to every task.
 */
package com.valdador.plugin.wizards.changedata;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.web.support.SectionCondition;
import com.valdador.plugin.wizards.Wizard;
import com.valdador.plugin.wizards.WizardImplementation;
import com.valdador.plugin.wizards.changedata.administration.permission.PermissionService;
import com.valdador.plugin.wizards.execution.config.WizardMenu;
import com.valdador.plugin.wizards.execution.config.process.ProcessUnit;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;
import com.valdador.pwfl.workflow.variable.Variable;
import com.valdador.pwfl.workflow.variable.VariableFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Component
public class ChangeDataWizard implements WizardImplementation<ChangeDataConfig, ChangeDataTask> {

    @Autowired
    private Plugin plugin;

    @Autowired
    private PermissionService permissionService;

    @Autowired
    private ProcessService processService;

    @Autowired
    private VariableFactory variableFactory;

    /**
     * Static because it reads only the section; it is true only for PROCESS or ACTIVITY searches.
     */
    private static final Condition searchTypeCondition = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection section) {
            return section.getSearchType() == SearchResultActionSection.SearchType.PROCESS ||
                    section.getSearchType() == SearchResultActionSection.SearchType.ACTIVITY;
        }
    };

    private static final Condition resultsCondition = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection section) {
            return section.count() > 0;
        }
    };

    /**
     * An instance field rather than static because it calls the injected permissionService; it
     * reads the session user on each check, so it needs a thread bound to an HTTP request.
     */
    private final Condition hasRights = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection section) {
            return permissionService.hasUserPermission(getLoggedUserName());
        }
    };

    private String getLoggedUserName() {
        // Reads the "username" attribute from the session scope; it is null if that attribute was
        // never set.
        return (String) getSessionAttribute("username");
    }

    private Object getSessionAttribute(String name) {
        int scope = RequestAttributes.SCOPE_SESSION;
        return getCurrentRequestAttributes().getAttribute(name, scope);
    }

    private RequestAttributes getCurrentRequestAttributes() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // RequestContextHolder gives null on a thread with no bound request, such as a background
        // task, so this fails here with a clear message instead of a NullPointerException later.
        if(attributes == null) {
            throw new IllegalStateException("Current thread is not bound to HttpRequest");
        }
        return attributes;
    }

    @Override
    public Class<ChangeDataConfig> configClass() {
        return ChangeDataConfig.class;
    }

    @Override
    public void createMenus(Wizard<ChangeDataConfig, ChangeDataTask> wizard, WizardMenu builder) {
        builder.section("system.search.result.menu")
                .add("change-data", new LocalizedMessage(plugin, "changedata.menu.search.name"),
                        searchTypeCondition, resultsCondition, hasRights);
    }

    @Override
    public List<ChangeDataTask> createTasks(ChangeDataConfig config) {
        List<ChangeDataTask> result = new ArrayList<>();
        // Maps a process definition id to the activity definition id whose variables are changed;
        // a definition with no entry gives a null activityDefId.
        Map<String, String> activitiesToChangeMap = config.getActivitiesToChangeMap();
        Map<String, Object> data = config.getFormValues();
        // Runs once before the loop, so blank fields are dropped for every process and never
        // written.
        skipEmptyData(data);
        for(ProcessUnit unit : config.getUnits()) {
            String processId = unit.getId();
            // Loads the process together with its processDefinition so the definition id can be
            // read from it.
            Process process = processService.getProcess(processId, "processDefinition");
            String processDefId = process.getProcessDefinition().getProcessDefinitionId();
            String activityDefId = activitiesToChangeMap.get(processDefId);
            // Rewrites data in place with typed values before the task below captures it.
            setValueByType(processId, activityDefId, data);
            ChangeDataTask defn =  new ChangeDataTask(ChangeDataTaskDefinition.builder()
                    .plugin(plugin)
                    .processId(processId)
                    .processDefId(processDefId)
                    .activityDefId(activityDefId)
                    .data(data)
                    .comment(config.getComment())
                    .build());
            result.add(defn);
        }
        return result;
    }

    private void skipEmptyData(Map<String, Object> data) {
        // Drops null values and values whose text form is empty: "" is removed, but " " and
        // "<empty>" stay.
        data.entrySet().removeIf(entry -> {
            Object value = entry.getValue();
            if (value == null) {
                return true;
            }
            return StringUtils.isEmpty(String.valueOf(value));
        });
    }

    private boolean shouldSetEmpty(Object value){
        // A case-insensitive match of the "<empty>" marker, which lets a user clear a field even
        // though blank fields were removed earlier.
        return value != null && value instanceof String && ((String) value).equalsIgnoreCase("<empty>");
    }

    private void setValueByType(String processDefId, String activityDefId, Map<String, Object> data) {
        // Variable objects are keyed like data; keys with no matching variable keep their
        // submitted value.
        Map<String, Variable> variablesMap = variableFactory.createVariables(processDefId, activityDefId, data, false);
        data.forEach((key, val) -> {
            Variable variable = variablesMap.get(key);
            if (variable != null) {
                // Array variables are never cleared this way; for a scalar, "<EMPTY>" becomes "",
                // and its basic-type form is stored.
                if(!variable.isArray() && shouldSetEmpty(variable.getValue())){
                    variable.setValue("");
                }
                // put only replaces the value of a key already present, so the key set does not
                // change during the iteration.
                data.put(key, variable.getValueAsBasicType());
            }
        });
    }

}
