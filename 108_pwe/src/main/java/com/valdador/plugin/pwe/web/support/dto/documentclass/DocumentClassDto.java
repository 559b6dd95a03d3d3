/*
 * Carries a document class name; Lombok @Data generates the accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.documentclass;

import lombok.Data;

@Data
public class DocumentClassDto {

	private String docClassName;
}
