/*
 * Lists all document classes for GET /api/documentclass/get, wrapped in a CountedResult. Nothing
 * is paged, so the count is simply the list size.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.documentclass.DocumentClassService;
import com.valdador.plugin.pwe.web.support.dto.documentclass.DocumentClassDto;
import com.valdador.plugin.pwe.web.support.result.CountedResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/documentclass")
public class DocumentClassController {

    @Autowired
    private DocumentClassService documentClassService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<DocumentClassDto> get() {
        List<DocumentClassDto> dtos = documentClassService.getAll();
        // The total equals the list size; for example, three classes give a total of 3. getAll
        // must not return null, or size() throws.
        long total = Long.valueOf(dtos.size());
        return new CountedResult<>(dtos, total);
    }
}
