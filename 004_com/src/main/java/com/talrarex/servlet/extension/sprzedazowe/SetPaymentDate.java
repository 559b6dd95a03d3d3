/*
 * Spring controller with one POST endpoint that passes three request strings to
 * FSTools.getPaymentDate. It returns the result as a one-entry map keyed by the caller-chosen dest
 * parameter, so the client reads the value under its own field name. Any exception becomes an
 * empty string and is logged.
 */
package com.talrarex.servlet.extension.sprzedazowe;

import com.talrarex.util.extension.P0015.sprzedazowe.FSTools;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/set_payment_date")
public class SetPaymentDate {
	public static Logger log = Logger.getLogger(SetPaymentDate.class);
	
	@RequestMapping(value = "/get_data", method = RequestMethod.POST)	
	@ResponseBody
	public synchronized Map<String,Object> getSetPaymentDate(
		@RequestParam("param")  String sInvoiceDate,
		@RequestParam("param1") String sPaymentTerm,
		@RequestParam("param2") String sPaymentCondition,
		@RequestParam("dest")   String destination)
	{	
		Map<String,Object> data = new HashMap<String, Object>();
		try{
			data.put(destination, FSTools.getPaymentDate(
					sInvoiceDate,
					sPaymentTerm,
					sPaymentCondition));
		}
		catch(Exception e){
			// The key is still present on failure, so the response has the same shape whether or
			// not the calculation succeeded.
			data.put(destination, "");
			log.error(e.getMessage(), e);
		}
		
		return data;
	}
}
