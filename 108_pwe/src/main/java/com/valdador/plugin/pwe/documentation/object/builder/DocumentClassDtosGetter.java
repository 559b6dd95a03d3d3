/*
 * Lists document classes, either by name only or with full detail.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;

import java.util.List;

public interface DocumentClassDtosGetter {

	List<DocumentClassDto> get(boolean fully);

}
