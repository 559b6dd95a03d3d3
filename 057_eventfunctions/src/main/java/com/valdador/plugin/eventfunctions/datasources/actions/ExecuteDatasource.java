/*
 * Defines the form event action for running a datasource by filling the builder that the framework
 * passes to the @Define method. The method adds a header with an icon and a category, then eleven
 * parameters, then success and failure events. The two script files named in the annotations hold
 * the runtime and editor code; this class only declares the shape they work with. Every call
 * passes the same id constant, so all parts are registered under one action.
 */
package com.valdador.plugin.eventfunctions.datasources.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

/**
 * The framework's Deprecated annotation is written fully qualified because the plain name would
 * resolve to java.lang.Deprecated, which is implicitly imported; ExecuteDatasourceVer2 declares
 * the related action under its own id.
 */
@com.valdador.pwfl.util.annotation.Deprecated
@EventActions
@ActionsScript("dist/datasources/actions/ExecuteDatasource/action.js")
@ComponentsFormScript("dist/datasources/actions/ExecuteDatasource/pwe_dynamic_form.js")
public class ExecuteDatasource {

	private static final String EVENT_ACTION_ID = "eventfunctions.datasources.actions.ExecuteDatasource";

	@Define
	public void executeDatasource(EventActionDefinitionBuilder eventAction) {

		ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.DATABASE, Categories.DATASOURCES);

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasource", Types.STRING, true).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasources", Types.STRING_ARRAY, false).create();

		// Ids and values are declared as two separate string arrays, so this class pairs no
		// entries by position.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasourceInputParametersId", Types.STRING_ARRAY,
				false).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasourceInputParametersValue",
				Types.STRING_ARRAY, false).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasourceOutputParametersId", Types.STRING_ARRAY,
				false).create();

		// This is the only VARIABLE_ARRAY parameter here, and it passes one more flag than the
		// output id list beside it.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasourceOutputParametersValue",
				Types.VARIABLE_ARRAY, false, true).create();

		// This parameter and three that follow pass a trailing third value ("block", true, true,
		// false), which ActionsUtil interprets; check that overload before changing these values.
		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "manyValuesHandler", Types.STRING, true, false,
				"block").create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "overwriteData", Types.BOOLEAN, true, false, true)
				.create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasourceShowMessage", Types.BOOLEAN, true, false,
				true).create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "datasourceMessage", Types.STRING, true, true)
				.create();

		ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "saveFormAfterActionExecution", Types.BOOLEAN, true,
				false, false).create();

		// Both events are declared by name only, with no EventParam values, while Ver2's success
		// event carries one.
		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "success");

		ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "failure");
	}

}
