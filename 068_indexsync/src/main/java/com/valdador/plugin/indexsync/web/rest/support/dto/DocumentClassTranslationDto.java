/*
 * Carries a document class translation between the REST layer and the model. It holds source and
 * destination names, an id index name, and index translations in two forms. indexTranslations is a
 * ready list that entity-to-DTO building fills. indexes is raw JSON text, which Gson turns into a
 * list each time getIndexes is called. The two forms are never synchronised.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.indexsync.factory.GsonFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DocumentClassTranslationDto {

    private Long id;
    private String source;
    private String destination;
    private String idIndexName;
    private List<IndexTranslationDto> indexTranslations;
    private String indexes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getIdIndexName() {
        return idIndexName;
    }

    public void setIdIndexName(String idIndexName) {
        this.idIndexName = idIndexName;
    }

    public List<IndexTranslationDto> getIndexTranslations() {
        return indexTranslations;
    }

    public void setIndexTranslations(List<IndexTranslationDto> indexTranslations) {
        this.indexTranslations = indexTranslations;
    }

    // Indexes are held as a JSON array and parsed on each read
    public List<IndexTranslationDto> getIndexes() {
        // Null, empty or whitespace-only text yields a new empty list instead of null. Changes
        // made to a returned list are never written back to the string.
        if (StringUtils.isNotBlank(indexes)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // IndexTranslationDto objects rather than plain maps.
            return GsonFactory.getGson().fromJson(indexes, new TypeToken<List<IndexTranslationDto>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    public void setIndexes(String indexes) {
        this.indexes = indexes;
    }
}
