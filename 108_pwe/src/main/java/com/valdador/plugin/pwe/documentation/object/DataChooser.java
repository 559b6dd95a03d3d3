package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

/**
 * A data chooser of a form variable: its type, the variables it fills and whether a selection is forced.
 */
public class DataChooser {

	private String type;
	private List<String> mappings;
	private boolean forceSelection;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getMappings() {
		return mappings;
	}

	public void setMappings(List<String> mappings) {
		this.mappings = mappings;
	}

	public boolean isForceSelection() {
		return forceSelection;
	}

	public void setForceSelection(boolean forceSelection) {
		this.forceSelection = forceSelection;
	}
}
