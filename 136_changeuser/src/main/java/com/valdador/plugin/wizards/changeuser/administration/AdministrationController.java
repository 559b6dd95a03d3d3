/*
 * Serves the administration page and a paged, name-filtered list of process definitions for it.
 * The page handler checks full administration rights before returning the view name. The list
 * handler reads every process type from the process service and turns each into a small
 * id-and-name DTO, then filters, sorts and pages the DTOs in memory.
 */
package com.valdador.plugin.wizards.changeuser.administration;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AdministrationController {

    @Autowired
    private ProcessService processService;
    @Autowired
    private AuthorizationService authorizationService;

    @RequestMapping("/administration")
    public String administration() {
        authorizationService.assertFullAdministrationRights();
        return "administration";
    }

    /**
     * Keeps names that start with query, ignoring case, and sorts them by name. start is how many
     * matches to skip and limit is how many to return, so start 10 with limit 5 gives the 11th to
     * 15th match.
     */
    @RequestMapping("/administration/processdefinitions")
    @ResponseBody
    public CountedResult<ProcessDefinitionDto> getProcessDefinitions(@RequestParam String query, @RequestParam long start, @RequestParam long limit) {
        final List<ProcessType> allProcessTypes = processService.getAllProcessTypes(true);
        // The count is taken before filtering, so it is the number of all process types, not of
        // those that match query.
        final int count = allProcessTypes.size();
        final List<ProcessDefinitionDto> processDefinitionDtoList = allProcessTypes.stream()
                .map(this::toProcessDefinitionDto)
                .filter(processDefinitionDto -> StringUtils.startsWithIgnoreCase(processDefinitionDto.getProcessDefName(), query))
                .sorted(Comparator.comparing(ProcessDefinitionDto::getProcessDefName))
                .skip(start)
                .limit(limit)
                .collect(Collectors.toList());
        return new CountedResult(count, processDefinitionDtoList);
    }

    private ProcessDefinitionDto toProcessDefinitionDto(ProcessType processType) {
        ProcessDefinitionDto processDefinitionDto = new ProcessDefinitionDto();
        processDefinitionDto.setProcessDefId(processType.getProcessDefId());
        processDefinitionDto.setProcessDefName(processType.getName());
        return processDefinitionDto;
    }

}
