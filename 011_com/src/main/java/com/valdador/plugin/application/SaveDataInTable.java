/*
 * Declares a workflow application with two string parameters, a process id and an activity id. On
 * execution it asks the process service for the context of the given process.
 */
package com.valdador.plugin.application;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

@Application
public class SaveDataInTable {

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// The chain registers the application id, the message keys for name and description, the
		// database category and the icon, then two string parameters. Each parameter() opens a
		// nested definition and create() closes it. The parameter ids given here must match the
		// @Param names on execute for the values to be bound.
		builder.id("dss-save-data-in-table")
		.name("application.dss-save-data-in-table.name")
		.description("application.dss-save-data-in-table.desc")
		.category(Categories.DATABASE)
		.icon(SilkIconPack.DATABASE)

		.parameter()
		.id("id-processId")
		.name("application.database.dss-save-data-in-table.key_columns1.name")
		.description("application.database.dss-save-data-in-table.key_columns1.desc")
		.type(Types.STRING)
		.create()

		.parameter()
		.id("id-activityId")
		.name("application.database.dss-save-data-in-table.key_columns2.name")
		.description("application.database.dss-save-data-in-table.key_columns2.desc")
		.type(Types.STRING)
		.create();
	}
	
	public void execute(@Param("id-processId") String processId, @Param("id-activityId") String activityId){
		// The process service comes from the static ServiceFactory, not from injection.
		ProcessService processService = ServiceFactory.getProcessService();
		processService.getProcessContext(processId);
	}


}
