/*
 * Lombok @Data bean describing a summary: its source data, a loadOnce flag, and lists of input and
 * output mappings.
 */
package com.valdador.plugin.dataviewer.configuration;

import com.valdador.plugin.dataviewer.configuration.mapping.SummaryInputMapping;
import com.valdador.plugin.dataviewer.configuration.mapping.SummaryOutputMapping;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class Summary {

	private boolean loadOnce;
	private SourceData source;
	/**
	 * Both lists start empty, so an unset summary yields empty lists rather than null.
	 */
	private List<SummaryInputMapping> inputMappings = new LinkedList<>();
	private List<SummaryOutputMapping> outputMappings = new LinkedList<>();
}
