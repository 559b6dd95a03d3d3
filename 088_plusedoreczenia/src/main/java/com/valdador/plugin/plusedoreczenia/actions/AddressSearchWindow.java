/*
 * Declares a form event action for the workflow platform, listed under the search icon in the
 * Categories.PLUS_E_DORECZENIA category. The @Define method describes its id and three inputs
 * through the builder. The two script annotations name the client-side files that render its
 * settings form and carry out the action, so no server-side logic runs here.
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
@ComponentsFormScript("dist/plusedoreczenia/actions/AddressSearchWindow/pwe_dynamic_form.js")
@ActionsScript("dist/plusedoreczenia/actions/AddressSearchWindow/action.js")
public class AddressSearchWindow {

	@Define
	public void action(EventActionDefinitionBuilder eventAction) {
		// variableToSet is declared as an array of variables and valueToSet as an array of
		// strings. FindAddressDetailsApp reads these same two ids through @PairedParam as one map
		// from variable to string.
		eventAction.id("plusedoreczenia.actions.AddressSearchWindow")
			.name("plusedoreczenia.actions.AddressSearchWindow.name")
			.description("plusedoreczenia.actions.AddressSearchWindow.desc")
			.icon(DivanteIcon.SEARCH)
			.category(Categories.PLUS_E_DORECZENIA)
			.parameter()
			    .id("pcmConfigId")
			    .name("plusedoreczenia.actions.AddressSearchWindow.param.pcmConfigId.name")
			    .description("plusedoreczenia.actions.AddressSearchWindow.param.pcmConfigId.desc")
			    .type(Types.STRING)
			.create()
			.parameter()
			    .id("variableToSet")
			    .name("plusedoreczenia.actions.AddressSearchWindow.param.variableToSet.name")
			    .description("plusedoreczenia.actions.AddressSearchWindow.param.variableToSet.desc")
			    .type(Types.VARIABLE_ARRAY)
			.create()
			.parameter()
			    .id("valueToSet")
			    .name("plusedoreczenia.actions.AddressSearchWindow.param.valueToSet.name")
			    .description("plusedoreczenia.actions.AddressSearchWindow.param.valueToSet.desc")
			    .type(Types.STRING_ARRAY)
			.create();
	}

}
