/*
 * Serves JSON endpoints under the processes path for choosing a process definition and one of its
 * variables. The root endpoint turns every process type from ProcessService into a ProcessDto with
 * a localized name. The variables endpoint resolves the process definition through the shared XPDL
 * package manager and converts each of its data fields into a VariableDto. The helper methods form
 * a chain: getVariables calls getDataFields, which calls getWorkflowProcess.
 */
package com.valdador.plugin.wizards.changeuser.administration.replacement.process;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.wizards.changeuser.administration.replacement.process.dto.ProcessDto;
import com.valdador.plugin.wizards.changeuser.administration.replacement.process.dto.VariableDto;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.stream.Collectors;

import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("processes")
public class ProcessController {

    private static final Logger log = LoggerFactory.getLogger(ProcessController.class);

    @Autowired
    private ProcessService processService;

    /**
     * The package manager is a process-wide singleton fetched when the controller is created, not
     * a bean injected by Spring.
     */
    private XpdlPackageManager xpdlPackageManager = XpdlPackageManager.getInstance();

    @ResponseBody
    @RequestMapping
    public List<ProcessDto> getAllProcesses() {
        return processService.getAllProcessTypes(false)
                .stream()
                .map(ProcessDto::new)
                .collect(Collectors.toList());

    }

    @ResponseBody
    @RequestMapping(value = "variables")
    public List<VariableDto> getVariables(@RequestParam String processDefId) {
        // processDefId is a required request parameter, so Spring rejects a request that lacks it
        // before this method runs.
        return getDataFields(processDefId)
                .stream()
                .map(VariableDto::new)
                .collect(Collectors.toList());

    }

    private List<DataField> getDataFields(String processDefId) {
        return getWorkflowProcess(processDefId)
                .getDataFields()
                .toElements();
    }

    /**
     * Resolution takes three steps: find the id of the package that owns the process definition,
     * load that package, then take the process from inside the package.
     */
    private WorkflowProcess getWorkflowProcess(String processDefId) {
        String packageId = xpdlPackageManager.getPackageIdByProcessDefinitionId(processDefId);
        org.enhydra.shark.xpdl.elements.Package pack = xpdlPackageManager.getPackage(packageId);
        return pack.getWorkflowProcess(processDefId);
    }

}
