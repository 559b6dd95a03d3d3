/*
 * Gives paged JSON lookups over archive document classes and over the indexes of one class. Both
 * endpoints filter by a case-insensitive name substring, order by name, cut a page of at most
 * limit items starting at start, and convert entities to DTOs. The reported total is the count
 * before paging, so a client can page through. A class can be addressed by name or by numeric id,
 * which getDocumentClassID resolves.
 */
package com.valdador.plugin.plusedoreczenia.controller;

import com.valdador.plugin.plusedoreczenia.controller.dto.DocumentClassDto;
import com.valdador.plugin.plusedoreczenia.controller.dto.DocumentClassIndexDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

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
@RequestMapping(value="/api")
public class DocumentClassController {

    private static final Logger log = LoggerFactory.getLogger(DocumentClassController.class);

    @Autowired
    private DocumentClassService documentClassService;
    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;

    @RequestMapping(value = "/document/classes",method = RequestMethod.GET)
    public @ResponseBody CountedResult<DocumentClassDto> getDocumentClasses(@RequestParam(required = false) String  query,
                                                                            @RequestParam(required = false, defaultValue = "0") Integer start,
                                                                            @RequestParam(required = false, defaultValue = "25") Integer limit) {

        // Loads every class and filters and sorts in memory by name, so each request scans the
        // whole set.
        List<DocumentClass> documentClasses = documentClassService.getAll().stream()
                .filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
                .sorted(Comparator.comparing(DocumentClass::getName))
                .collect(Collectors.toList());

        final List<DocumentClass> filteredData;
        // A start equal to the size still passes and yields an empty page. With 30 matches, start
        // 25 and limit 25 gives items 25 to 29, while start 40 gives an empty list.
        if (documentClasses.size() >= start) {
            filteredData = documentClasses.subList(
                    start,
                    Integer.min(start + limit, documentClasses.size())
            );
        } else {
            filteredData = Collections.emptyList();
        }
        // Only the page is converted, while the total below counts all matches.
        List<DocumentClassDto> documentClassDtos = convertDocClassToDto(filteredData);
        return new CountedResult<>(documentClasses.size(), documentClassDtos);
    }

    @RequestMapping(value = "document/docClassIndexes/{className}", method = RequestMethod.GET)
    public @ResponseBody CountedResult<DocumentClassIndexDto> getDocumentClassIndexes(@PathVariable("className") String className,
                                                                                      @RequestParam(required = false) String query,
                                                                                      @RequestParam(required = false, defaultValue = "0") Integer start,
                                                                                      @RequestParam(required = false, defaultValue = "25") Integer limit) {

        // Resolved before querying, so the path segment may hold either the class name or its id.
        Long docClassId = getDocumentClassID(className);

        // Sorting by name is requested from the finder, and the query filter then runs in memory
        // on the sorted list, keeping that order.
        List<DocumentClassIndex> data = documentClassIndexFinder.findByDocumentClass(docClassId, new Sorter("name"))
                .stream().filter(documentClassIndex -> StringUtils.containsIgnoreCase(documentClassIndex.getName(), query)).collect(Collectors.toList());
        final List<DocumentClassIndex> filteredData;

        // Same paging as for classes: an out-of-range start gives an empty page, otherwise the
        // slice ends at the smaller of start + limit and the list size.
        if (data.size() >= start) {
            filteredData = data.subList(
                    start,
                    Integer.min(start + limit, data.size())
            );
        } else {
            filteredData = Collections.emptyList();
        }

        List<DocumentClassIndexDto> documentClassIndexes = convertDocIndexToDto(filteredData);
        return new CountedResult<>(data.size(), documentClassIndexes );
    }

    private List<DocumentClassIndexDto> convertDocIndexToDto(List<DocumentClassIndex> data) {
        return data.stream().map(DocumentClassIndexDto::fromEntity).collect(Collectors.toList());
    }

    private List<DocumentClassDto> convertDocClassToDto(List<DocumentClass> documentClasses) {
        return documentClasses.stream().map(DocumentClassDto::fromEntity)
                .collect(Collectors.toList());
    }

    /**
     * Looks the value up as a class first, and parses it as a long only if the service returns
     * null. So "42" with no class of that name becomes 42, and an unknown non-numeric name throws
     * NumberFormatException.
     */
    public Long getDocumentClassID(String classNameOrID) {
        DocumentClass documentClass = documentClassService.getDocumentClass(classNameOrID);
        return documentClass == null ? Long.parseLong(classNameOrID) : documentClass.getId();
    }
}
