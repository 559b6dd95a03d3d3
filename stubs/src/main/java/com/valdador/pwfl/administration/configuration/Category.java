// Stands in for the workflow server's system parameter Category.
package com.valdador.pwfl.administration.configuration;

import java.util.ArrayList;
import java.util.List;

public class Category {

	private final String key;
	private final List<SystemParameter> systemParameters = new ArrayList<SystemParameter>();

	public Category(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public List<SystemParameter> getSystemParameters() {
		return systemParameters;
	}
}
