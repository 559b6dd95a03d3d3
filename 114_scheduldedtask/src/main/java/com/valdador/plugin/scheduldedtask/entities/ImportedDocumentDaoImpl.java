/*
 * Spring repository bean for ImportedDocumentDao that takes all of its behaviour from
 * HibernateEditableDao, typed for ImportedDocument with Long keys.
 */
package com.valdador.plugin.scheduldedtask.entities;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class ImportedDocumentDaoImpl extends HibernateEditableDao<ImportedDocument, Long> implements ImportedDocumentDao {
    
}
