/*
 * Reduces the order numbers in the activity variable nr_zamowienia_faktura_t to their distinct
 * leading parts. Each entry is cut at its first hyphen and trimmed, and the results are collected
 * into a set and written back as an array into the same variable. definition registers the task's
 * id, labels, category and icon with the builder, and execute does the rewriting.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Transactional;

@Application
public class OrderNumbersDataChange {
	public static Logger log = Logger.getLogger(OrderNumbersDataChange.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			// Unique identifier of this application
			.id("order-numbers-data-change-app")
			
			 // Task name in Tree
			.name("order-numbers-data-change-app.name") 
			
			// Task name in Palette
			.description("order-numbers-data-change-app.desc")
			
			// User category that helps you to organize tasks in Palette
			.category(Categories.CUSTOM_DRGERARD) 
			
			// Task icon in Palette
			.icon(SilkIconPack.APPLICATION);
	}
	
	@Transactional
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception {
		try {
			// A set drops repeats, so "1001-A" and " 1001-B" both reduce to "1001" and appear
			// once. HashSet keeps no order, so the output array may not follow the input order.
			Set<String> noweNumeryZamowien = new HashSet<String>();
			String[] numeryZamowien = (String[])activityContext.getVariable("nr_zamowienia_faktura_t").getValue();
			
			for (int i = 0; i < numeryZamowien.length; i++) {
				String[] numerZamowieniaSplitted = numeryZamowien[i].split("-");
				
				// split drops trailing empty strings, so an entry made only of hyphens, such as
				// "--", gives an empty array and is skipped. An entry with no hyphen is kept
				// whole, only trimmed.
				if (numerZamowieniaSplitted.length > 0) {
					noweNumeryZamowien.add(numerZamowieniaSplitted[0].trim());
				}
			}
			
			activityContext.getVariable("nr_zamowienia_faktura_t").setValue(noweNumeryZamowien.stream().toArray(String[]::new));
		}
		catch (Exception e) {
			// The exception is logged here and then rethrown, so the failure still reaches the
			// caller.
			log.error(e.getMessage(), e);
			throw e;
		}
	}
}
