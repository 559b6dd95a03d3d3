/*
 * Serves GET /exchangerate/pln, returning the rate of a currency against PLN for a date. PLN
 * itself is answered locally with mid 1.0. Other currencies are looked up through the injected
 * ExchangeService, and a missing rate ends in an IllegalArgumentException.
 */
package com.valdador.plugin.tools.servlet;

import com.valdador.cuf.currency.ExchangeService;
import com.valdador.cuf.currency.RateDto;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/exchangerate")
public class PLNExchangeRateController {

	@Autowired
	ExchangeService exchangeService;
	
    @RequestMapping(value = "/pln", method = RequestMethod.GET)
    @ResponseBody
    public RateDto getExchangeRate(@RequestParam String currency, @RequestParam Date date) throws Exception {
		if (date == null || currency == null) {
			throw new IllegalArgumentException("Nieprawid\u0142owy parametr data lub waluta");
		}
		// The RateDto built here carries only mid; its other fields stay unset.
		if ("PLN".equals(currency)) {
			RateDto rate = new RateDto();
			rate.setMid(1.0);
			return rate;
		}
		// The calendar day is taken in the server's default zone, so the same instant can map to
		// different dates on servers in different zones.
		LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		RateDto rate = exchangeService.getLastNbpExchangeWithTableSymbol(currency, localDate);
		if (rate == null) {
			throw new IllegalArgumentException("Nie znaleziono kursu dla podanej waluty: "+ currency + " i daty" + localDate.toString());
		}
		return rate;
    }
}
