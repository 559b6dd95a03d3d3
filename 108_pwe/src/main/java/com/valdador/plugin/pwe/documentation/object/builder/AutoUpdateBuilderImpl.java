/*
 * Turns newline-separated "name=value" text into AutoUpdate entries, one for each action source.
 * All lines are read first. Later lines replace earlier ones for event type, task name and the
 * lists of action sources, data sources and destinations. The entries are built only after that,
 * and they share the same lists, event type, task name and one computed id. If no action source is
 * given, the result is empty. The event type is "blur" unless a line sets it.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.AutoUpdateConfig;
import com.valdador.plugin.pwe.documentation.object.AutoUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AutoUpdateBuilderImpl implements AutoUpdateBuilder {

	private static final String DEFAULT_EVENT_TYPE = "blur";
	private static final String ID_SEPARATOR = ",";

	@Override
	public List<AutoUpdate> build(String extAttrValue) {
		List<AutoUpdate> autoUpdates = new ArrayList<>();
		List<String> actionSources = new ArrayList<>();
		String eventType = new String(DEFAULT_EVENT_TYPE);
		List<String> dataSources = new ArrayList<>();
		List<String> destinationVariables = new ArrayList<>();
		String taskName = "";

		for (String oneExtAttr : extAttrValue.split("\n")) {
			// The limit of 2 keeps any further '=' signs inside the value.
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			switch (AutoUpdateConfig.getByName(oneExtAttrName)) {
			case actionsource:
				actionSources = buildActionSources(oneExtAttrSplit[1]);
				break;
			case eventType:
				eventType = new String(oneExtAttrSplit[1]);
				break;
			case datasource:
				dataSources = buildDataSources(oneExtAttrSplit[1]);
				break;
			case destination:
				destinationVariables = buildDestinationVariables(oneExtAttrSplit[1]);
				break;
			case taskName:
				taskName = new String(oneExtAttrSplit[1]);
				break;
			}
		}
		// Without action sources no entries are built, even when the other settings are present.
		if (CollectionUtils.isNotEmpty(actionSources)) {
			// The id depends only on the task name and the lists, not on the action source, so
			// every entry gets the same id.
			String id = buildId(taskName, dataSources, destinationVariables);
			for (String actionSource : actionSources) {
				AutoUpdate autoUpdate = new AutoUpdate();
				autoUpdate.setId(id);
				autoUpdate.setActionSource(actionSource);
				autoUpdate.setEventType(eventType);
				// Every entry holds the same list instances rather than its own copies.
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

	private List<String> buildDestinationVariables(String oneExtAttrValue) {
		// Commas win when present, otherwise semicolons split: "x;y" gives [x, y], but "x,y;z"
		// gives [x, "y;z"].
		if (StringUtils.contains(oneExtAttrValue, ID_SEPARATOR)) {
			return Arrays.asList(oneExtAttrValue.split(ID_SEPARATOR));
		} else {
			return Arrays.asList(oneExtAttrValue.split(";"));
		}
		
	}

	/**
	 * Each part is followed by a comma: task "t", sources [a, b] and destinations [x] give
	 * "t,a,b,x,". An empty task and empty lists give just ",".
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
