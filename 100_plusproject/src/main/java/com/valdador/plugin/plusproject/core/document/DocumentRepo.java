/*
 * Spring repository contract for Document that adds nothing to the generic editable repository
 * operations.
 */
package com.valdador.plugin.plusproject.core.document;

import com.valdador.plugin.plusproject.core.support.EditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public interface DocumentRepo extends EditableRepo<Document> {

}
