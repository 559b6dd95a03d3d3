/*
 * Registers a form action with id get-stock-data in the CARGOTEC category. It declares three
 * string parameters (item-no, stock, stock-value) and points at the script resource
 * scripts/actions/getStockData.js.
 */
package com.valdador.plugin.cargotec.actions;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/getStockData.js")
public class GetStockData {

	@Define
	public void action(ActionDefinitionBuilder action) {
		// All three parameters are typed Types.STRING, so stock quantities and values are declared
		// as text rather than numbers.
		action
		.id("get-stock-data")
		.name("Pobieranie danych stock")
		.description("Pobieranie danych stock")
		.icon(SilkIconPack.DATABASE_CONNECT)
		.category(new Category[]{Categories.CARGOTEC})
		.destination(ActionDestination.form())
		.parameter()
			.id("item-no")
			.name("Item no")
			.description("")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("stock")
			.name("Stock")
			.description("")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("stock-value")
			.name("Stock value")
			.description("")
			.type(Types.STRING)
			.create();
	}
}
