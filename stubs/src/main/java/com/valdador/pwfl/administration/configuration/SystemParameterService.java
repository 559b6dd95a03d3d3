// Stands in for the workflow server's SystemParameterService: creates, changes and removes system parameters.
package com.valdador.pwfl.administration.configuration;

import com.valdador.pwfl.administration.configuration.exception.SystemParameterAlreadyExists;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterNotExists;

import static com.valdador.pwfl.administration.configuration.SystemParameterStore.CATEGORIES;
import static com.valdador.pwfl.administration.configuration.SystemParameterStore.PARAMETERS;

public class SystemParameterService {

	/** The parameter with the key, or null. */
	public SystemParameter getParameter(String key) {
		synchronized (PARAMETERS) {
			return PARAMETERS.get(key);
		}
	}

	/** Adds the parameter to its category (an existing one of that key, else the given one). */
	public void create(SystemParameter parameter) throws SystemParameterAlreadyExists {
		synchronized (PARAMETERS) {
			if (PARAMETERS.containsKey(parameter.getKey())) {
				throw new SystemParameterAlreadyExists(parameter.getKey());
			}
			Category category = CATEGORIES.computeIfAbsent(parameter.getCategory().getKey(), key -> parameter.getCategory());
			parameter.setCategory(category);
			category.getSystemParameters().add(parameter);
			parameter.setId(SystemParameterStore.IDS.incrementAndGet());
			PARAMETERS.put(parameter.getKey(), parameter);
		}
	}

	/** Stores the parameter's value, flags and choices under its key. */
	public void update(SystemParameter parameter) {
		synchronized (PARAMETERS) {
			SystemParameter stored = PARAMETERS.get(parameter.getKey());
			if (stored == null) {
				throw new IllegalArgumentException("System parameter " + parameter.getKey() + " does not exist");
			}
			stored.setValue(parameter.getValueString());
			stored.setRemovable(parameter.isRemovable());
			stored.setComboValues(parameter.getComboValues());
		}
	}

	/** Gives the parameter the value and stores it. */
	public void updateValue(String value, SystemParameter parameter) {
		parameter.setValue(value);
		update(parameter);
	}

	public void delete(String key) throws SystemParameterNotExists {
		synchronized (PARAMETERS) {
			SystemParameter removed = PARAMETERS.remove(key);
			if (removed == null) {
				throw new SystemParameterNotExists(key);
			}
			removed.getCategory().getSystemParameters().remove(removed);
		}
	}
}
