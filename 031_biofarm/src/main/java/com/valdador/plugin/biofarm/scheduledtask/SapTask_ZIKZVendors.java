/*
 * Scheduled task that calls the SAP function ZIKZ_IF_RFC_GET_VENDORS through SAPSynchronization
 * with three optional string parameters and reports how many records came back. definition
 * registers the task and its parameters. execute has buildParameters turn the arguments into an
 * import map, hands that map to synchDataByFuncName, and returns a summary string. Each step
 * writes its message to both the class logger and the task's own logger.
 */
package com.valdador.plugin.biofarm.scheduledtask;

import com.valdador.plugin.biofarm.sap.services.SAPSynchronization;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class SapTask_ZIKZVendors {

	/**
	 * Class-level logger; log() writes every message here and to the per-run task logger.
	 */
	private static final Logger log = LoggerFactory.getLogger(SapTask_ZIKZVendors.class);

	private static final String FUNC_NAME = "ZIKZ_IF_RFC_GET_VENDORS";

	@Autowired
	private SAPSynchronization sapSynchronization;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// The three parameter ids are the same strings execute reads through @Param, so renaming
		// one means renaming both.
		builder.id("biofarm-bufor-taks.zikz_vendors")
				.name("biofarm-bufor-taks.zikz_vendors.name")
				.description("biofarm-bufor-taks.zikz_vendors.desc")
				.cancelable()
				.parameter()
				.id("bukrs")
				.name("biofarm-bufor-taks.post_status.param.bukrs.name")
				.description("biofarm-bufor-taks.post_status.param.bukrs.desc")
				.type(Types.STRING)
				.optional()
				.create()
				.parameter()
				.id("lifnr_od")
				.name("biofarm-bufor-taks.post_status.param.lifnr_od.name")
				.type(Types.STRING)
				.optional()
				.create()
				.parameter()
				.id("lifnr_do")
				.name("biofarm-bufor-taks.post_status.param.lifnr_do.name")
				.type(Types.STRING)
				.optional()
				.create();
	}

	/**
	 * Any of the three parameters may be null because all are optional. For example, a total of 42
	 * returns "Get :  42 datas  from BAPI".
	 */
	public String execute(@Param("bukrs") String bukrs, @Param("lifnr_od") String lifnrOd,
			@Param("lifnr_do") String lifnrDo, org.apache.log4j.Logger taskLog) throws Exception {

		log("Bufor task for BAPI " + FUNC_NAME, taskLog);

		log("Use BAPI:\t" + FUNC_NAME, taskLog);

		CountedResult<Map<String, String>> result = sapSynchronization
				.synchDataByFuncName(FUNC_NAME, buildParameters(bukrs, lifnrOd, lifnrDo, taskLog));

		return "Get :  " + result.getTotal() + " datas  from BAPI";
	}

	/**
	 * taskLog must not be null; otherwise the class logger gets the message and then a
	 * NullPointerException is thrown.
	 */
	private void log(String msg, org.apache.log4j.Logger taskLog) {
		log.debug(msg);
		taskLog.debug(msg);
	}

	private Map<String, Object> buildParameters(String bukrs, String lifnrOd, String lifnrDo,
			org.apache.log4j.Logger taskLog) throws Exception {
		Map<String, Object> importParameters = new HashMap<String, Object>();

		// Keys are the upper-case import names of the SAP function; null values are stored as
		// well, since HashMap accepts them, e.g. {BUKRS=1000, LIFNR_OD=null, LIFNR_DO=null}.
		importParameters.put("BUKRS", bukrs);
		importParameters.put("LIFNR_OD", lifnrOd);
		importParameters.put("LIFNR_DO", lifnrDo);

		log("Imput param: " + importParameters, taskLog);

		return importParameters;
	}
}
