/*
 * Serves GET /moneyConverter/result by passing numberToConvert, language and currencySymbol, bound
 * from request parameters of the same names, to the injected ConvertNumberToWordService. The
 * string it produces goes back unchanged as the response body.
 */
package com.valdador.plugin.tools.servlet;

import com.valdador.plugin.tools.service.ConvertNumberToWordService;

import java.io.UnsupportedEncodingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/moneyConverter")
public class MoneyConverterController {

    @Autowired
    ConvertNumberToWordService service;

    @ResponseBody
    @RequestMapping(value = "result", method = RequestMethod.GET)
    public String getConvertedValue(Double numberToConvert, String language, String currencySymbol) throws UnsupportedEncodingException {
        return service.convert(numberToConvert, language, currencySymbol);
    }
}
