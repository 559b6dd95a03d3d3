/*
 * Backs paged pickers for workflow process types and for the activities of one process definition,
 * answering JSON GET requests. Both endpoints follow the same steps. They fetch the candidates,
 * keep those whose name contains the query ignoring case, sort them by name, cut out the page
 * given by start and limit, and map that page to DTOs. The returned CountedResult pairs the page
 * with the number of matches before paging, so a client can work out how many pages exist.
 */
package com.valdador.plugin.plusedoreczenia.controller;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.plusedoreczenia.controller.dto.ActivityDto;
import com.valdador.plugin.plusedoreczenia.controller.dto.ProcessDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.web.util.SessionUtils;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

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
    public CountedResult<ProcessDto> getAllProcesses(
            @RequestParam(required = false) String query,
            @RequestParam(required = false, defaultValue = "0") Integer start,
            @RequestParam(required = false, defaultValue = "25") Integer limit) {
        // The only candidates are the process types the service returns for the user of the
        // current session.
        List<ProcessType> processes = processService
                .getProcessTypesForUser(SessionUtils.getLoggedUserName()).stream()
                .filter(process -> StringUtils.containsIgnoreCase(process.getName(), query))
                .sorted(Comparator.comparing(ProcessType::getName))
                .collect(Collectors.toList());

        // Stays empty when start lies beyond the last match, while the total below is still the
        // full match count.
        var filteredData = Collections.<ProcessType>emptyList();
        if (processes.size() >= start) {
            // endpoint clamps the page to the end of the list. With 30 matches, start 25 and limit
            // 25 give min(50, 30) = 30, so subList(25, 30) returns 5 items. Start 30 yields an
            // empty page.
            var endpoint = Integer.min(start + limit, processes.size());
            filteredData = processes.subList(start, endpoint);
        }

        var response = convertToProcessDto(filteredData);
        return new CountedResult<>(processes.size(), response);
    }

    @RequestMapping(value = "/{processDefinitionId}/activities", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ActivityDto> getActivityTypes(
            @RequestParam(required = false) String query,
            @RequestParam(required = false, defaultValue = "0") Integer start,
            @RequestParam(required = false, defaultValue = "25") Integer limit,
            @PathVariable String processDefinitionId) {
        // The package is found from the process definition id, and then the same id selects the
        // workflow process inside it.
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance()
                .getPackageByProcessDefinitionId(processDefinitionId);
        WorkflowProcess workflowProcess = pack.getWorkflowProcess(processDefinitionId);
        List<Activity> activityDefinitions = workflowProcess.getActivities().toElements();
        // Applies the same filter, sort and paging as getAllProcesses to the activity definitions
        // of the process.
        List<Activity> activities = activityDefinitions.stream()
                .filter(activity -> StringUtils.containsIgnoreCase(activity.getName(), query))
                .sorted(Comparator.comparing(Activity::getName))
                .collect(Collectors.toList());

        var filteredData = Collections.<Activity>emptyList();
        if (activities.size() >= start) {
            var endpoint = Integer.min(start + limit, activities.size());
            filteredData = activities.subList(start, endpoint);
        }

        var response = convertToActivityDto(filteredData);
        return new CountedResult<>(activities.size(), response);
    }

    /**
     * Maps each process type to its name and definition id.
     */
    private List<ProcessDto> convertToProcessDto(List<ProcessType> data) {
        return data.stream()
                .map(ProcessDto::fromEntity)
                .collect(Collectors.toList());
    }

    private List<ActivityDto> convertToActivityDto(List<Activity> data) {
        return data.stream()
                .map(ActivityDto::fromEntity)
                .collect(Collectors.toList());
    }
}
