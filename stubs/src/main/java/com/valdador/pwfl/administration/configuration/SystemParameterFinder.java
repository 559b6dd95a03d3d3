// Stands in for the workflow server's SystemParameterFinder: reads system parameters and their categories.
package com.valdador.pwfl.administration.configuration;

import static com.valdador.pwfl.administration.configuration.SystemParameterStore.CATEGORIES;
import static com.valdador.pwfl.administration.configuration.SystemParameterStore.PARAMETERS;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SystemParameterFinder {

	/** The category with the key, or null. */
	public Category findCategory(String key, String... fetch) {
		synchronized (PARAMETERS) {
			return CATEGORIES.get(key);
		}
	}

	/** The parameters of the category with the key. */
	public List<SystemParameter> findByCategory(String key) {
		synchronized (PARAMETERS) {
			Category category = CATEGORIES.get(key);
			return category == null ? new ArrayList<SystemParameter>() : new ArrayList<SystemParameter>(category.getSystemParameters());
		}
	}

	/** The categories sorted by key, each with its parameters sorted by key. */
	public List<Category> getAllCategories(String... fetch) {
		synchronized (PARAMETERS) {
			List<Category> categories = new ArrayList<Category>(CATEGORIES.values());
			categories.sort(Comparator.comparing(Category::getKey));
			for (Category category : categories) {
				category.getSystemParameters().sort(Comparator.comparing(SystemParameter::getKey));
			}
			return categories;
		}
	}
}
