/*
 * Maps an archive DocumentClass entity to a DocumentClassDto for the REST layer.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto.builder;

import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;

public interface DocumentClassDtoBuilder {

    DocumentClassDto build(DocumentClass entity);
}
