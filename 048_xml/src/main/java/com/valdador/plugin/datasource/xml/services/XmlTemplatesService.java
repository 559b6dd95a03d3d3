package com.valdador.plugin.datasource.xml.services;

import com.valdador.plugin.datasource.xml.entities.XmlTemplate;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;

/**
 * The stored XML templates.
 */
public interface XmlTemplatesService {

    /**
     * A page of the templates whose id or name contains the query (ignoring case), with the count of all of them.
     */
    CountedResult<XmlTemplate> getTemplates(String query, Sorter sorter, Integer start, Integer limit);

    /**
     * The template of the id, or null.
     */
    XmlTemplate getTemplate(String id);

    void saveTemplate(XmlTemplate template);

    void updateTemplate(XmlTemplate template);

    void deleteTemplate(XmlTemplate template);
}
