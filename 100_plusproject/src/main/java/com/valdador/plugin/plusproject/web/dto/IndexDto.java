package com.valdador.plugin.plusproject.web.dto;

/**
 * A document class index (by id) and the value searched for.
 */
public class IndexDto {

	private Long id;
	private Object value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
