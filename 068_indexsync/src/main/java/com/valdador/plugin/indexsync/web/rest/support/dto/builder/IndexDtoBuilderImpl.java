/*
 * A Spring component that builds a new IndexDto from a DocumentClassIndex by copying only the
 * index name.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto.builder;

import com.valdador.plugin.indexsync.web.rest.support.dto.IndexDto;
import com.valdador.pwfl.archive.DocumentClassIndex;

import org.springframework.stereotype.Component;

@Component
public class IndexDtoBuilderImpl implements IndexDtoBuilder {

    @Override
    public IndexDto build(DocumentClassIndex entity) {
        IndexDto dto = new IndexDto();
        dto.setName(entity.getName());
        return dto;
    }
}
