/*
 * Mutable attachment record that Jackson writes and reads under the keys in its @JsonProperty
 * annotations rather than the field names.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The no-args constructor plus setters let Jackson deserialize, while the builder serves
 * construction in code.
 */
@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AttachmentDto {

	@JsonProperty("identKsieg")
	private String postingIdentifier;
	@JsonProperty("trybZalacznika")
	private String attachmentMode;
	@JsonProperty("plik")
	private String filePath;
	@JsonProperty("nazwaPliku")
	private String fileName;
	@JsonProperty("tytul")
	private String documentTitle;
	@JsonProperty("opis")
	private String fileDescription;

}
