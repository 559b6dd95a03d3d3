package com.valdador.plugin.spring.controller;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/table_lines")
public class RestController
{
	public static Logger log = Logger.getLogger(RestController.class);
	
	@RequestMapping(value = "table_data", method = RequestMethod.GET)
	@ResponseBody
	public String getInvoiceLines(@RequestParam("nr_zam") String nrZamowienia, 
								  @RequestParam("fak_poufna") String fakturaPoufna)
	{
		String result = "";
		try
		{
			log.debug("Pobranie danych do tabeli ");
			result = GetDataToTable.getData(nrZamowienia, fakturaPoufna);
		}
		catch(Exception e)
		{
			log.error(e.getMessage(), e);
		}
		return result;
	}
}
