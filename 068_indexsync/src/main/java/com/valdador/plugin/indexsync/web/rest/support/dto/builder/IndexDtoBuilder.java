/*
 * Maps an archive DocumentClassIndex to an IndexDto for the REST layer.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto.builder;

import com.valdador.plugin.indexsync.web.rest.support.dto.IndexDto;
import com.valdador.pwfl.archive.DocumentClassIndex;

public interface IndexDtoBuilder {

    IndexDto build(DocumentClassIndex entity);
}
