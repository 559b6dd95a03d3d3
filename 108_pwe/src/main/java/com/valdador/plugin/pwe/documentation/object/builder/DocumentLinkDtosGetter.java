/*
 * Lists the archive's document links for documentation.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.DocumentLinkDto;

import java.util.List;

public interface DocumentLinkDtosGetter {

	List<DocumentLinkDto> get();

}
