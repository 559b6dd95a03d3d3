// Stands in for the workflow server's ConfigurationDtoContainer: a list of exported elements.
package com.valdador.pwfl.configuration.dto;

import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class ConfigurationDtoContainer<T> extends ConfigurationDtoConfigObject {

	protected List<T> list = new ArrayList<T>();

	public List<T> getList() {
		return list;
	}

	/** The elements chosen for transfer: those not marked as unselected. */
	public List<T> getOnlySelectedElements() {
		return list.stream()
				.filter(element -> !(element instanceof ConfigurationDtoConfigObject)
						|| ((ConfigurationDtoConfigObject) element).getMetadata().isSelected())
				.collect(Collectors.toList());
	}

	/** The translator of the container's element names: that of the plugin the container belongs to. */
	public Translator getTranslator() {
		return Translators.get(getClass());
	}
}
