/*
 * Declares a deprecated dynamic-table action whose Java side is only its definition, paired with
 * the script named in @ActionsScript. The definition exposes an INTEGER context variable and takes
 * variable references for currency, date and result. It also accepts an optional condition
 * function and optional table number and table name variables.
 */
package com.valdador.plugin.tools.dynamictable.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.annotation.Deprecated;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * This is the platform's own Deprecated annotation, not java.lang.Deprecated. The definition below
 * supplies a deprecation description key to go with it.
 */
@Deprecated
@Actions
@ActionsScript("scripts/actions/tools-exchange-rate-table-action.js")
public class ExchangeRateTable {

	@Define
	public void action(ActionDefinitionBuilder action) {
		// currentRow is a context variable of type INTEGER, not a configurable parameter. Of the
		// six parameters, only condition, tableNo and tableName are optional. condition is the
		// only FUNCTION; every other parameter is a VARIABLE reference.
		action
				.id("tools-exchange-rate-table-action")
				.name("action.tools-exchange-rate-table-action.name")
				.description("action.tools-exchange-rate-table-action.desc")
				.icon(SilkIconPack.TABLE_GEAR)
				.category(Categories.TOOLS_FOR_DYNAMIC_TABLE)
				.deprecationDescription("action.tools-exchange-rate-table-action.deprecated.desc")
				.destination(ActionDestination.variableSet())
				.contextVariable()
					.id("currentRow")
					.name("action.tools-exchange-rate-table-action.param.currentRow.name")
					.type(Types.INTEGER)
					.create()
				.parameter()
					.id("currency")
					.name("action.tools-exchange-rate-table-action.param.currency.name")
					.description("action.tools-exchange-rate-table-action.param.currency.desc")
					.type(Types.VARIABLE)
					.create()
				.parameter()
					.id("date")
					.name("action.tools-exchange-rate-table-action.param.date.name")
					.type(Types.VARIABLE)
					.create()
				.parameter()
					.id("result")
					.name("action.tools-exchange-rate-table-action.param.result.name")
					.type(Types.VARIABLE)
					.create()
				.parameter()
					.id("condition")
					.name("action.tools-exchange-rate-table-action.param.condition.name")
					.description("action.tools-exchange-rate-table-action.param.condition.desc")
					.type(Types.FUNCTION)
					.optional()
					.create()
				.parameter()
					.id("tableNo")
					.name("action.tools-exchange-rate-table-action.param.tableNo.name")
					.description("action.tools-exchange-rate-table-action.param.tableNo.desc")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("tableName")
					.name("action.tools-exchange-rate-table-action.param.tableName.name")
					.description("action.tools-exchange-rate-table-action.param.tableName.desc")
					.type(Types.VARIABLE)
					.optional()
					.create();
	}
}
