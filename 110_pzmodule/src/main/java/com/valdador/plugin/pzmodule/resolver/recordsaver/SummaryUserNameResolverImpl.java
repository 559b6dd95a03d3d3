/*
 * Chooses the summary user name from the save action's configured user name in one of three ways.
 * A blank value falls back to the engine's scheduler user property. The keyword staskusername, in
 * any case, asks the engine admin API for the activity's resource user. Any other value is looked
 * up as a process context variable.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.AdminMisc;
import org.springframework.stereotype.Component;

/**
 * Component is reponsible for resolving user name for summary creation.
 * 
 */

@Component
public class SummaryUserNameResolverImpl implements SummaryUserNameResolver {

	private static final String TASK_USERNAME = "staskusername";

	@Override
	public String resolve(SharkTransaction sharkTransaction, SaveActionDto saveAction, SaveInfo saveInfo, Map<String, Object> processContext) throws BaseException {
		String summaryUserName = saveAction.getUserName();
		if (StringUtils.isBlank(summaryUserName)) {
			// Every double-quote character is stripped from the property, so a quoted configured
			// name yields the bare name.
			return Shark.getInstance().getProperties().getProperty("SchedulerToolAgent.sharkUsername").replaceAll("[\"]", "");
		} else if (StringUtils.equalsIgnoreCase(summaryUserName, TASK_USERNAME)) {
			AdminMisc adminMisc = Shark.getInstance().getAdminInterface().getAdminMisc();
			return adminMisc.getActivityResourceUsername(sharkTransaction, saveInfo.getProcessId(), saveInfo.getActivityId());
		} else {
			// The configured value is used as a context key; when no such variable exists the
			// value itself is returned, e.g. "clerk" with no "clerk" key gives "clerk".
			Object value = processContext.get(summaryUserName);
			if (value != null) {
				summaryUserName = value.toString();
			}
			// A context variable whose text is blank also falls back to the scheduler user.
			if (StringUtils.isBlank(summaryUserName)) {
			    return	Shark.getInstance().getProperties().getProperty("SchedulerToolAgent.sharkUsername").replaceAll("[\"]", "");
			}
			return summaryUserName;
		}
	}
}
