/*
 * Serves GET /money, turning a "whole.fraction" amount into words. The whole part and the fraction
 * are each converted to text and followed by the matching currency word from Money. The first
 * letter is then upper-cased and the text URL-encoded as UTF-8. Any exception on the way makes the
 * method return a fixed error message instead.
 */
package com.valdador.plugin.tools.servlet;

import com.valdador.plugin.tools.until.ConvertNumberToText;
import com.valdador.plugin.tools.until.Money;

import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MoneyTranslateController {

	public static Logger log = Logger.getLogger(MoneyTranslateController.class); 
	
	/**
	 * Zamienia kwotę (złote.grosze) na zapis słowny.
	 * 
	 * @param money
	 *            - kwota do przetłumaczenia
	 * @return zakodowany w URL zapis słowny kwoty lub komunikat błędu
	 */
	@RequestMapping(value = "/money", method = RequestMethod.GET)
	@ResponseBody
	public String translate(@RequestParam("money") String money) {
		log.debug("Money\t" + money);
		try {
			// The dot is escaped because split takes a regex. "12.5" gives ["12", "5"], while
			// "1.2.3" has three parts, so its fraction is ignored and stays 0.
			String []moneyArray = money.split("\\.");
			log.debug("Tłumacznie ");
			StringBuilder sb = new StringBuilder();
			if (moneyArray != null && moneyArray.length > 0) {
				Long value1 = Long.parseLong(moneyArray[0]);
				log.debug(value1);
				Long value2 = 0L;
				sb.append(ConvertNumberToText.convert(value1.longValue())).append(Money.getZloty(value1));
				if (moneyArray.length == 2) {
					value2 = Long.parseLong(moneyArray[1] );
					// A single fraction digit means tenths: "12.5" becomes 5 * 10 = 50, but
					// "12.05" stays 5.
					if (moneyArray[1].length() == 1) {
						value2 = value2*10;
					}
				}
				log.debug(value2);
				sb.append(ConvertNumberToText.convert(value2.longValue())).append(Money.getGrosz(value2));
			}
			String temp = sb.toString();
			// If the input is just ".", split returns an empty array, nothing is appended, and
			// substring throws on the empty text, which the catch turns into the error message.
			String result = temp.substring(0, 1).toUpperCase() + temp.substring(1);
			log.debug(result);
			return URLEncoder.encode(result, "UTF-8");
		} catch (Exception e) {
			// Failures are only logged; control falls through to the error string rather than
			// rethrowing.
			log.error(e);
			log.debug(e.getMessage());
		}

		return "Błąd tłumaczenia";
	}
}
