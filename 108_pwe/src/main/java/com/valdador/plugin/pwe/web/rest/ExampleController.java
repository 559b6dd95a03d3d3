/*
 * Lists the example XPDL files for GET /api/example/getXpdls. The full list comes from
 * XpdlExampleService and is wrapped in a CountedResult whose total is the list length. Nothing is
 * paged or filtered by user.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.example.XpdlExampleService;
import com.valdador.plugin.pwe.web.support.dto.example.XpdlExampleDto;
import com.valdador.plugin.pwe.web.support.result.CountedResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/example")
public class ExampleController {

    @Autowired
    private XpdlExampleService xpdlExampleService;

    @RequestMapping(value = "getXpdls", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<XpdlExampleDto> getXpdls() {
        List<XpdlExampleDto> dtos = xpdlExampleService.getAll();
        // The total is the list's own size, so client paging over it is purely local.
        long total = Long.valueOf(dtos.size());
        return new CountedResult<>(dtos, total);
    }
}
