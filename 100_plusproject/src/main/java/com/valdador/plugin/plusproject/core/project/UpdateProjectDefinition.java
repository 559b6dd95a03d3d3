/*
 * Partial-update form of a project definition. It carries index values and reports whether a type
 * or parent was supplied, alongside the base project fields.
 */
package com.valdador.plugin.plusproject.core.project;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.item.IUpdateItem;

import java.util.List;

/**
 * Jackson reads the type property to pick the subtype. updateDef is the only registered name, and
 * UpdateProjectDefinitionImpl is also used when the property is missing.
 */
@JsonTypeInfo( defaultImpl = UpdateProjectDefinitionImpl.class,use = JsonTypeInfo.Id.NAME, property = "type", include = JsonTypeInfo.As.PROPERTY)
@JsonSubTypes( { @JsonSubTypes.Type(value = UpdateProjectDefinitionImpl.class, name = "updateDef")})
public interface UpdateProjectDefinition extends IBaseProject, IUpdateItem{
	boolean isTypeSet();
	
	void setIndex(IndexValue indexValue);
	
	List<IndexValue> getIndexes();
	
	boolean isParentSet();

	@Override
	void setParentId(Long parentId);

	@Override
	Long getParentId();

	
}
