/*
 * Supplies pickers with workflow process types and with the activities of one process definition,
 * both as filtered, sorted, paged lists. Process types come from the process service for the user
 * in the current session. Activities are read from the XPDL package that holds the given process
 * definition. Both endpoints filter by a case-insensitive name match, sort by name and take limit
 * entries from start. They return that page as DTOs, with the total number of matches.
 */
package com.valdador.plugin.plusedoreczeniaasseco.controllers;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.plusedoreczeniaasseco.controllers.dto.ActivityDto;
import com.valdador.plugin.plusedoreczeniaasseco.controllers.dto.ProcessDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.web.util.SessionUtils;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/processInfo")
public class ProcessInfoController {

    @Autowired
    private ProcessService processService;

    @RequestMapping(value = "allProcesses", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ProcessDto> getAllProcesses(@RequestParam(required = false) String query,
                                                     @RequestParam(required = false, defaultValue = "0") Integer start,
                                                     @RequestParam(required = false, defaultValue = "25") Integer limit) {

        // Only process types returned for the logged-in user are listed, so results differ per
        // session user.
        List<ProcessType> processes = processService.getProcessTypesForUser(SessionUtils.getLoggedUserName()).stream()
                .filter(process -> StringUtils.containsIgnoreCase(process.getName(), query))
                .sorted(Comparator.comparing(ProcessType::getName))
                .toList();

        // Page slice: with 10 matches, start 0 and limit 25 give subList(0, 10). A start beyond
        // the size yields an empty page, while the total still reports 10.
        List<ProcessType> filteredData;
        if (processes.size() >= start) {
            filteredData = processes.subList(start, Integer.min(start + limit, processes.size()));
        } else {
            filteredData = Collections.emptyList();
        }

        List<ProcessDto> response = convertToProcessDto(filteredData);
        return new CountedResult<>(processes.size(), response);
    }

    @RequestMapping(value = "/{processDefinitionId}/activities", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ActivityDto> getActivityTypes(@RequestParam(required = false) String query,
                                                       @RequestParam(required = false, defaultValue = "0") Integer start,
                                                       @RequestParam(required = false, defaultValue = "25") Integer limit,
                                                       @PathVariable String processDefinitionId) {

        // The package is located by process definition id, and that package is then asked for the
        // workflow process of the same id. Its activity elements become the list to filter.
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance()
                .getPackageByProcessDefinitionId(processDefinitionId);
        WorkflowProcess workflowProcess = pack.getWorkflowProcess(processDefinitionId);
        List<Activity> activityDefinitions = workflowProcess.getActivities().toElements();

        // Activities are sorted by name before paging so page boundaries stay stable between
        // requests.
        List<Activity> activities = activityDefinitions.stream()
                .filter(activity -> StringUtils.containsIgnoreCase(activity.getName(), query))
                .sorted(Comparator.comparing(Activity::getName))
                .toList();

        // Same clamped slicing as for processes; the total is counted before paging.
        List<Activity> filteredData;
        if (activities.size() >= start) {
            filteredData = activities.subList(start, Integer.min(start + limit, activities.size()));
        } else {
            filteredData = Collections.emptyList();
        }

        List<ActivityDto> response = convertToActivityDto(filteredData);
        return new CountedResult<>(activities.size(), response);
    }

    /**
     * Each entity maps to a DTO through its static fromEntity, keeping the page order.
     */
    private List<ProcessDto> convertToProcessDto(List<ProcessType> data) {
        return data.stream()
                .map(ProcessDto::fromEntity)
                .toList();
    }

    private List<ActivityDto> convertToActivityDto(List<Activity> data) {
        return data.stream()
                .map(ActivityDto::fromEntity)
                .toList();
    }
}
