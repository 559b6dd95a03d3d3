/*
 * Serves POST endpoints that, for a set of processes or activities, return the document classes
 * the logged-in user may use in all of them. Both endpoints turn their ids into process definition
 * ids and then share one path. Each definition's classes for the user are fetched, intersected by
 * id, re-loaded by name with their indexes and wrapped as DTOs. The result keeps the order of the
 * first definition's classes.
 */
package com.valdador.plugin.wizards.attachdocuments.components.configuration;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.web.util.SessionUtils;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/documentClass")
public class DocumentClassController {

    @Autowired
    private DocumentClassService documentClassService;
    @Autowired
    private ProcessService processService;
    @Autowired
    private ProcessFinder processFinder;

    @ResponseBody
    @RequestMapping(value = "/processes", method = RequestMethod.POST)
    public List<DocumentClassDto> getAvailableDocumentClassesForProcesses(
            @RequestParam List<String> processesIds) {
        // Each process id is resolved to its process and then to its definition id. Duplicates are
        // kept, so two processes of one definition query it twice without changing the
        // intersection.
        List<String> processDefinitionIds = processesIds.stream()
                .map(processService::getProcess)
                .map(process -> process.getProcessDefinition().getProcessDefinitionId())
                .collect(Collectors.toCollection(LinkedList::new));
        return getAvailableDocumentClassesDto(processDefinitionIds);
    }

    @ResponseBody
    @RequestMapping(value = "/activities", method = RequestMethod.POST)
    public List<DocumentClassDto> getAvailableDocumentClassesForActivities(
            @RequestParam List<String> activitiesIds) {
        // Activities take one more step: each is first mapped to the id of its owning process,
        // then handled as in the process endpoint.
        List<String> processDefinitionIds = activitiesIds.stream()
                .map(processFinder::findProcessIdByActivityId)
                .map(processService::getProcess)
                .map(process -> process.getProcessDefinition().getProcessDefinitionId())
                .collect(Collectors.toCollection(LinkedList::new));
        return getAvailableDocumentClassesDto(processDefinitionIds);
    }

    private List<DocumentClassDto> getAvailableDocumentClassesDto(List<String> processesDefinitionIds) {
        List<DocumentClass> documentClasses = getDocumentClassesFromProcessesDefinitionId(processesDefinitionIds);
        return documentClasses
                .stream()
                .map(DocumentClassDto::new)
                .collect(Collectors.toCollection(LinkedList::new));
    }

    private List<DocumentClass> getDocumentClassesFromProcessesDefinitionId(List<String> processesDefinitionIds) {
        // The user name is read once, so every definition is queried for the same user.
        String userName = SessionUtils.getLoggedUserName();
        List<List<DocumentClass>> documentClassesList = processesDefinitionIds.stream()
                .map((String id) -> documentClassService.getDocumentClassesForUserAndProcess(userName, id, true))
                .collect(Collectors.toCollection(LinkedList::new));
        List<DocumentClass> documentClasses = getIntersection(documentClassesList);
        // The intersection runs first, so only classes that survive it cost an extra service call.
        documentClasses = addIndexesToDocumentClasses(documentClasses);
        return documentClasses;
    }

    // Keeps only the document classes whose ids appear in every list
    private List<DocumentClass> getIntersection(List<List<DocumentClass>> documentClassesList) {
        // The first list sets the output order and supplies the returned objects. With no lists at
        // all, get(0) throws IndexOutOfBoundsException. For example, id lists [1,2,3], [2,3,4] and
        // [3,2] narrow to [2,3], and classes 2 and 3 come back from the first list.
        List<DocumentClass> documentClasses = documentClassesList.get(0);
        List<Long> documentClassesIds = getDocumentClassesIds(documentClassesList.get(0));
        for (int i = 1; i < documentClassesList.size(); i++) {
            documentClassesIds.retainAll(getDocumentClassesIds(documentClassesList.get(i)));
        }
        return documentClasses.stream()
                .filter((DocumentClass documentClass) -> documentClassesIds.contains(documentClass.getId()))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    private List<Long> getDocumentClassesIds(List<DocumentClass> documentClasses) {
        return documentClasses.stream()
                .map(DocumentClass::getId)
                .collect(Collectors.toCollection(LinkedList::new));
    }

    private List<DocumentClass> addIndexesToDocumentClasses(List<DocumentClass> documentClasses) {
        // Each class is replaced by the object the service returns for its name with the "indexes"
        // argument, so callers receive those objects rather than the ones from the per-process
        // lists.
        return documentClasses.stream()
                .map((DocumentClass documentClass)
                        -> documentClassService.getDocumentClass(documentClass.getName(), new String[]{"indexes"}))
                .collect(Collectors.toCollection(LinkedList::new));
    }
}
