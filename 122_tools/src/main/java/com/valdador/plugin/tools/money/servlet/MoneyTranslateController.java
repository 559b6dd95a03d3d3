/*
 * Serves GET /money?money=… as a plain response body. The parameter is parsed as a BigDecimal,
 * translated by VerbalDescriptionService and URL-encoded as UTF-8. Any failure, such as a
 * non-numeric parameter raising NumberFormatException, is logged and replaced by a fixed message.
 */
package com.valdador.plugin.tools.money.servlet;

import com.valdador.plugin.tools.money.service.VerbalDescriptionService;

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
public class MoneyTranslateController {
    private static final Logger log = LoggerFactory.getLogger(MoneyTranslateController.class);

    @Autowired
    private VerbalDescriptionService moneyTranslatorService;

    @RequestMapping(value = "/money", method = RequestMethod.GET)
    @ResponseBody
    public String translate(@RequestParam("money") String money) {
	try {
	    // URL encoding turns spaces into "+" and letters such as "ł" into percent-encoded UTF-8
	    // bytes ("%C5%82"), so clients must decode the body.
	    return URLEncoder.encode(moneyTranslatorService.translateToPLNMoney(new BigDecimal(money)), "UTF-8");
	} catch (Exception e) {
	    log.error(e.getMessage(), e);
	}
	// Unlike a successful result, this fallback is returned without URL encoding.
	return "Błąd tłumaczenia";
    }
}
