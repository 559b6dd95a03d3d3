/*
 * Declares the form event action for looking up address details, listed under the search icon in
 * the Categories.PLUS_E_DORECZENIA category. The builder in the @Define method sets its id and
 * four inputs. The two script annotations point at the client-side files for its settings form and
 * its behaviour, so its work is done in those scripts rather than in Java.
 */
package com.valdador.plugin.plusedoreczenia.actions;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ComponentsFormScript("dist/plusedoreczenia/actions/FindAddressDetails/pwe_dynamic_form.js")
@ActionsScript("dist/plusedoreczenia/actions/FindAddressDetails/action.js")
public class FindAddressDetails {
	
	@Define
	public void action(EventActionDefinitionBuilder eventAction) {
		// The inputs mirror those of the FindAddressDetailsApp application: a configuration id,
		// the address text to search for, and paired arrays of target variables and strings. In
		// that application each paired string names which detail of the search response is written
		// into its variable, and unknown names are only logged.
		eventAction.id("plusedoreczenia.actions.FindAddressDetails")
			.name("plusedoreczenia.actions.FindAddressDetails.name")
			.description("plusedoreczenia.actions.FindAddressDetails.desc")
			.icon(DivanteIcon.SEARCH)
			.category(Categories.PLUS_E_DORECZENIA)
			.parameter()
				     .id("pcmConfigId")
				     .name("plusedoreczenia.actions.FindAddressDetails.param.pcmConfigId.name")
				     .description("plusedoreczenia.actions.FindAddressDetails.param.pcmConfigId.desc")
				     .type(Types.STRING)
				.create()
			.parameter()
				     .id("searchedAddress")
				     .name("plusedoreczenia.actions.FindAddressDetails.param.searchedAddress.name")
				     .description("plusedoreczenia.actions.FindAddressDetails.param.searchedAddress.desc")
				     .type(Types.STRING)
				.create()
			.parameter()
					  .id("variableToSet")
					  .name("plusedoreczenia.actions.FindAddressDetails.param.variableToSet.name")
					  .description("plusedoreczenia.actions.FindAddressDetails.param.variableToSet.desc")
					  .type(Types.VARIABLE_ARRAY)
				.create()
			.parameter()
					  .id("valueToSet")
				  	  .name("plusedoreczenia.actions.FindAddressDetails.param.valueToSet.name")
				  	  .description("plusedoreczenia.actions.FindAddressDetails.param.valueToSet.desc")
					  .type(Types.STRING_ARRAY)
				.create();
	}
	
}
