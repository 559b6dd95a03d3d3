/*
 * Serves two GET endpoints under /documents that feed paged lookup lists. docClassList filters all
 * document classes by name, sorts them and returns one page with the full match count.
 * invoiceLanguages turns the Language values into code/display pairs wrapped in the same
 * CountedResult shape.
 */
package com.valdador.plugin.plusksef.document.controller;

import com.valdador.plugin.plusksef.document.dto.DocClassInfo;
import com.valdador.plugin.plusksef.document.enums.Language;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Transactional
@SuppressWarnings({"unused"})
@Controller
@RequestMapping(value = "/documents")
public class DocumentController {

    @Autowired
    private DocumentClassService documentClassService;

    @RequestMapping(value = "docClassList", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<DocClassInfo> getDocumentClassList(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        // containsIgnoreCase is false for a null name, so classes without names are dropped before
        // sorting. An empty query matches every named class.
        List<DocumentClass> documentClassList = this.documentClassService.getAll().stream()
                .filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
                .sorted(Comparator.comparing(DocumentClass::getName))
                .collect(Collectors.toList());

        final CountedResult<DocClassInfo> result = new CountedResult<>();
        // The total is the number of filtered matches, not the page size, so the client can work
        // out how many pages there are.
        result.setTotal(documentClassList.size());

        // With 7 matches and limit 5, start 5 gives subList(5, 7) with two items. Start 7 passes
        // the check and gives an empty sublist. Start 8 takes the else branch.
        if (documentClassList.size() >= start) {
            final List<DocClassInfo> docClassInfoList = documentClassList.stream().map(DocClassInfo::new).collect(Collectors.toList());
            result.setData(docClassInfoList.subList(start, Integer.min(start + limit, documentClassList.size())));
        } else {
            result.setData(Collections.emptyList());
        }

        return result;
    }

    @RequestMapping(value = "invoiceLanguages", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getInvoiceLanguages(@RequestParam String query,
                                                                 @RequestParam Integer start,
                                                                 @RequestParam Integer limit) {

        List<Map<String, String>> languages = Language.stream()
                .map(language -> {
                    // LinkedHashMap keeps the entries in insertion order, code first and then
                    // display.
                    Map<String, String> langMap = new LinkedHashMap<>();
                    langMap.put("code", language.getCode());
                    // The display value is just the language code in upper case.
                    langMap.put("display", language.getCode().toUpperCase());
                    return langMap;
                })
                .collect(Collectors.toList());

        return new CountedResult<>(languages.size(), languages);
    }
}
