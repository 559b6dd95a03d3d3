/*
 * Serves two GET endpoints under /dpwe that list the indexes of a document class as string maps
 * for a paged, searchable list. The path with a class name loads the class through
 * DocumentClassService and turns each index into a four-key map. It then filters the rows by the
 * query and cuts one page using start and limit. The path without a class name returns a fixed
 * placeholder row. Every row uses the keys docClassIndexId, docClassIndexName, docClassIndexDesc
 * and docClassIndexType, error rows included, so a client can read each reply the same way.
 */
package com.valdador.plugin.tools.servlet;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dpwe")
public class DPWEController {
    private static final Logger log = LoggerFactory.getLogger(DPWEController.class);

    @Autowired
    private DocumentClassService docClassService;

    /**
     * Handles requests that carry no class name. Query, start and limit are still required
     * parameters but are never read, and the reply is always one placeholder row with total 1.
     */
    @RequestMapping(value = "docClassIndexList", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getDocumentClassIndexListEmpty(@RequestParam String query,
                                                                             @RequestParam String start,
                                                                             @RequestParam String limit) {

        CountedResult<Map<String, String>> result = new CountedResult<>();
        List<Map<String, String>> dataError = new ArrayList<>();
        Map<String, String> errorResult = new HashMap<>();
        errorResult.put("docClassIndexId", "");
        errorResult.put("docClassIndexName", "");
        errorResult.put("docClassIndexDesc", "No selected Documents Class");
        errorResult.put("docClassIndexType", "Empty");
        dataError.add(errorResult);
        result.setData(dataError);
        result.setTotal(1L);
        return result;
    }

    @RequestMapping(value = "docClassIndexList/{className}", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getDocumentClassIndexList(@PathVariable("className") String className,
                                                                        @RequestParam String query,
                                                                        @RequestParam String start,
                                                                        @RequestParam String limit) {
        CountedResult<Map<String, String>> result = new CountedResult<>();
        try {
            DocumentClass docClass = docClassService.getDocumentClass(className, "indexes");
            // When no class has this name, Assert.notNull throws IllegalArgumentException, and the
            // catch below puts its message into the error row's description.
            Assert.notNull(docClass, "Document class " + className + " not found");
            List<Map<String, String>> docClassIndexInfoList = new ArrayList<>();
            for (DocumentClassIndex docClassIndexes : docClass.getIndexes()) {
                Map<String, String> docClassindexInfo = new HashMap<>();
                docClassindexInfo.put("docClassIndexId", docClassIndexes.getId().toString());
                docClassindexInfo.put("docClassIndexName", docClassIndexes.getName());
                docClassindexInfo.put("docClassIndexDesc", docClassIndexes.getDescription());
                docClassindexInfo.put("docClassIndexType", docClassIndexes.getType().toString());
                docClassIndexInfoList.add(docClassindexInfo);
            }

            // A blank query keeps every row. Otherwise a row stays when its name or id contains
            // the query, ignoring case, so query "1" keeps ids 1, 10 and 21.
            if (!StringUtils.isBlank(query)) {
                docClassIndexInfoList = docClassIndexInfoList.stream().filter(map -> map.get("docClassIndexName").toLowerCase().contains(query.toLowerCase()) ||
                        map.get("docClassIndexId").toLowerCase().contains(query.toLowerCase()))
                        .collect(Collectors.toList());
            }
            // The total is taken after filtering but before paging, so it counts the rows that
            // match, not the rows sent back.
            int totalResult = docClassIndexInfoList.size();
            Long startL = Long.valueOf(start);
            Long limitL = Long.valueOf(limit);

            // With 25 matches, start 20 and limit 10, this gives subList(20, min(30, 25)), which
            // is 5 rows with total 25. With 8 matches, start 0 and limit 10, the else branch
            // returns all 8. A start beyond the list size makes subList throw, which ends in the
            // catch, as does a non-numeric start or limit.
            if (docClassIndexInfoList.size() > limitL.intValue()) {
                result.setData(docClassIndexInfoList.subList(startL.intValue(),
                        Math.min(startL.intValue() + limitL.intValue(), docClassIndexInfoList.size())));
            } else {
                result.setData(docClassIndexInfoList.subList(startL.intValue(), docClassIndexInfoList.size()));
            }
            result.setTotal(totalResult);
        } catch (Exception e) {
            log.debug("", e);
            List<Map<String, String>> dataError = new ArrayList<>();
            Map<String, String> errorResult = new HashMap<>();
            errorResult.put("docClassIndexId", "");
            errorResult.put("docClassIndexName", "");
            errorResult.put("docClassIndexDesc", e.getMessage());
            errorResult.put("docClassIndexType", "Server error");
            dataError.add(errorResult);
            result.setData(dataError);
        }
        return result;
    }
}
