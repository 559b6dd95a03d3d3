/*
 * Binds the Hibernate-backed generic editable repository to Document, so Spring injects it
 * wherever a DocumentRepo is required.
 */
package com.valdador.plugin.plusproject.core.document;

import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public class DocumentRepoImpl extends HibernateEditableRepo<Document> implements DocumentRepo {
}
