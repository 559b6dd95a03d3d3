package com.valdador.plugin.plusedoreczeniaasseco.controllers.dto;

import com.valdador.pwfl.archive.DocumentClassIndex;

import java.util.Locale;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class DocumentClassIndexDto {

	/**
	 * displayName gets the same value as name. Locale.ROOT keeps the lower-cased type the same
	 * whatever the server locale is.
	 */
	public static DocumentClassIndexDto fromEntity(DocumentClassIndex documentClassIndex) {
		return DocumentClassIndexDto.builder()
				.id(documentClassIndex.getId())
				.name(documentClassIndex.getName())
				.displayName(documentClassIndex.getName())
				.type(documentClassIndex.getType().toString().toLowerCase(Locale.ROOT)).build();
	}

	private Long id;
	private String name;
	private String displayName;
	private String type;

}
