/*
 * Answers a POST by checking whether the process named in the JSON body has any activity of the
 * ACTIVITY_ID definition, reading all of that process's activities from the activity finder. The
 * reply is "TRUE" on a match and "FALSE" when nothing matches or the process has no activities. It
 * is null when parsing or the lookup throws.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = {"/custom/servlet"})
public class ReopenProcessStatus
{

	private static final String ACTIVITY_ID = "zadanie_29";

	public static Logger log = Logger.getLogger(ReopenProcessStatus.class);

	@RequestMapping(value = "ReopenProcessStatus", method = RequestMethod.POST)
	@ResponseBody
	public String getAmountOfDocuments(@RequestParam String jSon)
	{
		log.debug("weryfikacja czy proces został ponownie otwarty");
		String sResponse = "FALSE";

		try
		{
			ObjectMapper mapper = new ObjectMapper();
			@SuppressWarnings("unchecked")
			Map<String, String> data = mapper.readValue(jSon, Map.class);

			String processId = data.get("processId");

			ActivityFinder activityFinder = FinderFactory
					.getActivityFinder();

			List<Activity> activityList = activityFinder
					.findByProcessId(processId, new String[0]);

			Iterator<Activity> iter = activityList.iterator();

			while (iter.hasNext())
			{
				// StringUtils compares ignoring case and treats a null definition id as no match;
				// the first hit ends the scan.
				if (StringUtils.equalsIgnoreCase(iter.next().getActivityDefinitionId(), ACTIVITY_ID))
				{
					sResponse = "TRUE";
					break;
				}
			}
			return sResponse;
		} catch (Exception ex)
		{
			log.error("Błąd   podczas weryfiakcji ponownego otwarcia procesu: " + ex.getMessage());
		}

		// Reached only after an exception has been logged.
		return null;

	}

}
