/*
 * Backs the template store with XmlTemplateDao under EditableServiceImpl. Spring passes the DAO to
 * setDao, which fills the inherited dao field that every other method uses. Class-level
 * @Transactional runs each public method in a transaction from the transaction manager.
 */
package com.valdador.plugin.datasource.xml.services;

import com.valdador.plugin.datasource.xml.dao.XmlTemplateDao;
import com.valdador.plugin.datasource.xml.entities.XmlTemplate;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.EditableServiceImpl;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The stored XML templates, in the system database.
 */
@Service
@Transactional
public class XmlTemplatesServiceImpl extends EditableServiceImpl<XmlTemplate, String, XmlTemplateDao> implements XmlTemplatesService {

    /**
     * Setter injection fills the inherited dao field, so every method below depends on this call
     * having happened.
     */
    @Autowired
    public void setDao(XmlTemplateDao dao) {
        this.dao = dao;
    }

    @Override
    public CountedResult<XmlTemplate> getTemplates(String query, Sorter sorter, Integer start, Integer limit) {
        DetachedCriteria dc = DetachedCriteria.forClass(XmlTemplate.class);
        // A blank or null query adds no restriction, so all templates are counted and paged.
        if (StringUtils.isNotBlank(query)) {
            // ilike matches without regard to case. For example, the query "inv" matches the name
            // "Invoice" or an id containing "INV". Any % or _ in the query keeps its LIKE meaning.
            dc.add(Restrictions.disjunction()
                    .add(Restrictions.ilike("id", "%" + query + "%"))
                    .add(Restrictions.ilike("name", "%" + query + "%")));
        }
        // The criteria and the page settings built from sorter, start and limit are handed to the
        // inherited getCountedResult.
        return getCountedResult(dc, Pagination.create(sorter, start, limit));
    }

    @Override
    public XmlTemplate getTemplate(String id) {
        // Returns null when no template has the id.
        return dao.get(id);
    }

    @Override
    public void saveTemplate(XmlTemplate template) {
        dao.save(template);
    }

    @Override
    public void updateTemplate(XmlTemplate template) {
        dao.update(template);
    }

    @Override
    public void deleteTemplate(XmlTemplate template) {
        dao.delete(template);
    }
}
