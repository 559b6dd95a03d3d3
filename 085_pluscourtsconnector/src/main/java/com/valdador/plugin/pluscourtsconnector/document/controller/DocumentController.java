/*
 * Serves two read-only GET endpoints under /api/documents that both return lists of one-entry maps
 * keyed "name", wrapped in a CountedResult whose count is the list size. Document class names come
 * from the injected DocumentClassService, while action-execution names come from the
 * ActionExecution enum. The controller keeps no state of its own beyond the injected service.
 */
package com.valdador.plugin.pluscourtsconnector.document.controller;

import com.valdador.plugin.pluscourtsconnector.enums.ActionExecution;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/documents")
public class DocumentController {

    @Autowired
    private DocumentClassService documentClassService;

    @ResponseBody
    @RequestMapping(value = "/classes", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getDocumentClasses() {
        // Each class becomes an immutable single-entry map {"name": className}, so three classes
        // yield three maps.
        List<Map<String, String>> docClasses = documentClassService.getAll()
                .stream()
                .map(documentClass -> Collections.singletonMap("name", documentClass.getName()))
                .collect(Collectors.toList());

        // The count is simply the list size, so the result is never paged; an empty service result
        // gives count 0.
        return new CountedResult<>(docClasses.size(), docClasses);
    }

    @ResponseBody
    @RequestMapping(value = "/class-action-executions", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getClassActionExecutions() {
        // Constants come in declaration order, so this yields EACH_DOCUMENT, LAST_DOCUMENT and
        // NONE with count 3.
        List<Map<String, String>> executions = ActionExecution.stream()
                .map(execution -> Collections.singletonMap("name", execution.name()))
                .collect(Collectors.toList());

        return new CountedResult<>(executions.size(), executions);
    }
}
