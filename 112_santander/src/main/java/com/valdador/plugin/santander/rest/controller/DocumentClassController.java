/*
 * Serves a paged, name-filtered list of archive document classes as JSON: it fetches every class,
 * keeps those whose name contains the query, sorts by name, cuts out one page and converts that
 * page to DTOs. The returned result also reports how many classes matched in total.
 */
package com.valdador.plugin.santander.rest.controller;

import com.valdador.plugin.santander.rest.dto.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api")
public class DocumentClassController {

    @Autowired
    private DocumentClassService documentClassService;

    @RequestMapping(value = "/document/classes", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<DocumentClassDto> getDocumentClasses(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {

        // containsIgnoreCase is false for a null name, so nameless classes never reach the name
        // comparator; an empty query matches every named class.
        List<DocumentClass> documentClasses = documentClassService.getAll().stream()
                .filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
                .sorted(Comparator.comparing(DocumentClass::getName))
                .collect(Collectors.toList());

        CountedResult<DocumentClass> result = new CountedResult<>();
        // With 25 matches, start=20 and limit=10 give subList(20, 25), five items; start=25 gives
        // an empty subList(25, 25); start=30 takes the else branch.
        if (documentClasses.size() >= start) {
            result.setData(documentClasses.subList(start, Integer.min(start + limit, documentClasses.size())));
        } else {
            result.setData(Collections.emptyList());
        }
        // The total is the full match count, not the page size, so clients can work out how many
        // pages exist.
        result.setTotal(documentClasses.size());

        return convertDocClassToDto(result);
    }

    /**
     * Converts only the page entries and carries the total over unchanged.
     */
    private CountedResult<DocumentClassDto> convertDocClassToDto(CountedResult<DocumentClass> documentClasses) {
        List<DocumentClassDto> data = documentClasses.getData()
                .stream()
                .map(DocumentClassDto::fromEntity)
                .collect(Collectors.toList());
        return new CountedResult<>(documentClasses.getTotal(), data);
    }
}
