/*
 * Contract for listing the documents of one process activity that pass a configuration's document
 * filters.
 */
package com.valdador.plugin.pzmodule.service.document;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.document.DocumentDto;

import java.util.List;

public interface DocumentService {

	List<DocumentDto> getActivityDocuments(ConfigurationDto configuration, String processId, String activityId);

}
