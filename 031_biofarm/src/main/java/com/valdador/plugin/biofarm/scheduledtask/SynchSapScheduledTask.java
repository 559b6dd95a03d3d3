/*
 * Scheduled task that loads data for one named SAP function, starting from the date its previous
 * run recorded. execute resolves the name to a BAPI_GET and throws if it is unknown. It then reads
 * the stored date, runs SAPSynchronization from that date and stores a new date afterwards. The
 * taskLog field is assigned at the start of execute and then used by log, so log works only after
 * that assignment.
 */
package com.valdador.plugin.biofarm.scheduledtask;

import com.valdador.plugin.biofarm.db.services.SAP_SynchDateService;
import com.valdador.plugin.biofarm.sap.BAPI.BAPI_GET;
import com.valdador.plugin.biofarm.sap.services.SAPSynchronization;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class SynchSapScheduledTask {

	private static final Logger log = LoggerFactory.getLogger(SynchSapScheduledTask.class);

	/**
	 * Overwritten on each execute call; stays null until the first call.
	 */
	public org.apache.log4j.Logger taskLog;

	@Autowired
	SAPSynchronization sapSynchronization;

	@Autowired
	SAP_SynchDateService sapSynchData;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("biofarm-load-sap")
				.name("biofarm-load-sap.name")
				.description("biofarm-load-sap.desc")
				.cancelable()
				.parameter()
				.id("funcName")
				.name("biofarm-load-sap.param.funcName.name")
				.description("biofarm-load-sap.param.funcName.desc")
				.type(Types.STRING)
				.create();
	}

	public void execute(@Param String funcName, org.apache.log4j.Logger taskLog) throws Exception {
		this.taskLog = taskLog;
		log("Use BAPI: " + funcName);

		// The trimmed name is used only for this lookup; the untrimmed funcName goes to
		// synchDataByFuncName below. A null funcName throws a NullPointerException here.
		BAPI_GET BAPI = BAPI_GET.getBAPI(funcName.trim());
		if (BAPI == null) {
			log("Unsupported function:\t" + funcName);
			throw new Exception("Unsupported function:\t" + funcName);
		}

		// The stored date is keyed by the resolved BAPI's function name, not by the raw parameter.
		Date dateParam = sapSynchData.getDate(BAPI.getFuncName());
		log("Last run:" + dateParam);

		// taken before the synchronization starts, stored as the next run's start point
		final Date date = new Date();

		log("Synch data from SAP");
		sapSynchronization.synchDataByFuncName(funcName, dateParam);

		// Reached only if the synchronization returns without throwing, so a failed run keeps the
		// old date and the next run starts from it again.
		sapSynchData.saveOrUpdate(BAPI.getFuncName(), date);

	}


	private void log(String msg) {
		log.debug(msg);
		this.taskLog.debug(msg);
	}

}
