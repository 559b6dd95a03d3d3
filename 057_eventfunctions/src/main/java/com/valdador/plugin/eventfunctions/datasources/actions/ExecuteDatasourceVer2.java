/*
 * Declares the second datasource action under its own id: a header, four parameters naming the
 * datasource or datasources and the input ids and values, and success and failure events. Unlike
 * ExecuteDatasource, it declares no output mapping, message or save parameters, and its success
 * event carries a tableStore string. Its ActionsScript annotation also lists the FORM and HISTORY
 * UI fragments.
 */
package com.valdador.plugin.eventfunctions.datasources.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.plugin.eventfunctions.util.ActionsUtil.EventParam;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript( value="dist/datasources/actions/ExecuteDatasourceVer2/action.js",
				fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY} )
@ComponentsFormScript("dist/datasources/actions/ExecuteDatasourceVer2/pwe_dynamic_form.js")
public class ExecuteDatasourceVer2 {

	// This id differs from ExecuteDatasource's only by its suffix, so the two definitions never
	// share an id.
	private static final String EVENT_ACTION_ID = "eventfunctions.datasources.actions.ExecuteDatasourceVer2";

	@Define
	public void executeDatasource(EventActionDefinitionBuilder eventAction) {

		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.DATABASE, Categories.DATASOURCES);

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasource", Types.STRING, true).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasources", Types.STRING_ARRAY, false).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasourceInputParametersId", Types.STRING_ARRAY,
				false).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasourceInputParametersValue",
				Types.STRING_ARRAY, false).create();

		// tableStore is the only value this action hands on, since no output parameters are
		// declared.
		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "success",
				new EventParam("tableStore", Types.STRING, true));

		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "failure");
	}

}
