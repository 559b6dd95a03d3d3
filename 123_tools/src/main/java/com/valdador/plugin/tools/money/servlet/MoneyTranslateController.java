/*
 * Spring MVC endpoints under /money that expose the verbal description service over HTTP GET. One
 * returns the worded, URL-encoded text for a single amount and currency. The other returns a page
 * of currency codes for a searchable list.
 */
package com.valdador.plugin.tools.money.servlet;

import com.valdador.plugin.tools.money.componets.CurrencyISOCode;
import com.valdador.plugin.tools.money.componets.CurrencyISOCodeDto;
import com.valdador.plugin.tools.money.service.VerbalDescriptionService;
import com.valdador.pwfl.search.CountedResult;

import java.math.BigDecimal;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/money")
public class MoneyTranslateController {

    private static final Logger log = LoggerFactory.getLogger(MoneyTranslateController.class);


    @Autowired
    private VerbalDescriptionService verbalDescriptionService;

    @RequestMapping(value = "/translate", method = {RequestMethod.GET})
    @ResponseBody
    public String translate(@RequestParam(name = "money")String money, @RequestParam(name = "currencyISOCode")String currencyISOCode){
        try {
            // The amount string is parsed straight into BigDecimal, so no double rounding happens
            // before the service rounds to two places. The text is URL-encoded as UTF-8, so spaces
            // arrive as plus signs.
            return URLEncoder.encode(verbalDescriptionService.translateToMoney(new BigDecimal(money), CurrencyISOCode.fromCode(currencyISOCode)),"UTF-8");
        } catch (Exception e) {
            // Any failure, such as a non-numeric amount or an error from the service, is logged
            // and answered with a fixed error text instead of an exception.
            log.error(e.getMessage(), e);
            return "B\u0142\u0105d t\u0142umaczenia";
        }

    }

        /**
         * All three request parameters are required by default. An empty query still lists every
         * code, and start and limit are passed on to the service for paging.
         */
        @RequestMapping(value = "currencyISOCodes", method = {RequestMethod.GET})
        @ResponseBody
    public CountedResult<CurrencyISOCodeDto> getCureencyISOCodeList(
            @RequestParam(value = "query")String query,
            @RequestParam(value = "start") Integer start,
            @RequestParam(value = "limit") Integer limit
    ){
        return verbalDescriptionService.getCurrencyISOCodeList(query, start, limit);
    }

}
