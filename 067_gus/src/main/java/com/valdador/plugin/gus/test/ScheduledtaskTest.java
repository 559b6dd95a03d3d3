/*
 * Scheduled task that exercises ServiceGUS by running one search per identifier type (NIP, REGON,
 * KRS) and writing each result to the task logger. definition registers the task's id, name and
 * description, and execute delegates to test.
 */
package com.valdador.plugin.gus.test;

import com.valdador.plugin.gus.service.ServiceGUS;
import com.valdador.plugin.gus.type.SearchType;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class ScheduledtaskTest {
	
	@Autowired
	ServiceGUS serviceGUS;

	/**
	 * Each search goes through the full check and login path of ServiceGUS; a null result is
	 * logged as it is, and any exception stops the remaining searches.
	 */
	public void test(Logger log) throws Exception{
		log.debug("search data by NIP: 7792312568");
		log.debug(serviceGUS.searchData("7792312568",SearchType.NIP));
		
		log.debug("search data by REGON: 017486564");
		log.debug(serviceGUS.searchData("017486564",SearchType.REGON));

		log.debug("search data by KRS: 0000234972");
		log.debug(serviceGUS.searchData("0000234972",SearchType.KRS));		
		
	}
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("gus.scheduledtask.test")
		.name("TEST GUS")
		.description("Testowanie WebService GUS");
	}

	public void execute(Logger taskLog) throws Exception {
		test(taskLog);
	}
	
	
	
}
