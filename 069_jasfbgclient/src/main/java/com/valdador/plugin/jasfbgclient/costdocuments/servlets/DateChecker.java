/*
 * Answers a POST whose JSON body holds a receipt date and an issuance date, and reports whether
 * they lie too many months apart. The JSON is read into a map and each value is wrapped in a Joda
 * DateTime. The whole-month gap between the two dates is then measured, and the reply is the text
 * DATE_VALID or DATE_INVALID. Any failure leaves an empty string.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/custom/servlet")
public class DateChecker {
	
	public static Logger log = Logger.getLogger(DateChecker.class);

    @RequestMapping(value = "CheckDate", method = RequestMethod.POST)
    public @ResponseBody String checkDate(@RequestParam String  jSon) {
       	log.debug("Sprawdzanie różnicy dat.");
    	String sResponse = "";
    	try {
    		ObjectMapper mapper = new ObjectMapper();
    		@SuppressWarnings("unchecked")
			Map<String,Date> data = mapper.readValue(jSon, Map.class);
    		DateTime dateOfReceipt = new DateTime(data.get("dataWplywu"));
    		DateTime issuanceDate = new DateTime(data.get("dataWystawienia"));
    		dateOfReceipt.plusDays(1);
    		issuanceDate.plusDays(1);
    		// Counts only whole months from receipt to issuance; the period is negative when
    		// issuance comes first, and the absolute value below evens that out.
    		Period period = new Period(dateOfReceipt,issuanceDate,PeriodType.months().withDaysRemoved());
    		// Adding one counts the starting month too: 15 Jan to 20 Apr is 3 whole months, so
    		// monthDiff is 4 and the reply is DATE_INVALID, while 15 Jan to 14 Mar is 1 month, so
    		// monthDiff is 2 and the reply is DATE_VALID.
    		int monthDiff = Math.abs(period.getMonths()) + 1; 
    		log.debug("Różnica miesięcy: " + monthDiff);
    		if(monthDiff > 3){
    			sResponse =  "DATE_INVALID";
    		}else{
    			sResponse =  "DATE_VALID";
    		}
    		log.debug("Odpowiedz DateChecker: " + sResponse);
    	} catch (Exception ex) {
    		log.error("Błąd podczas porównywania dat");
    		log.error(ex.getMessage());
    	}  
    	return sResponse;
    }
   

}
