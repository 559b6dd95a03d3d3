/*
 * Contract for turning external JavaScript file entities into DTOs that carry a resource location,
 * one at a time or as an ordered list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ExternalJavaScriptFileDto;
import com.valdador.plugin.pzmodule.model.configuration.ExternalJavaScriptFile;

import java.util.List;

public interface ExternalJavaScriptFileDtoBuilder {

	List<ExternalJavaScriptFileDto> build(List<ExternalJavaScriptFile> entities);

	ExternalJavaScriptFileDto build(ExternalJavaScriptFile entity);
}
