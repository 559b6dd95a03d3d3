/*
 * Persistence contract for history entries, using the generic editable repository operations
 * unchanged.
 */
package com.valdador.plugin.plusproject.core.history;

import com.valdador.plugin.plusproject.core.support.EditableRepo;

public interface HistoryRepo extends EditableRepo<History>{

}
