/*
 * Holds a document class name; Lombok's @Data generates accessors, equals and hashCode.
 */
package com.valdador.plugin.efaktura.web.support.dto;

import lombok.Data;

@Data
public class DocumentClassDto {

	private String docClassName;
}
