/*
 * Spring repository bean whose ImportedDocument operations all come from the generic
 * HibernateEditableDao base.
 */
package com.valdador.plugin.scheduldedtask.db.entities;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class ImportedDocumentDaoImpl extends HibernateEditableDao<ImportedDocument, Long>
		implements ImportedDocumentDao {


}
