/*
 * Spring repository contract for Filter entities, adding nothing beyond the generic editable
 * repository operations.
 */
package com.valdador.plugin.plusproject.core.filter;

import com.valdador.plugin.plusproject.core.support.EditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public interface FilterRepo extends EditableRepo<Filter> {

}
