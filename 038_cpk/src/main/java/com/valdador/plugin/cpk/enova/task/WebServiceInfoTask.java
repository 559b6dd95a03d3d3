/*
 * Scheduled test task that selects an Enova configuration by id, calls the service's
 * GetWebServiceInfo method and writes the returned object to the task log. It takes only configId,
 * returns nothing, and lets exceptions from the service propagate out of execute.
 */
package com.valdador.plugin.cpk.enova.task;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.webserviceinfo.dto.GetResultWebServiceInfo;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class WebServiceInfoTask {
	@Autowired
	private EnovaService enovaService;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// The task is listed under the CPK Enova category, and configId is its single parameter.
		// It is not marked optional.
		builder.id("enova.webserviceinfo.test")
				.name("Enova GetWebServiceInfo")
				.description("Do testowania")
				.category(new Category[] { Categories.CPK_ENOVA })
				.parameter().id("configId").name("enova.param.configId.name").description("enova.param.configId.desc").type(Types.STRING).create();
	}

	public void execute(@Param String configId, Logger taskLog) throws Exception {
        taskLog.debug("************ Start WebServiceInfoTask ************");
        // The configuration is selected on the injected service before the call, which is the same
        // order the settlement acceptance task follows.
        enovaService.setConfiguration(configId);

        GetResultWebServiceInfo webServiceInfo = enovaService.getWebServiceInfo();
        taskLog.debug(webServiceInfo);

        taskLog.debug("************ End WebServiceInfoTask ************");

	}

}
