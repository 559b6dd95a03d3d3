/*
 * Serves the plugin's administration page and a paged, filtered list of process definitions for
 * it. The page request first asserts full administration rights and then returns the view name.
 * The list endpoint turns process types into ProcessDefinitionDto values, filters them by a
 * case-insensitive name prefix, sorts them by name and pages them with start and limit.
 */
package com.valdador.plugin.wizards.attachdocuments.administration;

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
@RequestMapping("administration")
public class AdministrationController {

    @Autowired
    private ProcessService processService;

    @Autowired
    private AuthorizationService authorizationService;

    @RequestMapping("")
    public String administration() {
        authorizationService.assertFullAdministrationRights();
        return "administration";
    }

    @RequestMapping("/processdefinitions")
    @ResponseBody
    public CountedResult<ProcessDefinitionDto> getProcessDefinitions(@RequestParam String query,
            @RequestParam long start, @RequestParam long limit) {
        List<ProcessType> allProcessTypes = processService.getAllProcessTypes(true);
        // Counted before filtering, so the returned count is the number of all process types, not
        // of those that match the query.
        int count = allProcessTypes.size();
        // Example: ten types, three of whose names start with "inv" in any case, with start 0 and
        // limit 2, give the two alphabetically first matches and count 10.
        List<ProcessDefinitionDto> processDefinitionDtoList = allProcessTypes.stream()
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
