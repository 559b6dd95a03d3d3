/*
 * Built once from an IndexType and never changed afterwards; a null type throws
 * NullPointerException in the constructor.
 */
package com.valdador.plugin.plusproject.web.dto;

import com.valdador.plugin.plusproject.core.index.IndexType;

/**
 * An index type with its display name.
 */
public class IndexTypeDto {

	private String name;
	private IndexType value;

	public IndexTypeDto(IndexType type) {
		this.name = type.getName();
		this.value = type;
	}

	public String getName() {
		return name;
	}

	public IndexType getValue() {
		return value;
	}

}
