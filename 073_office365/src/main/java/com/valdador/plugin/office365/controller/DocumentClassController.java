/*
 * Serves two paged, filtered lookups as JSON: the document classes themselves and the indices of
 * one named document class. Both handlers run the same pipeline. They load the full candidate list
 * from the archive services, keep entries whose name contains the query ignoring case, and sort by
 * name. They then count the matches as the total, map them to DTOs and cut out the requested page.
 * An empty query keeps every entry, since containsIgnoreCase treats the empty string as contained.
 */
package com.valdador.plugin.office365.controller;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/document-class")
public class DocumentClassController {

    @Autowired
    private DocumentClassService documentClassService;

    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;

    @ResponseBody
    @RequestMapping(value = "/{documentClassName}/indices", method = RequestMethod.GET)
    public CountedResult<DocumentClassIndexDto> getDocumentClassIndices(@PathVariable String documentClassName,
                                                                        @RequestParam String query,
                                                                        @RequestParam Integer start,
                                                                        @RequestParam Integer limit) {
        // The class is resolved by name first because the index finder is keyed by the class id,
        // not by its name.
        DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName);

        List<DocumentClassIndex> documentClassIndices = documentClassIndexFinder.findByDocumentClass(documentClass.getId())
            .stream()
            .filter(documentClassIndex -> StringUtils.containsIgnoreCase(documentClassIndex.getName(), query))
            .sorted(Comparator.comparing(DocumentClassIndex::getName))
            .toList();

        CountedResult<DocumentClassIndexDto> result = new CountedResult<>();
        // The total is the full filtered count, not the page size, so clients can work out how
        // many pages exist.
        result.setTotal(documentClassIndices.size());
        // Only a start beyond the match count takes the empty branch; a start equal to the count
        // yields an empty subList. Every match is mapped to a DTO before the page is sliced.
        if (documentClassIndices.size() >= start) {
            List<DocumentClassIndexDto> docClassIndexInfoList = documentClassIndices.stream()
                .map(DocumentClassIndexDto::new)
                .collect(Collectors.toList());
            // Example: 25 matches, start 20 and limit 10 give subList(20, 25), so five entries are
            // returned with total 25.
            result.setData(docClassIndexInfoList.subList(start, Integer.min(start + limit, documentClassIndices.size())));
        }
        else {
            result.setData(Collections.emptyList());
        }
        return result;
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET)
    public CountedResult<DocumentClassDto> getDocumentClassList(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        List<DocumentClass> documentClassList = documentClassService.getAll().stream()
            .filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
            .sorted(Comparator.comparing(DocumentClass::getName))
            .toList();

        CountedResult<DocumentClassDto> result = new CountedResult<>();
        result.setTotal(documentClassList.size());
        // Same paging rule as the index lookup: with 8 matching classes, start 8 returns an empty
        // page from subList(8, 8), while start 9 goes to the else branch.
        if (documentClassList.size() >= start) {
            List<DocumentClassDto> docClassInfoList = documentClassList.stream()
                .map(DocumentClassDto::new)
                .collect(Collectors.toList());
            result.setData(docClassInfoList.subList(start, Integer.min(start + limit, documentClassList.size())));
        }
        else {
            result.setData(Collections.emptyList());
        }
        return result;
    }

}
