/*
 * Exposes two HTTP endpoints under "status" that hand VAT status lookups to StatusService. The GET
 * endpoint turns its date text into a LocalDate and returns the status of one NIP. The POST
 * endpoint passes the posted rows to the service together with the skip flag. It then wraps that
 * same list, with its size, in a CountedResult.
 */
package com.valdador.plugin.check_status_vat.servlet;

import com.valdador.plugin.check_status_vat.schemas.StatusNIPDto;
import com.valdador.plugin.check_status_vat.schemas.StatusNIPTabDto;
import com.valdador.plugin.check_status_vat.service.StatusService;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("status")
public class StatusController {

    @Autowired
    private StatusService statusService;

    @RequestMapping(value = "one", method = RequestMethod.GET)
    @ResponseBody
    public StatusNIPDto getOneStatus(@RequestParam("nip") String nip, @RequestParam("date") String date){
        // A blank date is passed to the service as null. Any other value must match yyyy-MM-dd, or
        // LocalDate.parse throws before the service is called. The parameter is still required by
        // Spring's default, so an empty value is accepted but an absent one is not.
        return this.statusService.getOne(nip, StringUtils.isBlank(date) ? null : LocalDate.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd")));
    }

    @RequestMapping(value = "multi", method = RequestMethod.POST)
    @ResponseBody
    public CountedResult<StatusNIPTabDto> getStatuses(@RequestParam("skipEmptyValue") Boolean isSkipEmptyValue, @RequestBody List<StatusNIPTabDto> nips){
        final Boolean skip = isSkipEmptyValue;
        final CountedResult<StatusNIPTabDto> result = new CountedResult<>();
        // The response carries the same list object the service received, so whatever the service
        // wrote into its elements is returned. The total is that list's size measured after the
        // call.
        this.statusService.fillStatuses(nips,  skip);
        result.setData(nips);
        result.setTotal(nips.size());
        return result;
    }
}
