/*
 * Builds the phrase by rounding to two decimal places and splitting the plain string into whole
 * and fractional digits. For each part it appends the ConvertNumberToText wording followed by the
 * matching Money noun form. The result is then trimmed and its first letter capitalised.
 */
package com.valdador.plugin.tools.money.service;

import com.valdador.plugin.tools.money.componets.ConvertNumberToText;
import com.valdador.plugin.tools.money.componets.Money;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VerbalDescriptionServiceImpl implements VerbalDescriptionService {

    private static final Logger log = LoggerFactory.getLogger(VerbalDescriptionServiceImpl.class);
    private ConvertNumberToText convertNumberToText;
    private Money money;
    
    @Autowired
    public VerbalDescriptionServiceImpl(ConvertNumberToText convertNumberToText, Money money) {
        this.convertNumberToText = convertNumberToText;
        this.money = money;
    }

    @Override
    public String translateToPLNMoney(BigDecimal amount) {
	// Half-up rounding to scale 2 fixes the fraction at exactly two digits and keeps toString free
	// of exponent notation. For example, 12.345 → "12.35" splits into ["12", "35"], and 7 → "7.00"
	// gives a grosz count of 0.
	amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
	
	String[] moneyArray = amount.toString().split("\\.");
	StringBuilder sb = new StringBuilder();
	
	if (moneyArray != null && moneyArray.length > 0) {
	    Long value1 = Long.parseLong(moneyArray[0]);
	    Long value2 = 0L;
	    sb.append(convertNumberToText.convert(value1))
		 .append(money.getZloty(value1));
	    if (moneyArray.length == 2) {
		value2 = Long.parseLong(moneyArray[1].trim());
		if (moneyArray[1].length() == 1) {
		    value2 *= 10;
		}
	    }
	    sb.append(convertNumberToText.convert(value2))
		  .append(money.getGrosz(value2));
	}
	
	// trim removes the trailing space left by the grosz word before the first character is
	// upper-cased.
	String temp = sb.toString().trim();
	return temp.substring(0, 1).toUpperCase() + temp.substring(1);
    }
    
}
