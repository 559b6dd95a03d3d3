/*
 * Serves a read-only REST endpoint that returns all document classes from the service, wrapped in
 * a DataResult, as the response body.
 */
package com.valdador.plugin.efaktura.web.rest;

import com.valdador.plugin.efaktura.service.documentclass.DocumentClassService;
import com.valdador.plugin.efaktura.web.support.dto.DocumentClassDto;
import com.valdador.plugin.efaktura.web.support.util.DataResult;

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

    /**
     * The class-level and method-level paths combine, so this answers GET /api/documentclass/read.
     */
    @RequestMapping(value = "read", method=RequestMethod.GET)
    public @ResponseBody DataResult<DocumentClassDto> read() {
        DataResult<DocumentClassDto> result = new DataResult<>();
        // Success is always set to true; an exception from getAll leaves the method uncaught
        // instead of returning a false result.
        result.setSuccess(true);
        result.setData(documentClassService.getAll());
        return result;
    }
}
