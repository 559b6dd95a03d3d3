package com.valdador.plugin.favourites.view;

import org.springframework.core.Ordered;

/**
 * What a user may add to a favourites set: a type of favourite (with the parameter it needs, if
 * any) as a handler offers it, with its names and descriptions. Definitions are listed by order.
 */
public class Definition implements Ordered {

	private final String type;

	private int order;

	private String name;

	private String displayName;

	private String description;

	private String typeDescription;

	private boolean countable;

	private Parameter parameter;

	public Definition(String type) {
		this(type, LOWEST_PRECEDENCE);
	}

	public Definition(String type, int order) {
		this.type = type;
		this.order = order;
	}

	public String getType() {
		return type;
	}

	@Override
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}

	public boolean isCountable() {
		return countable;
	}

	public void setCountable(boolean countable) {
		this.countable = countable;
	}

	public Parameter getParameter() {
		return parameter;
	}

	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}
}
