/*
 * Maps an activity's numeric type code to its translated label through TranslatorService message
 * keys.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.enhydra.shark.xpdl.elements.Activity;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivityTypeBuilder {

	private static final String ACTIVITY = "pwe.documentation.text.activity";
	private static final String TOOL = "pwe.documentation.text.tool";
	private static final String ROUTE = "pwe.documentation.text.route";
	private static final String SUBFLOW = "pwe.documentation.text.subflow";
	private static final String UNKNOWN = "pwe.documentation.text.unknown";
	
	@Autowired
	private TranslatorService translatorService;
	
	public String build(Activity activity) {
		// Codes 0, 1, 2 and 3 map to the ROUTE, ACTIVITY, TOOL and SUBFLOW keys in that order, and
		// any other code returns the translated UNKNOWN text rather than failing.
		switch(activity.getActivityType()) {
		case 0:
			return translatorService.translateMessage(ROUTE);
		case 1:
			return translatorService.translateMessage(ACTIVITY);
		case 2:
			return translatorService.translateMessage(TOOL);
		case 3:
			return translatorService.translateMessage(SUBFLOW);
		default: 
			return translatorService.translateMessage(UNKNOWN);
		}
	}
}
