package com.valdador.plugin.drag_and_drop.document.dto;

/**
 * Id and name of a document class.
 */
public class DocumentClassDto {

	private Long id;
	private String name;

	public DocumentClassDto(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
