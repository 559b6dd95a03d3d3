/*
 * Serves the lookup lists for a scheduled-task settings screen: process types, the activities of
 * one process, the named buttons on one activity's form, and process indexes of one type and
 * tabular flag. Each GET handler loads the full list from the workflow services. It keeps only
 * entries whose name contains the query text, ignoring case. It then passes the matches to
 * getCountedResult, which returns the requested page together with the total match count.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.controller;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.form.AcceptButton;
import com.valdador.pwfl.workflow.form.FormService;
import com.valdador.pwfl.workflow.process.IndexType;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/scheduledtask")
@Controller
public class ScheduledTaskController {

    private static final Logger log = LoggerFactory.getLogger(ScheduledTaskController.class);

    @Autowired
    ConfigurationFileService configurationFileService;

    @Autowired
    ProcessService processService;

    @Autowired
    FormService formService;

    @ResponseBody
    @RequestMapping(value = "processes", method = RequestMethod.GET)
    public CountedResult<ProcessType> getAllProcessType(@RequestParam int start, @RequestParam int limit, @RequestParam String query) {
        // An empty query keeps every process type, because every string contains the empty string.
        List<ProcessType> allProcessTypes = processService.getAllProcessTypes(false).stream().filter(processType -> processType.getName().toLowerCase().contains(query.toLowerCase())).collect(Collectors.toList());
        return getCountedResult(start, limit, allProcessTypes);
    }

    @ResponseBody
    @RequestMapping(value = "activities", method = RequestMethod.GET)
    public CountedResult<ActivityType> getActivitiesFromProcess(@RequestParam String processDefId, @RequestParam int start, @RequestParam int limit, @RequestParam String query) {
        // A missing or empty process id returns an empty result at once, without asking the
        // process service.
        if (StringUtils.isEmpty(processDefId)) {
            return new CountedResult<>();
        }
        List<ActivityType> activityTypes = processService.getActivityTypes(processDefId).stream().filter(activityType -> activityType.getName().toLowerCase().contains(query.toLowerCase())).collect(Collectors.toList());
        return getCountedResult(start, limit, activityTypes);
    }

    @ResponseBody
    @RequestMapping(value = "activityActions", method = RequestMethod.GET)
    public CountedResult<AcceptButton> getActionsListFromActivity(@RequestParam String processDefId, @RequestParam String activityDefId, @RequestParam int start, @RequestParam int limit, @RequestParam String query) {
        // Both ids are needed to find the form, so if either is empty an empty result is returned
        // and no form is loaded.
        if (StringUtils.isEmpty(processDefId) || StringUtils.isEmpty(activityDefId)) {
            return new CountedResult<>();
        }
        // Buttons with an empty action name are dropped before the query is applied, so they never
        // appear, even when the query is empty.
        List<AcceptButton> buttons = formService.getForm(processDefId, activityDefId).getButtons().stream().filter(acceptButton -> !acceptButton.getActionName().isEmpty() && acceptButton.getActionName().toLowerCase().contains(query.toLowerCase())).collect(Collectors.toList());
        return getCountedResult(start, limit, buttons);
    }

    @ResponseBody
    @RequestMapping(value = "activityVariables", method = RequestMethod.GET)
    public CountedResult<ProcessIndex> getActivityVariables(@RequestParam String processDefId, @RequestParam String indexType, @RequestParam boolean isTabular, @RequestParam int start, @RequestParam int limit, @RequestParam String query) {
        // valueOf accepts only an exact constant name and throws IllegalArgumentException for any
        // other text, so the request fails before any indexes are loaded.
        IndexType indexToFind = IndexType.valueOf(indexType);

        List<ProcessIndex> processIndices = processService.getProcessIndexes(processDefId).stream()
                .filter(processIndex -> processIndex.getType() == indexToFind
                        && processIndex.isTabular() == isTabular
                        && processIndex.getName().toLowerCase().contains(query.toLowerCase()))
                .collect(Collectors.toList());
        return getCountedResult(start, limit, processIndices);
    }

    @NotNull
    private <T> CountedResult<T> getCountedResult(int start, int limit, List<T> processIndices) {
        // Sets the total to the full match count but returns only the items from start up to start
        // plus limit, cut off at the end of the list. For 25 matches, start 20 and limit 10, it
        // returns items 20 to 24 with total 25.
        int toIndex = Math.min(start + limit, processIndices.size());
        CountedResult<T> result = new CountedResult<>();
        result.setTotal(processIndices.size());
        // start must lie between 0 and the list size, or subList throws. The page is a view of the
        // filtered list, not a copy.
        result.setData(processIndices.subList(start, toIndex));
        return result;
    }

}
