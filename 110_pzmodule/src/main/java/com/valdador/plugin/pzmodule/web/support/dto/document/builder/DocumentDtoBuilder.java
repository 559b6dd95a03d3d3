/*
 * Contract for turning archived workflow files into document DTOs, one at a time or as a list,
 * each tied to a process and activity id.
 */
package com.valdador.plugin.pzmodule.web.support.dto.document.builder;

import com.valdador.plugin.pzmodule.api.dto.document.DocumentDto;
import com.valdador.pwfl.archive.WfFile;

import java.util.List;

public interface DocumentDtoBuilder {

	List<DocumentDto> build(List<WfFile> entities, String processId, String activityId);

	DocumentDto build(WfFile entity, String processId, String activityId);

}
