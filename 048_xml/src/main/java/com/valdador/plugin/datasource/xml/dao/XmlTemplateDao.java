/*
 * Typed DAO contract for XmlTemplate entities keyed by a String ID, adding nothing to EditableDao.
 */
package com.valdador.plugin.datasource.xml.dao;

import com.valdador.plugin.datasource.xml.entities.XmlTemplate;
import com.valdador.pwfl.support.EditableDao;

public interface XmlTemplateDao extends EditableDao<XmlTemplate, String> {
}
