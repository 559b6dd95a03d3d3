package com.valdador.plugin.dataviewer.configuration.action;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.Data;

/**
 * A link of a view's row; its type (the TYPE of the subclass) says what it opens.
 */
@Data
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
		@JsonSubTypes.Type(value = ShowViewAction.class, name = ShowViewAction.TYPE),
		@JsonSubTypes.Type(value = ShowCommentsAction.class, name = ShowCommentsAction.TYPE),
		@JsonSubTypes.Type(value = ShowProcessDetailsAction.class, name = ShowProcessDetailsAction.TYPE),
		@JsonSubTypes.Type(value = ShowActivityDetailsAction.class, name = ShowActivityDetailsAction.TYPE),
		@JsonSubTypes.Type(value = ShowActivityFormAction.class, name = ShowActivityFormAction.TYPE) })
public abstract class Action {

	private String name;
}
