/*
 * Contract for a task update request: on top of the inherited task fields it adds an executor id
 * and flags reporting which parent and note fields were supplied.
 */
package com.valdador.plugin.plusproject.core.task;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.valdador.plugin.plusproject.core.item.IUpdateItem;

/**
 * When the JSON carries no "type" property, Jackson builds an UpdateTaskDefinitionImpl.
 */
@JsonTypeInfo(defaultImpl = UpdateTaskDefinitionImpl.class, use = JsonTypeInfo.Id.NAME, property = "type", include = JsonTypeInfo.As.PROPERTY)
@JsonSubTypes({ @JsonSubTypes.Type(value = UpdateTaskDefinitionImpl.class, name = "updateDef") })
public interface UpdateTaskDefinition extends TaskDefinition, IUpdateItem {

	public Long getId();

	public Long getExecutorId();

	public void setExecutorId(Long id);

	public boolean isParentProjectSet();

	public boolean isParentTaskSet();

	public boolean isParentSet();

	public boolean isNoteSet();
}
