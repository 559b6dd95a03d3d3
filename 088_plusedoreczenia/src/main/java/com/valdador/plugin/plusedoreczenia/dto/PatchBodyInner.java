/*
 * One patch operation, made of a required op and path plus an optional untyped value, with Lombok
 * accessors.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PatchBodyInner {
	@Nonnull
	private OpEnum op;
	@Nonnull
	private String path;
	/**
	 * Typed as Object, so any deserialized shape can be held here.
	 */
	@Nullable
	private Object value;
}
