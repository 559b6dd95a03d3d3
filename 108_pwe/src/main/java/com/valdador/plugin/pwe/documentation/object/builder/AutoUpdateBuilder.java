/*
 * Parses newline-separated name=value settings into one AutoUpdate per action source. The loop
 * only collects the settings, and a later line with the same name overwrites an earlier one. The
 * objects are built after the loop, so the order of lines does not affect which settings they
 * receive. All AutoUpdate objects from one call share one id, event type, task name, and the same
 * data source and destination list instances.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.AutoUpdateConfig;
import com.valdador.plugin.pwe.documentation.object.AutoUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AutoUpdateBuilder {
	
	/**
	 * Used as the event type when no eventType line is present.
	 */
	private static final String DEFAULT_EVENT_TYPE = "blur";
	private static final String ID_SEPARATOR = ",";
	
	public List<AutoUpdate> build(String extAttrValue) {
		List<AutoUpdate> autoUpdates = new ArrayList<>();
		
		List<String> actionSources = new ArrayList<>();
		String eventType = new String(DEFAULT_EVENT_TYPE);
		List<String> dataSources = new ArrayList<>();
		List<String> destinationVariables = new ArrayList<>();
		String taskName = "";
		
		for (String oneExtAttr : extAttrValue.split("\n")) {
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			switch (AutoUpdateConfig.getByName(oneExtAttrName)) {
			case actionsource:
				// A comma-separated value such as "a,b" yields two AutoUpdate objects that differ
				// only in actionSource.
				actionSources = buildActionSources(oneExtAttrSplit[1]);
				break;
			case datasource:
				dataSources = buildDataSources(oneExtAttrSplit[1]);
				break;
			case destination:
				destinationVariables = buildDestinationVariables(oneExtAttrSplit[1]);
				break;
			case eventType:
				eventType = new String(oneExtAttrSplit[1]);
				break;
			case taskName:
				taskName = new String(oneExtAttrSplit[1]);
				break;
			default:
				break;
			}
		}
		// Without an actionsource line the result is an empty list, even if the other settings are
		// present.
		if (CollectionUtils.isNotEmpty(actionSources)) {
			String id = buildId(taskName, dataSources, destinationVariables);
			for (String actionSource : actionSources) {
				AutoUpdate autoUpdate = new AutoUpdate();
				autoUpdate.setId(id);
				autoUpdate.setActionSource(actionSource);
				autoUpdate.setEventType(eventType);
				// The same list instances are set on every object, so modifying one object's lists
				// affects all of them.
				autoUpdate.setDataSources(dataSources);
				autoUpdate.setDestinationVariables(destinationVariables);
				autoUpdate.setTaskName(taskName);
				autoUpdates.add(autoUpdate);
			}
		}
		
		return autoUpdates;
	}

	private List<String> buildActionSources(String oneExtAttrValue) {
		return Arrays.asList(oneExtAttrValue.split(ID_SEPARATOR));
	}

	private List<String> buildDataSources(String oneExtAttrValue) {
		return Arrays.asList(oneExtAttrValue.split(ID_SEPARATOR));
	}

	/**
	 * A comma takes precedence: ';' is used as the separator only when no comma is present, so
	 * "x;y" gives [x, y] but "x,y;z" gives [x, "y;z"].
	 */
	private List<String> buildDestinationVariables(String oneExtAttrValue) {
		if (StringUtils.contains(oneExtAttrValue, ID_SEPARATOR)) {
			return Arrays.asList(oneExtAttrValue.split(ID_SEPARATOR));
		}
		return Arrays.asList(oneExtAttrValue.split(";"));
	}

	/**
	 * The id is the task name, then the data sources, then the destinations, each followed by a
	 * comma. For example, task "t", data [a, b] and destinations [c] give "t,a,b,c,". Empty lists
	 * are skipped, so an empty task name with no lists gives ",".
	 */
	private String buildId(String taskName, List<String> dataSources, List<String> destinationVariables) {
		StringBuilder id = new StringBuilder();
		id.append(taskName);
		id.append(ID_SEPARATOR);
		
		if (CollectionUtils.isNotEmpty(dataSources)) {
			id.append(StringUtils.join(dataSources, ID_SEPARATOR));
			id.append(ID_SEPARATOR);
		}
		if (CollectionUtils.isNotEmpty(destinationVariables)) {
			id.append(StringUtils.join(destinationVariables, ID_SEPARATOR));
			id.append(ID_SEPARATOR);
		}
		
		return id.toString();
	}
}
