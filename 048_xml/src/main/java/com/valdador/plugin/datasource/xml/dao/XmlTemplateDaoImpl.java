/*
 * Hibernate-backed XmlTemplate DAO registered as the Spring bean xmlTemplateDao; all of its
 * behaviour is inherited from HibernateEditableDao.
 */
package com.valdador.plugin.datasource.xml.dao;

import com.valdador.plugin.datasource.xml.entities.XmlTemplate;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository("xmlTemplateDao")
public class XmlTemplateDaoImpl extends HibernateEditableDao<XmlTemplate, String> implements XmlTemplateDao {
}
