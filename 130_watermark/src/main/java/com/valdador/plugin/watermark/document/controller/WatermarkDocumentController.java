/*
 * Exposes a GET endpoint under /docs that returns a page of document classes as JSON, passing the
 * query, start offset and page size unchanged to the document service.
 */
package com.valdador.plugin.watermark.document.controller;

import com.valdador.plugin.watermark.document.dto.DocumentClassDto;
import com.valdador.plugin.watermark.document.service.impl.WatermarkDocumentServiceImpl;
import com.valdador.pwfl.search.CountedResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/docs")
public class WatermarkDocumentController {

    @Autowired
    private WatermarkDocumentServiceImpl documentService;

    @RequestMapping(value = "docClasses", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<DocumentClassDto> getDocumentClasses(@RequestParam String query,
                                                              @RequestParam Integer start,
                                                              @RequestParam Integer limit) {
        // All three parameters default to required, so a request missing any of them fails before
        // this call; numeric queries look up one class by id, others filter by name.
        return documentService.getDocumentClasses(query, start, limit);
    }

}
