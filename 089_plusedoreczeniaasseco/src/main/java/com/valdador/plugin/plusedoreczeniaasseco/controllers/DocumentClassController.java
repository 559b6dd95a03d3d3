/*
 * Exposes document classes, and the indexes of one class, as filtered and paged lists. Each
 * endpoint loads the full list and keeps entries whose name contains the query, ignoring case. It
 * then cuts out limit entries from start, converts that page to DTOs and returns it with the count
 * of all matches before paging. A class in the path is resolved to an id by getDocumentClassID
 * before its indexes are fetched.
 */
package com.valdador.plugin.plusedoreczeniaasseco.controllers;

import com.valdador.plugin.plusedoreczeniaasseco.controllers.dto.DocumentClassDto;
import com.valdador.plugin.plusedoreczeniaasseco.controllers.dto.DocumentClassIndexDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api")
public class DocumentClassController {
    private static final Logger log = LoggerFactory.getLogger(DocumentClassController.class);

    @Autowired
    private DocumentClassService documentClassService;

    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;

    @RequestMapping(value = "/document/classes", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<DocumentClassDto> getDocumentClasses(@RequestParam(required = false) String query,
                                                              @RequestParam(required = false, defaultValue = "0") Integer start,
                                                              @RequestParam(required = false, defaultValue = "25") Integer limit) {

        // Sorting by name before paging keeps page boundaries stable from one request to the next.
        List<DocumentClass> documentClasses = documentClassService.getAll()
                .stream()
                .filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
                .sorted(Comparator.comparing(DocumentClass::getName))
                .toList();

        // Page slice: with 30 matches, start 25 and limit 25 give subList(25, 30), five entries.
        // Start 30 gives an empty sublist, and start 31 takes the else branch. The upper bound is
        // clamped to the size, so a short last page stays within the list.
        List<DocumentClass> filteredData;
        if (documentClasses.size() >= start) {
            filteredData = documentClasses.subList(start, Integer.min(start + limit, documentClasses.size()));
        } else {
            filteredData = Collections.emptyList();
        }

        List<DocumentClassDto> documentClassDtos = convertDocClassToDto(filteredData);
        // The total is the match count, not the page size, so clients can work out how many pages
        // exist.
        return new CountedResult<>(documentClasses.size(), documentClassDtos);
    }

    @RequestMapping(value = "document/docClassIndexes/{className}", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<DocumentClassIndexDto> getDocumentClassIndexes(@PathVariable(value = "className") String className,
                                                                        @RequestParam(required = false) String query,
                                                                        @RequestParam(required = false, defaultValue = "0") Integer start,
                                                                        @RequestParam(required = false, defaultValue = "25") Integer limit) {
        Long docClassId = getDocumentClassID(className);

        // The finder is asked to order by name, so only the query filter is applied here;
        // filtering keeps that order.
        List<DocumentClassIndex> data = documentClassIndexFinder.findByDocumentClass(docClassId, new Sorter("name"))
                .stream()
                .filter(documentClassIndex -> StringUtils.containsIgnoreCase(documentClassIndex.getName(), query))
                .toList();

        List<DocumentClassIndex> filteredData;
        // Same page slicing as for document classes, with the end clamped at the list size.
        if (data.size() >= start) {
            filteredData = data.subList(start, Integer.min(start + limit, data.size()));
        } else {
            filteredData = Collections.emptyList();
        }

        List<DocumentClassIndexDto> documentClassIndexes = convertDocIndexToDto(filteredData);
        return new CountedResult<>(data.size(), documentClassIndexes);
    }

    private List<DocumentClassIndexDto> convertDocIndexToDto(List<DocumentClassIndex> data) {
        return data.stream()
                .map(DocumentClassIndexDto::fromEntity)
                .toList();
    }

    private List<DocumentClassDto> convertDocClassToDto(List<DocumentClass> documentClasses) {
        return documentClasses.stream()
                .map(DocumentClassDto::fromEntity)
                .toList();
    }

    /**
     * Asks the service for a class matching the argument; when none is found, the argument itself
     * is parsed as a numeric id. A value that matches no class and is not a number therefore ends
     * in a NumberFormatException.
     */
    public Long getDocumentClassID(String classNameOrID) {
        DocumentClass documentClass = documentClassService.getDocumentClass(classNameOrID);
        return (documentClass == null) ? Long.parseLong(classNameOrID) : documentClass.getId().longValue();
    }
}
