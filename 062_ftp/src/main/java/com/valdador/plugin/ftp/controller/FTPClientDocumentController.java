/*
 * Serves a filtered, paged list of document class names for a client-side picker, each match
 * wrapped as a single-key map under documentClassName, with the full match count in the total.
 */
package com.valdador.plugin.ftp.controller;

import com.valdador.plugin.ftp.controller.tools.ControllerTools;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api")
public class FTPClientDocumentController {

    @Autowired
    private DocumentClassService documentClassService;

    @RequestMapping(value = "documentClassList", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getDocumentClassList(@RequestParam String query, @RequestParam String start, @RequestParam String limit) {
        CountedResult<Map<String, String>> result = new CountedResult<>();

        List<DocumentClass> documentClasses = documentClassService.getAll();

        List<Map<String, String>> documentClassInfoList = new LinkedList<>();
        for (DocumentClass documentClass : documentClasses) {
            // Matching is a case-insensitive substring test on the name, and every class that
            // matches is kept, even if another has the same name.
            if (StringUtils.isBlank(query) || documentClass.getName().toLowerCase().contains(query.toLowerCase())) {
                documentClassInfoList.add(Collections.singletonMap("documentClassName", documentClass.getName()));
            }

        }

        ControllerTools<Map<String, String>> controllerTools = new ControllerTools<>();
        // The total counts all matches before the page is cut.
        int totalResult = documentClassInfoList.size();
        // With 12 matches, start 10 and limit 5, the page is subList(10, min(15, 12)), giving 2
        // items. A start past the list size, such as 15, makes subList throw
        // IndexOutOfBoundsException.
        result.setData(controllerTools.getSubData(documentClassInfoList, Integer.parseInt(start), Integer.parseInt(limit), totalResult));
        result.setTotal(totalResult);

        return result;
    }
}
